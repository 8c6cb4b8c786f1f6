/*
 * Plain holder for a sticker group's id and thumbnail URL, read by StickerGroupAdapter.
 */
package com.talsarix.m.utils;

public class StickerGroupModel {
    public int id;
    public String thumbnailUrl;

    public StickerGroupModel() {
    }
}
