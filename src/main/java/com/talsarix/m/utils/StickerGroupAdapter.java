/*
 * Shows one thumbnail per sticker group: each group's thumbnailUrl is loaded by Glide as a bitmap
 * into the row's ImageView, with full disk caching, and rows handed back by the list are reused
 * rather than inflated again.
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

public class StickerGroupAdapter extends ArrayAdapter {

    public ArrayList<StickerGroupModel> groups;
    public Context context;

    public StickerGroupAdapter(Context context, ArrayList<StickerGroupModel> groups) {
        super(context, R.layout.sticker_group_item, groups);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sticker_group_item,
                    parent, false);
        }

        // No holder is kept, so the lookup runs on every bind; the row layout must contain a view
        // with the id image.
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        BitmapRequestBuilder thumbnailRequest = Glide
                .with(context)
                .load(groups.get(position).thumbnailUrl)
                .asBitmap();
        // DiskCacheStrategy.ALL keeps both the downloaded data and the resized bitmap, so
        // scrolling back to a group can be served from the disk cache.
        thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        thumbnailRequest.into(image);

        return convertView;
    }
}
