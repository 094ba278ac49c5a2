/*
 * Button that, on inflation, replaces its typeface with the one CustomFontStyle.setTextHelventStd
 * returns for its context, matching the app's other text views.
 */
package com.fenvanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenvanix.typeface.CustomFontStyle;

/**
 * Button in the standard app font.
 */
@SuppressLint("AppCompatCustomView")
public class StandardCustomButtonView extends Button {

    public StandardCustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomFontStyle.setTextHelventStd(context));
    }
}
