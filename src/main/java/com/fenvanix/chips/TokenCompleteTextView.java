package com.fenvanix.chips;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chips field: a MultiAutoCompleteTextView that turns each completed object into a token view.
 * The token handling (TokenListener, TokenClickStyle, addObject, removeObject, ...) comes from
 * the TokenAutoComplete library (com.splitwise:tokenautocomplete 2.0.8).
 */
public abstract class TokenCompleteTextView<T> extends com.tokenautocomplete.TokenCompleteTextView<T> {

	public TokenCompleteTextView(Context context) {
		super(context);
	}

	public TokenCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
