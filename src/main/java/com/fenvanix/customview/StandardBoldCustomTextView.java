/*
 * Text view that, on inflation, takes the typeface CustomFontStyle.setTextHelventStd returns and
 * asks for its bold style, which Android simulates when the typeface has no bold face.
 */
package com.fenvanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvanix.typeface.CustomFontStyle;

/**
 * TextView in the standard app font, bold.
 */
@SuppressLint("AppCompatCustomView")
public class StandardBoldCustomTextView extends TextView {

    public StandardBoldCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomFontStyle.setTextHelventStd(context), Typeface.BOLD);
    }
}
