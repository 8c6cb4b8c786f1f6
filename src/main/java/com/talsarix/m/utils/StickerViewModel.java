/*
 * Plain holder for one sticker image URL, read by StickerViewAdapter.
 */
package com.talsarix.m.utils;

public class StickerViewModel {
    public String imageUrl;

    public StickerViewModel() {
    }
}
