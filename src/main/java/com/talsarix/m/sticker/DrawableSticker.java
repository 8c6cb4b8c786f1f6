package com.talsarix.m.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A picture on the canvas, drawn at the drawable's intrinsic size. */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final int width;
    private final int height;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Drawables without an intrinsic size (colours, shapes) get a fixed box.
        this.width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
        this.height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
        // Bounds are set once to the sticker's own box; all scaling and placing happen through the
        // matrix.
        drawable.setBounds(0, 0, width, height);
    }

    @Override
    public int getWidth() {
        // Fixed at construction, so the box never follows later changes to the drawable.
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
