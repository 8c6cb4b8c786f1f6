/*
 * Static helpers: converting dp to pixels with the display density, and listing the font files in
 * the fontper and fonteng asset folders as paths relative to the assets root.
 */
package com.talsarix.m.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    static {
        new AtomicInteger(1);
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates toward zero; for example, 3 dp at density 1.5 gives 4.5 and returns
        // 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static ArrayList<String> listPersianFonts(Context context) {
        ArrayList<String> fonts = new ArrayList<>();
        try {
            // Each entry becomes a path such as fontper/<name>, the form FontAdapter passes to
            // createFromAsset; on IOException the trace is printed and the list is returned empty.
            String[] list = context.getAssets().list("fontper");
            for (String f : list) {
                fonts.add("fontper" + "/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fonts;
    }

    public static ArrayList<String> listEnglishFonts(Context context) {
        ArrayList<String> fonts = new ArrayList<>();
        try {
            String[] list = context.getAssets().list("fonteng");
            for (String f : list) {
                fonts.add("fonteng" + "/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fonts;
    }
}
