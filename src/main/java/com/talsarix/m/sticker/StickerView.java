/*
 * Keeps an ordered list of stickers, draws them over the child views, and turns single-finger
 * touches into selecting, dragging, zooming, clicks, double taps and long presses.
 * onInterceptTouchEvent claims a gesture only when the down lands on a sticker or on the current
 * sticker's zoom icon. onDown then resets the touch fields and chooses between zoom, selection,
 * double tap and a delayed long press. Later moves and the up read those fields: a move either
 * goes to the zoom icon handler or translates the current sticker, and the up reports a drag end
 * or a click. Stickers added before the view has a size are centred in onSizeChanged.
 */
package com.talsarix.m.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas: draws the stickers, selects, moves and zooms them, and reports each gesture to the
 * OnStickerOperationListener. The current sticker gets a border and a zoom icon at its
 * bottom-right corner.
 */
public class StickerView extends FrameLayout {
    /** True while the current sticker may not be moved (zoom still works). */
    public boolean locked;

    /**
     * This is the drawing order: index 0 is drawn first, so later stickers appear on top, and
     * findSticker searches from the end for that reason.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    // Added before the view had a size: centred on the first layout.
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StickerIconEvent zoomIcon = new ZoomIconEvent();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the drawn radius of the zoom icon in pixels (12 dp); the touch target in
     * isOnZoomIcon is twice this.
     */
    private final float iconRadius;
    /**
     * Finger travel in pixels beyond which a touch counts as a drag and cancels the pending long
     * press.
     */
    private final int touchSlop;
    private Sticker currentSticker;
    /**
     * When set, place scales new stickers down to fit the view, and each drag keeps the sticker's
     * centre inside the view.
     */
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;

    // Touch state.
    private boolean zooming;
    private boolean moved;
    private boolean longPressed;
    /**
     * Set when the down completed a double tap; the up reads it so that this tap does not start
     * another double tap.
     */
    private boolean secondTap;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * These are captured at the zoom icon's down. Each zoom step rescales from this snapshot
     * rather than from the previous step, so the scale is relative to the press and does not
     * compound across moves.
     */
    private final Matrix zoomStartMatrix = new Matrix();
    private PointF zoomCenter;
    private float zoomStartDistance;
    /**
     * This holds the sticker of the last plain click and that click's event time. A down on the
     * same sticker within the double-tap timeout counts as a double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;

    /**
     * Posted on a down that is not a double tap. It only takes effect if the finger has neither
     * passed the slop nor started zooming, and it sets longPressed so the following up sends no
     * click or drag end.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (currentSticker != null && !zooming && !moved) {
                longPressed = true;
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerLongPressed(currentSticker);
                }
            }
        }
    };

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        // The black shadow keeps the white border visible over light pictures.
        borderPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        iconPaint.setColor(Color.argb(220, 33, 150, 243));
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * Only stickers placed or dragged afterwards are affected; positions already set are not
     * adjusted.
     */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
        return this;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Returns the live list itself, so changes made through it change what is drawn and
     * hit-tested.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Adds the sticker centred in the view and makes it the current one. */
    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        // Any earlier transform is discarded, so a sticker that was already moved or scaled is
        // recentred.
        sticker.matrix.reset();
        // Centring needs the view size. Before the first layout the sticker waits in unplaced
        // until onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        currentSticker = sticker;
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        return this;
    }

    /** Redraws after the sticker's properties changed; its position stays. */
    public void refreshSticker(Sticker sticker) {
        invalidate();
    }

    /** The stickers alone (no border, no icon) on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        // Before layout the measured size is used, floored at 1, because Bitmap.createBitmap
        // rejects a zero dimension.
        int w = getWidth() > 0 ? getWidth() : Math.max(1, getMeasuredWidth());
        int h = getHeight() > 0 ? getHeight() : Math.max(1, getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Scales the current sticker around its centre so that the zoom icon follows the finger,
     * relative to where the icon was pressed.
     */
    public void zoomCurrentSticker(MotionEvent event) {
        // Only works after a zoom has been started by onDown. A press nearer than 1 px to the
        // centre is ignored, since dividing by it would make the scale explode.
        if (currentSticker == null || zoomCenter == null || zoomStartDistance < 1) {
            return;
        }
        float distance = distance(zoomCenter.x, zoomCenter.y, event.getX(), event.getY());
        if (distance < 1) {
            return;
        }
        // For example, a press 100 px from the centre with the finger now 150 px away gives scale
        // 1.5, applied to the start matrix.
        float scale = distance / zoomStartDistance;
        currentSticker.matrix.set(zoomStartMatrix);
        // Scaling in view coordinates about the start centre keeps the sticker's centre fixed on
        // screen.
        currentSticker.matrix.postScale(scale, scale, zoomCenter.x, zoomCenter.y);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred stickers are placed once and the queue is emptied; a zero size leaves them
        // waiting for a later change.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers lie above any child views.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null) {
            // The four segments join corners 0-1, 1-2, 2-3 and 3-0, with each shared point
            // repeated, so the border follows any rotation or skew in the matrix. The icon sits on
            // c[4], c[5], the bottom-right corner.
            float[] c = currentSticker.getCorners();
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, borderPaint);
            canvas.drawCircle(c[4], c[5], iconRadius, iconPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a down on the icon or on a sticker is taken from the children; other touches reach
        // the children as usual.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return isOnZoomIcon(event.getX(), event.getY()) || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event, x, y);
            case MotionEvent.ACTION_MOVE:
                // Once a zoom has started, moves go to the icon handler and never translate the
                // sticker.
                if (zooming) {
                    zoomIcon.onActionMove(this, event);
                    return true;
                }
                if (currentSticker == null) {
                    return false;
                }
                // The slop is measured from the down point, not from the previous move, so slow
                // drift still adds up.
                if (distance(downX, downY, x, y) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                }
                // lastX and lastY are updated even while locked, so unlocking in mid-gesture does
                // not jump by the distance moved while locked.
                if (!locked && (x != lastX || y != lastY)) {
                    // The translation is applied in view coordinates, so the sticker moves by
                    // exactly the finger delta whatever its scale.
                    currentSticker.matrix.postTranslate(x - lastX, y - lastY);
                    if (constrained) {
                        keepInside(currentSticker);
                    }
                    invalidate();
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerMoved(currentSticker);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                if (zooming) {
                    zooming = false;
                    zoomIcon.onActionUp(this, event);
                    return true;
                }
                // After a long press the up sends neither a click nor a drag end, but it still
                // consumes the event while a sticker is current.
                if (currentSticker == null || longPressed) {
                    return currentSticker != null;
                }
                if (moved) {
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerDragFinished(currentSticker);
                    }
                } else {
                    // The tap that completes a double tap does not start another one.
                    lastTapSticker = secondTap ? null : currentSticker;
                    lastTapTime = event.getEventTime();
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerClicked(currentSticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                // Cancel clears zooming and the pending long press but sends no listener callback.
                zooming = false;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a sticker is
                // current.
                return currentSticker != null;
        }
    }

    /**
     * Resets all touch state for the new gesture, then tries the current sticker's zoom icon
     * before the topmost sticker under the finger.
     */
    private boolean onDown(MotionEvent event, float x, float y) {
        handler.removeCallbacks(longPress);
        downX = lastX = x;
        downY = lastY = y;
        moved = false;
        longPressed = false;
        secondTap = false;
        zooming = false;
        // This is checked before findSticker, so the icon wins even where it overlaps another
        // sticker or lies outside the current one.
        if (isOnZoomIcon(x, y)) {
            zooming = true;
            zoomStartMatrix.set(currentSticker.matrix);
            zoomCenter = currentSticker.getCenter();
            zoomStartDistance = distance(zoomCenter.x, zoomCenter.y, x, y);
            zoomIcon.onActionDown(this, event);
            return true;
        }
        Sticker sticker = findSticker(x, y);
        // A down on empty space clears the selection, which removes the border and icon, and
        // returns false so the gesture is not kept.
        currentSticker = sticker;
        invalidate();
        if (sticker == null) {
            // Clearing this also breaks any pending double tap.
            lastTapSticker = null;
            return false;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(sticker);
        }
        // A second tap on the same sticker soon after a click is a double tap.
        if (sticker == lastTapSticker && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            secondTap = true;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDoubleTapped(sticker);
            }
        } else {
            // A double tap schedules no long press.
            handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        }
        return true;
    }

    private boolean isOnZoomIcon(float x, float y) {
        if (currentSticker == null) {
            return false;
        }
        float[] c = currentSticker.getCorners();
        // The hit radius is twice the drawn radius: 24 dp around the bottom-right corner.
        return distance(c[4], c[5], x, y) <= iconRadius * 2;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Centres the sticker, scaled down to fit when constrained. */
    private void place(Sticker sticker) {
        float scale = 1;
        if (constrained) {
            // For example, a 2000x1000 sticker in a 1000x800 view gets min(1, 0.5, 0.8) = 0.5.
            // Smaller stickers stay at 1 because the factor is capped.
            scale = Math.min(1, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        }
        sticker.matrix.setScale(scale, scale);
        // The scaled box is centred; in the example it is 1000x500, so the translation is (0,
        // 150).
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    /** Moves the sticker back so that its centre stays inside the view. */
    private void keepInside(Sticker sticker) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        PointF center = sticker.getCenter();
        // This clamps the centre into [0, width] x [0, height]. For example, a centre at x = -30
        // gives dx = 30, while the rest of the sticker may still extend past the edges.
        float dx = Math.max(0, Math.min(getWidth(), center.x)) - center.x;
        float dy = Math.max(0, Math.min(getHeight(), center.y)) - center.y;
        sticker.matrix.postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public interface OnStickerOperationListener {
        void onStickerLongPressed(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerMoved(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);
    }
}
