package com.talsarix.m;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round badge that shows a count, such as the unread messages; it is hidden while the count is 0.
 */
public class NotificationBadge extends TextView {

    public NotificationBadge(Context context) {
        this(context, null);
    }

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        setBackgroundDrawable(circle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setNumber(0);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
        setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
