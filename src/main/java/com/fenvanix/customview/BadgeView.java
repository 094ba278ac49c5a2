package com.fenvanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread-count badge: white text centred on a red pill. Screens set the count with setText and
 * show or hide it with setVisibility. A background given in the layout is kept.
 */
@SuppressLint("AppCompatCustomView")
public class BadgeView extends TextView {

    private static final int BADGE_COLOR = Color.parseColor("#D10000");

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        if (getBackground() == null) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(BADGE_COLOR);
            badge.setCornerRadius(10 * density);
            setBackground(badge);
            setMinWidth((int) (20 * density));
            setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        }
    }
}
