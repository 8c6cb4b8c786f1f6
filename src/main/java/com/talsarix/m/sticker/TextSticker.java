/*
 * Draws multi-line text as a sticker whose box is exactly the laid-out text. The setters only
 * store values. resizeText reads typeface, size, text and alignment, rebuilds the StaticLayout and
 * the box size, and shifts the matrix so the centre stays put. drawContent reads colour, shadow
 * and alpha on every draw, so those changes need only a redraw, while the others need resizeText
 * first.
 */
package com.talsarix.m.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Multi-line text on the canvas. Setters only store the value; resizeText lays the text out again
 * and updates the size. Colour, shadow and alpha apply at draw time.
 */
public class TextSticker extends Sticker {
    /**
     * This paint is shared: resizeText sets the typeface and size on it, and drawContent sets the
     * colour, alpha and shadow.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float density;
    private StaticLayout layout;
    private int width;
    private int height;

    private String text = "";
    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;
    // In density-independent units; the paint gets it times the screen density.
    private float textSize = 30;
    /**
     * The default of 0 is fully transparent, so no shadow is visible until a colour is set.
     */
    private int shadowColor = 0;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    /**
     * This ranges from 0 to 255 and is multiplied into the alpha of both the text colour and the
     * shadow colour.
     */
    private int alpha = 255;

    public TextSticker(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        resizeText();
    }

    /** Lays the text out again; a sticker already placed keeps its centre. */
    public void resizeText() {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize * density);
        int oldWidth = width;
        int oldHeight = height;
        // This is the width of the widest line with no wrapping, so the layout never breaks lines
        // itself. It is at least 1 because an empty string measures 0.
        width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        // A spacing multiplier of 1 and extra spacing of 0 keep the font's own line height;
        // includepad false drops the extra top and bottom padding.
        layout = new StaticLayout(text, paint, width, textAlign, 1f, 0f, false);
        height = Math.max(1, layout.getHeight());
        // A width of 0 only occurs on the constructor's first layout, when there is no centre to
        // keep.
        if (oldWidth > 0) {
            // The offset is applied in the sticker's own box, so it scales with the matrix. For
            // example, text growing from 100 to 140 px wide shifts the box by -20, which puts the
            // new centre at 70 over the old centre at 50.
            matrix.preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setColor(textColor);
        // This must follow setColor, which overwrites the alpha. For example, a colour alpha of
        // 200 with alpha 128 draws at 200*128/255 = 100.
        paint.setAlpha(Color.alpha(textColor) * alpha / 255);
        // The shadow colour's alpha is scaled the same way, so fading the sticker fades its shadow
        // too.
        int shadow = Color.argb(Color.alpha(shadowColor) * alpha / 255,
                Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        // A radius of 0 removes the shadow layer.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadow);
        layout.draw(canvas);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null is stored as an empty string, which still lays out to a 1-pixel-wide box.
        this.text = text == null ? "" : text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Layout.Alignment textAlign) {
        this.textAlign = textAlign;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
