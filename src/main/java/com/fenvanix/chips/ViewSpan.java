/*
 * Lets a View stand in for a text range. getSize and draw each re-measure the view through
 * prepView. getSize reports the view's width and widens the line metrics to fit its height, and
 * draw paints it centred vertically.
 */
package com.fenvanix.chips;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple Span class the wraps the View object in a span object
 */
public class ViewSpan extends ReplacementSpan {
	private int maxWidth;
	protected View view;

	// Constructs a span for the provided View
	public ViewSpan(View l, int maxWidth) {
		this.maxWidth = maxWidth;
		view = l;
		l.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// Prepares the view for onDraw, sets the layout etc
	private void prepView() {

		// Width is capped at maxWidth and height is unconstrained. Laying out at the origin makes
		// getRight equal the measured width.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth,
				View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
					 float x, int top, int y, int bottom, Paint paint) {
		prepView();
		canvas.save();
		// For example, with top 0, bottom 80 and a view 60 high, transY is 10 and the translate is
		// to 10, so the view spans 10 to 70.
		int transY = ((bottom - top) - view.getBottom()) / 2;
		canvas.translate(x, bottom - view.getBottom() - transY);
		view.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
					   Paint.FontMetricsInt fm) {
		prepView();
		if (fm != null) {
			int need = view.getMeasuredHeight() - (fm.descent - fm.ascent);
			if (need > 0) {
				// An odd need puts the extra pixel below, so a need of 21 gives 10 above and 11
				// below.
				int above = need / 2;
				int below = need - above;
				fm.descent += below;
				fm.ascent -= above;
				fm.bottom += below;
				fm.top -= above;
			}
		}
		return view.getRight();
	}
}
