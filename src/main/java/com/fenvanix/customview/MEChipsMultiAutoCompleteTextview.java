/*
 * Text field whose suggestions work per entry: the comma tokenizer matches only the text after the
 * last comma, and a chosen suggestion is ended with a comma and space.
 */
package com.fenvanix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * Multi-name auto-complete field whose entries are separated by commas.
 */
@SuppressLint("AppCompatCustomView")
public class MEChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

    public MEChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new CommaTokenizer());
    }
}
