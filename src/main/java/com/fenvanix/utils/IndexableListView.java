/*
 * Draws a section index bar over the list and turns touches on the bar into jumps.
 * setFastScrollEnabled only flips indexBarEnabled, and getSections gates both drawing and touch
 * handling on that flag and on a non-empty section array from a SectionIndexer adapter.
 * onSizeChanged lays out the rectangle that dispatchDraw paints and the touch methods hit-test. A
 * drag that starts on the bar sets indexing until the finger lifts, and each step maps the y
 * position to a section through jumpToSection.
 */
package com.fenvanix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar (the adapter's sections, e.g. "#", "A" to "Z") along its right
 * edge. The bar is shown while fast scroll is enabled and the adapter is a SectionIndexer;
 * touching or dragging over a section jumps to adapter.getPositionForSection(section).
 */
public class IndexableListView extends ListView {

	private boolean indexBarEnabled;
	/**
	 * Set by a down on the bar and kept until up or cancel, so a drag still jumps after it leaves
	 * the bar.
	 */
	private boolean indexing;
	private Paint barPaint;
	private Paint letterPaint;
	/**
	 * Empty until the first size change, which is why dispatchDraw checks its height.
	 */
	private final RectF barRect = new RectF();

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.argb(64, 0, 0, 0));
		letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		letterPaint.setColor(Color.WHITE);
		letterPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Shows or hides the index bar instead of the framework's fast scroller.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		indexBarEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return indexBarEnabled;
	}

	private Object[] getSections() {
		ListAdapter adapter = getAdapter();
		if (!indexBarEnabled || !(adapter instanceof SectionIndexer)) {
			return null;
		}
		Object[] sections = ((SectionIndexer) adapter).getSections();
		return sections == null || sections.length == 0 ? null : sections;
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float margin = dp(5);
		// The bar is 20 dp wide and inset by 5 dp; e.g. a width of 1080 at density 3 gives left
		// 1005 and right 1065.
		barRect.set(w - margin - dp(20), margin, w - margin, h - margin);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = getSections();
		if (sections == null || barRect.height() <= 0) {
			return;
		}
		canvas.drawRoundRect(barRect, dp(5), dp(5), barPaint);
		float slot = barRect.height() / sections.length;
		// Letters take 80% of a slot, capped at 12 dp; e.g. 780 px and 27 sections give a slot of
		// 28.9 px and text of 23.1 px.
		letterPaint.setTextSize(Math.min(slot * 0.8f, dp(12)));
		for (int i = 0; i < sections.length; i++) {
			// ascent is negative, so this centres the glyph box in the slot.
			float baseline = barRect.top + slot * i + (slot - letterPaint.ascent() - letterPaint.descent()) / 2;
			canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), baseline, letterPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches on the bar are not handed to the rows under it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getSections() != null
				&& barRect.contains(ev.getX(), ev.getY())) {
			// Claiming the down routes the whole gesture to this view's onTouchEvent instead of to
			// the row views.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = getSections();
		if (sections != null) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (barRect.contains(ev.getX(), ev.getY())) {
						indexing = true;
						jumpToSection(sections, ev.getY());
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves only jump while indexing, so a drag that began on the rows scrolls the
					// list as usual.
					if (indexing) {
						jumpToSection(sections, ev.getY());
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (indexing) {
						indexing = false;
						return true;
					}
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void jumpToSection(Object[] sections, float y) {
		// Scales y to a section; e.g. 400 px below the top of a 780 px bar with 27 sections gives
		// 13.
		int section = (int) ((y - barRect.top) * sections.length / barRect.height());
		// The clamp is needed because a drag can leave the bar above or below it.
		section = Math.max(0, Math.min(sections.length - 1, section));
		setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
	}
}
