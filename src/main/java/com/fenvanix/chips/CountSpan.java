/*
 * Draws a "+N" count as a span by wrapping a TextView in ViewSpan, which measures it within
 * maxWidth.
 */
package com.fenvanix.chips;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenvanix.typeface.CustomFontStyle;

public class CountSpan extends ViewSpan {
	public String text = "";
	private Typeface heleveticaUltraLite, heleveticaStd;

	public CountSpan(int width, Context ctx, int textColor,int txtSize, int maxWidth) {
		super(new TextView(ctx), maxWidth);
		// The typefaces must load first, because setCount below applies heleveticaStd.
		getTextTypeFace(ctx);
		TextView tv = (TextView) view;
		tv.setTextColor(textColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		// The width argument is the count that is shown, so 3 gives "+3". The text size is set in
		// pixels.
		setCount(width);
	}

	// Shows the count with a leading plus sign
	public void setCount(int count) {
		text = "+" + count;
		((TextView) view).setTypeface(heleveticaStd);
		((TextView) view).setText(text);
	}

	private void getTextTypeFace(Context ctx) {

		heleveticaStd = CustomFontStyle.setTextHelventStd(ctx);
		heleveticaUltraLite = CustomFontStyle.setTextHelventaLite(ctx);

	}
}
