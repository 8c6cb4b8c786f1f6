/*
 * Lists font files as rows, each showing a fixed sample text drawn in the font loaded from assets
 * by the path at that position. The farsi flag chooses whether every row shows the
 * sample_txt_farsi or the sample_txt_engli string.
 */
package com.talsarix.m.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talsarix.m.R;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter {

    public ArrayList<String> fontPaths;
    public Context context;
    public boolean farsi = true;

    public FontAdapter(Context context, ArrayList<String> fontPaths, boolean farsi) {
        super(context, R.layout.layout_font_list_item, fontPaths);
        this.context = context;
        this.fontPaths = fontPaths;
        this.farsi = farsi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so the text, typeface and size below are always
        // applied to a fresh view.
        convertView = inflater.inflate(R.layout.layout_font_list_item, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.fontName);
        if (farsi) {
            tv.setText(context.getResources().getString(R.string.sample_txt_farsi));
        } else {
            tv.setText(context.getResources().getString(R.string.sample_txt_engli));
        }
        // createFromAsset reads the font file on each bind, and throws if the path is not found in
        // assets.
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths.get(position)));
        // The value is in scaled pixels, the default unit of setTextSize(float).
        tv.setTextSize(20);
        return convertView;
    }
}
