package com.talsarix.m.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a bitmap with a crop frame over it. Dragging inside the frame moves it, dragging an edge
 * or corner resizes it. The frame is kept in bitmap pixels, so getCroppedImage copies it directly.
 */
public class CropImageView extends ImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private static final int MAX_SIZE = 2048;
    private static final float TOUCH_DP = 24;
    private static final float MIN_DP = 48;

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean touching, moving, left, top, right, bottom;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xAAFFFFFF);
        linePaint.setStrokeWidth(density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** Decodes the image now, scaled down to at most MAX_SIZE a side and turned upright by EXIF. */
    public void setImageUri(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = decode(uri, options);
        if (decoded == null) {
            throw new IOException("Cannot decode " + uri);
        }
        if ("file".equals(uri.getScheme())) {
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
        }
        setImageBitmap(decoded);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Also resets the frame to the centred 80% of the image. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm != null) {
            crop.set(0, 0, bm.getWidth(), bm.getHeight());
            crop.inset(bm.getWidth() * 0.1f, bm.getHeight() * 0.1f);
        }
    }

    public Bitmap getCroppedImage() {
        int l = Math.round(crop.left);
        int t = Math.round(crop.top);
        int w = Math.max(1, Math.min(Math.round(crop.right), bitmap.getWidth()) - l);
        int h = Math.max(1, Math.min(Math.round(crop.bottom), bitmap.getHeight()) - t);
        return Bitmap.createBitmap(bitmap, l, t, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF(crop);
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        int w = getWidth();
        canvas.drawRect(0, 0, w, r.top, dimPaint);
        canvas.drawRect(0, r.bottom, w, getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, dimPaint);
        canvas.drawRect(r, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, linePaint);
                canvas.drawLine(r.left, y, r.right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The finger position in bitmap pixels.
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        float x = p[0];
        float y = p[1];
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float pxPerDp = density / values[Matrix.MSCALE_X];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float s = TOUCH_DP * pxPerDp;
                boolean inX = x > crop.left - s && x < crop.right + s;
                boolean inY = y > crop.top - s && y < crop.bottom + s;
                left = inY && Math.abs(x - crop.left) < s;
                right = inY && !left && Math.abs(x - crop.right) < s;
                top = inX && Math.abs(y - crop.top) < s;
                bottom = inX && !top && Math.abs(y - crop.bottom) < s;
                moving = !(left || right || top || bottom) && crop.contains(x, y);
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float min = Math.min(MIN_DP * pxPerDp, Math.min(crop.width(), crop.height()));
                int bw = bitmap.getWidth();
                int bh = bitmap.getHeight();
                if (moving) {
                    crop.offset(clamp(x - lastX, -crop.left, bw - crop.right), clamp(y - lastY, -crop.top, bh - crop.bottom));
                }
                if (left) {
                    crop.left = clamp(x, 0, crop.right - min);
                }
                if (right) {
                    crop.right = clamp(x, crop.left + min, bw);
                }
                if (top) {
                    crop.top = clamp(y, 0, crop.bottom - min);
                }
                if (bottom) {
                    crop.bottom = clamp(y, crop.top + min, bh);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = moving = left = top = right = bottom = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
