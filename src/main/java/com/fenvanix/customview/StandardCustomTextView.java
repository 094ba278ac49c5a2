/*
 * Text view that, on inflation, replaces its typeface with the one
 * CustomFontStyle.setTextHelventStd returns for its context, so it shares one font family with the
 * app's other views.
 */
package com.fenvanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvanix.typeface.CustomFontStyle;

/**
 * TextView in the standard app font.
 */
@SuppressLint("AppCompatCustomView")
public class StandardCustomTextView extends TextView {

    public StandardCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomFontStyle.setTextHelventStd(context));
    }
}
