package com.talsarix.m.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * An item on the canvas. It draws itself in its own box (0, 0, width, height); matrix places and
 * scales that box in the view.
 */
public abstract class Sticker {
    /**
     * Maps the sticker's own box into view coordinates; it is public, so callers may change it
     * directly.
     */
    public final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in the sticker's own box, before the matrix applies. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // Saving and restoring keep this matrix from applying to stickers drawn after this one.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left (x, y pairs). */
    public float[] getCorners() {
        float w = getWidth();
        float h = getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        // For example, scale 2 then translate (10, 10) maps a 100 x 50 box to (10,10), (210,10),
        // (210,110), (10,110).
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getCenter() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /** Whether the view point (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as scale 0, makes the sticker untouchable.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // Points on the edge count as inside.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= getWidth() && pt[1] <= getHeight();
    }
}
