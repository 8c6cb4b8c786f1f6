package com.talsarix.m.sticker;

import android.view.MotionEvent;

/** Handles the touches that start on an icon of the current sticker. */
public interface StickerIconEvent {
    /**
     * StickerView calls these only while zooming; a cancelled gesture gets no onActionUp.
     */
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
