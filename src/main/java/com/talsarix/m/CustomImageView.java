/*
 * Image view that stores the last int colour passed to setBackgroundColor in a field, so callers
 * can read it back through getBackgroundColor.
 */
package com.talsarix.m;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    /**
     * Holds only values that pass through the override below. It stays 0 until that override runs,
     * unless code assigns this public field directly.
     */
    public int backgroundColor;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }


    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The parent call comes first, so the field always matches the colour the view was
        // actually given.
        super.setBackgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
    }
}
