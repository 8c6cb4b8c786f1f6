/*
 * Event object carrying a single Bitmap, which stays null until assigned.
 */
package com.talsarix.m.utils;

import android.graphics.Bitmap;

public class StickerEvent {

    public Bitmap bitmap;

    public StickerEvent() {
    }
}
