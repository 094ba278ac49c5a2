/*
 * Lays out every adapter item as a square cell, filling the rows of a column top to bottom before
 * moving to the next column, and scrolls the columns sideways by finger drag. Each layout pass
 * rebinds all items through layoutChildren, reusing the previous child at the same index, and
 * records the content width that clampScroll and the scroll bar read. Touch handling splits a
 * gesture into a drag, which scrolls, or a tap, which pointToPosition maps to a child index and
 * hands to performItemClick. Adapter changes reach the view through the data set observer, which
 * requests a new layout.
 */
package com.fenvanix.customgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Horizontal grid: items fill the given number of rows column by column, each cell is a square of
 * the row height, and the columns scroll sideways. A tap on a cell reaches the item click listener.
 */
public class MEDXCustomGridView extends MEDXAdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Any change or invalidation of the data only requests a new layout; layoutChildren then
     * rebinds every item, so no per-item bookkeeping is needed.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };
    /**
     * Rows per column; setNumRows keeps it at least 1, so the divisions in layout and setSelection
     * never divide by zero.
     */
    private int mNumRows = 1;
    /**
     * Fixed row height in pixels; zero or less means the inner height is split evenly among the
     * rows at layout.
     */
    private int mRowHeight;
    /**
     * Cells are square, so this equals the row height of the last layout; it stays 0 until the
     * first layout.
     */
    private int mCellWidth;
    /**
     * Width of all columns without padding, set at layout and read by clampScroll and the scroll
     * bar range.
     */
    private int mContentWidth;
    /**
     * Distance in pixels the finger must travel from the down point before a gesture counts as a
     * drag rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    /**
     * X at which the last scroll step ended; each move scrolls by the difference from it.
     */
    private float mLastX;
    private boolean mDragging;

    public MEDXCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHorizontalScrollBarEnabled(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Children from the old adapter are dropped so layoutChildren never offers them to the new
        // adapter as convertView.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    public void setNumRows(int numRows) {
        mNumRows = Math.max(1, numRows);
        requestLayout();
    }

    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
        requestLayout();
    }

    /**
     * The scroll bar always follows the scroll position in pixels, so there is nothing to switch.
     */
    public void setSmoothScrollbarEnabled(boolean enabled) {
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the column holding the position starts at the left edge.
     */
    @Override
    public void setSelection(int position) {
        // Example with 3 rows and 100-pixel cells: position 7 is in column 2, so the scroll is
        // 200, then clamped to the content. Before the first layout the cell width is 0 and this
        // scrolls to 0.
        scrollTo(clampScroll((position / mNumRows) * mCellWidth), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren();
    }

    /**
     * Binds every item, reusing the view that stood at the same index before.
     */
    private void layoutChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Old children are remembered by index and detached so each can be offered back as
        // convertView to the item at the same index.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        detachAllViewsFromParent();

        // Example: a height of 300 with no padding and 3 rows gives 100-pixel rows and 100-pixel
        // cells.
        int rowHeight = mRowHeight > 0 ? mRowHeight
                : (getHeight() - getPaddingTop() - getPaddingBottom()) / mNumRows;
        mCellWidth = rowHeight;
        for (int i = 0; i < count; i++) {
            View convertView = i < old.length ? old[i] : null;
            View child = mAdapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // A returned convertView is reattached in place and cleared from old, so the cleanup
            // loop below does not remove it.
            if (child == convertView) {
                attachViewToParent(child, i, params);
                old[i] = null;
            } else {
                addViewInLayout(child, i, params, true);
            }
            // Each child is measured at exactly the cell size, whatever its own layout params ask
            // for.
            child.measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            // Item i goes to column i / rows and row i % rows; with 3 rows and 100-pixel cells,
            // item 7 lands at left 200, top 100 before padding.
            int childLeft = getPaddingLeft() + (i / mNumRows) * mCellWidth;
            int childTop = getPaddingTop() + (i % mNumRows) * rowHeight;
            child.layout(childLeft, childTop, childLeft + mCellWidth, childTop + rowHeight);
        }
        // Old views the adapter did not reuse are still detached and are removed here to finish
        // their detach.
        for (View view : old) {
            if (view != null) {
                removeDetachedView(view, false);
            }
        }
        // The column count is rounded up: 7 items in 3 rows make 3 columns, so 300 pixels at
        // 100-pixel cells.
        mContentWidth = ((count + mNumRows - 1) / mNumRows) * mCellWidth;
        // The scroll is clamped again because a smaller data set can leave it past the new end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int clampScroll(int x) {
        // When the content is narrower than the view, max is negative and the result is 0.
        int max = mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth();
        return Math.max(0, Math.min(x, max));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The scroll bar measures the view's width and scroll position against this content width
        // plus padding.
        return mContentWidth + getPaddingLeft() + getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the slop, the parent is told not to take the gesture, and
                // returning true routes the rest of it to onTouchEvent.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Starting mLastX at the crossing point keeps the first scroll step from
                    // jumping by the slop.
                    mLastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                // Returning true on down makes this view receive the moves and the up of the same
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger left makes mLastX minus x positive, so the scroll grows
                    // and later columns come into view.
                    scrollTo(clampScroll(getScrollX() + (int) (mLastX - ev.getX())), 0);
                    mLastX = ev.getX();
                    awakenScrollBars();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a tap.
                if (!mDragging) {
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (position >= 0) {
                        // Children are attached at their adapter index, so the child index found
                        // is also the adapter position.
                        performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Position of the cell under a point in this view's coordinates, or -1.
     */
    private int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(frame);
            // Hit rects are in content coordinates, so the touch point is shifted by the scroll
            // offset before testing.
            if (frame.contains(x + getScrollX(), y + getScrollY())) {
                return i;
            }
        }
        return -1;
    }
}
