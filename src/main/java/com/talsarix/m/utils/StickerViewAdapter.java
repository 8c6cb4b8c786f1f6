/*
 * Fills a grid with sticker images, one per StickerViewModel, loading its imageUrl through Glide
 * as a bitmap with both source and result kept on disk; a cell passed back by the grid is reused
 * instead of being inflated anew.
 */
package com.talsarix.m.utils;

import android.content.Context;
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

public class StickerViewAdapter extends ArrayAdapter {

    public ArrayList<StickerViewModel> stickers;
    public Context context;

    public StickerViewAdapter(Context context, ArrayList<StickerViewModel> stickers) {
        super(context, R.layout.sticker_view_item, stickers);
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sticker_view_item,
                    parent, false);
        }

        // The image view is looked up again on every bind, and the layout must provide it under
        // the id image.
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        BitmapRequestBuilder thumbnailRequest = Glide
                .with(context)
                .load(stickers.get(position).imageUrl)
                .asBitmap();
        thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        // into binds the load to this ImageView, replacing any request still pending for the
        // recycled cell.
        thumbnailRequest.into(image);

        return convertView;
    }
}
