/*
 * Edit field that, on inflation, replaces its typeface with the one
 * CustomFontStyle.setTextHelventStd returns for its context, matching the app's other text views.
 */
package com.fenvanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvanix.typeface.CustomFontStyle;

/**
 * EditText in the standard app font.
 */
@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomFontStyle.setTextHelventStd(context));
    }
}
