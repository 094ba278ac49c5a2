/*
 * Lets a group member row slide left to show action buttons drawn underneath it, and turns a tap
 * on one into a call carrying the row's position. ItemTouchHelper reports a finished swipe to
 * onSwiped, which records swipedPosition, asks the subclass for buttons and lays out their click
 * regions from the right edge. onChildDraw draws the buttons while the row moves and limits how
 * far it slides. The touch listener then takes the next press on that row, sends a tap to the
 * button under it, and calls recoverSwipedRow, which clears swipedPosition and rebinds the row.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe a member row of the group header list to the left to reveal buttons under it (the group
 * chat adds one, "Remove"). Tapping a revealed button calls its listener with the row's adapter
 * position; tapping anywhere else slides the row back. The admin's own row does not swipe.
 * Creating an instance attaches it to the given RecyclerView.
 */
public abstract class AdapterSlideRemove extends ItemTouchHelper.SimpleCallback {

	private final RecyclerView recyclerView;
	private final GroupsListBean groupListBean;
	/**
	 * 80dp in pixels; at a display density of 2.0 it is 160px.
	 */
	private final float buttonWidth;
	/**
	 * Largest finger movement, in pixels, still counted as a tap rather than a drag.
	 */
	private final int touchSlop;
	/**
	 * Buttons of the recorded swiped row only; a new list replaces it on each swipe.
	 */
	private List<UnderlayButton> buttons = new ArrayList<UnderlayButton>();
	/**
	 * -1 means no row is currently swiped.
	 */
	private int swipedPosition = -1;

	public AdapterSlideRemove(Context context, RecyclerView recyclerView, GroupsListBean groupListBean) {
		// Drag flags 0 turn off reordering; the only swipe direction is left.
		super(0, ItemTouchHelper.LEFT);
		this.recyclerView = recyclerView;
		this.groupListBean = groupListBean;
		this.buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				context.getResources().getDisplayMetrics());
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Added before the ItemTouchHelper so that touches on a swiped row reach this listener
		// first: a tap on a button calls its listener, any other touch slides the row back.
		recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			private float downX;
			private float downY;

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				if (swipedPosition < 0 || e.getActionMasked() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(swipedPosition);
				// The whole vertical band of the swiped row is taken, row content as well as
				// buttons. Returning true sends the rest of the gesture to onTouchEvent.
				if (holder != null && e.getY() >= holder.itemView.getTop() && e.getY() < holder.itemView.getBottom()) {
					downX = e.getX();
					downY = e.getY();
					return true;
				}
				// A press outside the swiped row slides it back and lets that touch go on to the
				// list.
				recoverSwipedRow();
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
				if (e.getActionMasked() == MotionEvent.ACTION_UP) {
					// A tap is movement under touchSlop on both axes; anything larger is ignored,
					// but the row still slides back.
					if (Math.abs(e.getX() - downX) < touchSlop && Math.abs(e.getY() - downY) < touchSlop) {
						int position = swipedPosition;
						for (UnderlayButton button : buttons) {
							if (button.onClick(e.getX(), e.getY(), position)) {
								break;
							}
						}
					}
					recoverSwipedRow();
				} else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					recoverSwipedRow();
				}
			}
		});
		new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
	}

	/**
	 * Adds the buttons shown under the swiped row.
	 */
	public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

	private void recoverSwipedRow() {
		// Cleared before notifying, so the rebound row no longer counts as swiped.
		int position = swipedPosition;
		swipedPosition = -1;
		if (position >= 0 && recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().notifyItemChanged(position);
		}
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Treats the adapter position as an index into the group's member list, so rows must be in
		// getGroupUserInfoList order. A position outside that list falls through to the normal
		// left swipe.
		int position = viewHolder.getAdapterPosition();
		List<GroupUserInfoListBean> members = groupListBean.getGroupUserInfoList();
		if (position >= 0 && members != null && position < members.size()
				&& members.get(position).getUserId() != null
				&& members.get(position).getUserId().equalsIgnoreCase(groupListBean.getAdminId())) {
			return 0;
		}
		return super.getSwipeDirs(recyclerView, viewHolder);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getAdapterPosition();
		// Swiping a different row first slides the previous one back.
		if (swipedPosition != position) {
			recoverSwipedRow();
		}
		swipedPosition = position;
		buttons = new ArrayList<UnderlayButton>();
		instantiateUnderlayButton(viewHolder, buttons);
		View itemView = viewHolder.itemView;
		float right = itemView.getRight();
		for (UnderlayButton button : buttons) {
			// The first button takes the rightmost slot. With right at 1080 and buttonWidth 160,
			// two buttons get 920–1080 and 760–920.
			button.clickRegion = new RectF(right - buttonWidth, itemView.getTop(), right, itemView.getBottom());
			right -= buttonWidth;
		}
	}

	@Override
	public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
		// Half of one button's width as a fraction of the row, for example 80 / 1080 ≈ 0.074.
		// Math.max avoids dividing by zero on an unmeasured row.
		return 0.5f * buttonWidth / Math.max(1, viewHolder.itemView.getWidth());
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
							float dX, float dY, int actionState, boolean isCurrentlyActive) {
		float translationX = dX;
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
			List<UnderlayButton> rowButtons = buttons;
			// The row being drawn is not the recorded one, such as during a drag before onSwiped;
			// its buttons are built only for drawing.
			if (viewHolder.getAdapterPosition() != swipedPosition) {
				rowButtons = new ArrayList<UnderlayButton>();
				instantiateUnderlayButton(viewHolder, rowButtons);
			}
			View itemView = viewHolder.itemView;
			// The row moves no further than the width of its buttons.
			translationX = Math.max(dX, -buttonWidth * rowButtons.size());
			float right = itemView.getRight();
			// The revealed width is split evenly, so buttons grow as the row slides. With dX -100
			// and two buttons, each is 50px wide. With no buttons, the clamp above keeps
			// translationX at 0.
			float width = -translationX / Math.max(1, rowButtons.size());
			for (UnderlayButton button : rowButtons) {
				float left = right - width;
				button.draw(recyclerView.getContext(), c,
						new RectF(left, itemView.getTop(), right, itemView.getBottom()));
				right = left;
			}
		}
		super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
	}

	public interface UnderlayButtonClickListener {
		void onClick(int pos);
	}

	/**
	 * One button under a swiped row: a coloured box with an optional image (0 = none) and text.
	 */
	public static class UnderlayButton {
		private final String text;
		private final int imageResId;
		private final int color;
		private final UnderlayButtonClickListener clickListener;
		private final Typeface typeface;
		private RectF clickRegion;

		public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener,
							  Typeface typeface) {
			this.text = text;
			this.imageResId = imageResId;
			this.color = color;
			this.clickListener = clickListener;
			this.typeface = typeface;
		}

		boolean onClick(float x, float y, int position) {
			if (clickRegion != null && clickRegion.contains(x, y)) {
				// The listener must be non-null, since it is called without a check.
				clickListener.onClick(position);
				return true;
			}
			return false;
		}

		void draw(Context context, Canvas canvas, RectF rect) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);
			canvas.drawRect(rect, paint);

			float textTop = rect.centerY();
			if (imageResId != 0) {
				Drawable image = ContextCompat.getDrawable(context, imageResId);
				if (image != null) {
					// An icon one third of the box's shorter side; a 160×120 box gives 40px.
					int size = (int) Math.min(rect.width(), rect.height()) / 3;
					int left = (int) (rect.centerX() - size / 2f);
					int top = (int) (rect.centerY() - size);
					image.setBounds(left, top, left + size, top + size);
					image.draw(canvas);
					// Moves the text's vertical centre below the icon instead of the box's centre.
					textTop = rect.centerY() + size / 2f;
				}
			}

			paint.setColor(0xFFFFFFFF);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
					context.getResources().getDisplayMetrics()));
			if (typeface != null) {
				paint.setTypeface(typeface);
			}
			// Subtracting half of ascent plus descent centres the glyphs vertically on textTop.
			canvas.drawText(text, rect.centerX(), textTop - (paint.ascent() + paint.descent()) / 2, paint);
			// The last drawn box replaces the region set in onSwiped, so taps match what was drawn
			// at the row's final position.
			clickRegion = rect;
		}
	}
}
