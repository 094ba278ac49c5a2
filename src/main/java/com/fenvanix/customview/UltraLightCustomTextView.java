/*
 * A TextView that, when built from layout attributes, replaces its typeface with the one
 * CustomFontStyle.setTextHelventaLite returns for the context.
 */
package com.fenvanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvanix.typeface.CustomFontStyle;

/**
 * TextView in the light app font.
 */
@SuppressLint("AppCompatCustomView")
public class UltraLightCustomTextView extends TextView {

    public UltraLightCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomFontStyle.setTextHelventaLite(context));
    }
}
