/*
 * Shows a grid of images, one per URL in imageUrls, with Glide loading each one asynchronously as
 * a bitmap into the cell's ImageView and keeping both the download and the resized result in its
 * disk cache.
 */
package com.talsarix.m.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsarix.m.R;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public ArrayList<String> imageUrls;
    public Context context;

    public ImageAdapter(Context context, ArrayList<String> imageUrls) {
        super(context, R.layout.layout_grid_image_item, imageUrls);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled cell is reused as is; Glide's into cancels any earlier request bound to the
        // same ImageView, so the cell does not end up showing the image of its previous position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_grid_image_item, parent, false);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        // Logs the URL at debug level under the tag "url : " each time a cell is bound.
        Log.d("url : ", imageUrls.get(position));
        BitmapRequestBuilder thumbnailRequest = Glide
                .with(context)
                .load(imageUrls.get(position))
                .asBitmap();
        thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        thumbnailRequest.into(image);

        return convertView;
    }
}
