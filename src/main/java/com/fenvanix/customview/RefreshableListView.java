/*
 * Tracks the pull in onTouchEvent: a down at the top of the list anchors mStartY, each move sets
 * the header height to half the distance pulled, and the up chooses between refreshing and
 * collapsing by the last height kept in mPullHeight. While a refresh runs, touches go straight to
 * the list, so a second pull cannot start. setHeaderHeight is the one place the header is resized
 * and its text shown or hidden.
 */
package com.fenvanix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh ListView. A header row (list position 0) sits above the items and is collapsed
 * while idle. Pulling down from the top of the list opens it; releasing it past its full height
 * starts a refresh, which calls the OnRefreshListener. The owner calls completeRefreshing() when
 * the new data is in, which collapses the header again.
 */
public class RefreshableListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh(RefreshableListView listView);
    }

    private static final String TEXT_PULL = "Pull down to refresh";
    private static final String TEXT_RELEASE = "Release to refresh";
    private static final String TEXT_REFRESHING = "Loading...";

    private final LinearLayout mHeader;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    /**
     * Full header height, 50 density-independent pixels; a pull must reach it to trigger a
     * refresh, and the header may stretch to twice it.
     */
    private final int mHeaderHeight;

    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mPulling;
    /**
     * Y the pull is measured from; -1 means the gesture has no anchor because it did not start at
     * the top.
     */
    private float mStartY = -1;
    /**
     * Height last given to the header, read on release to decide whether the pull went far enough.
     */
    private int mPullHeight;

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(GONE);
        mHeader.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setPadding(mHeaderHeight / 5, 0, 0, 0);
        mHeaderText.setText(TEXT_PULL);
        mHeader.addView(mHeaderText);
        // The layout params must be in place before setHeaderHeight, which casts and edits them.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        // The header is added as not selectable, so tapping it does not act as an item click.
        addHeaderView(mHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Opens the header in its loading state and asks the listener for new data, as a full pull does.
     */
    public void startRefreshing() {
        // The flag is set before the listener runs, so a listener that finishes at once and calls
        // completeRefreshing leaves the list idle.
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderText.setText(TEXT_REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * Ends a refresh and collapses the header.
     */
    public void completeRefreshing() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mHeaderText.setText(TEXT_PULL);
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that is not yet a pull and not at the top drops the anchor; one that
                // reaches the top without an anchor takes its position as the new start.
                if (!mPulling && !isAtTop()) {
                    mStartY = -1;
                } else if (mStartY < 0) {
                    mStartY = ev.getY();
                }
                // The header height is half the finger travel: with a 100-pixel full height,
                // moving 120 pixels gives 60 and the pull text, and moving 240 gives 120 and the
                // release text.
                float pull = mStartY < 0 ? 0 : (ev.getY() - mStartY) / 2;
                if (pull > 0) {
                    if (!mPulling) {
                        // The list gives up the gesture, so no item is scrolled or long-pressed.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        mPulling = true;
                    }
                    // The header stops growing at twice its full height.
                    setHeaderHeight((int) Math.min(pull, mHeaderHeight * 2));
                    mHeaderText.setText(pull >= mHeaderHeight ? TEXT_RELEASE : TEXT_PULL);
                    return true;
                } else if (mPulling) {
                    setHeaderHeight(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mPulling) {
                    mPulling = false;
                    // Only a real release with the header at or past full height refreshes; in the
                    // example, 120 against 100 does, while a cancel always collapses.
                    if (ev.getAction() == MotionEvent.ACTION_UP && mPullHeight >= mHeaderHeight) {
                        startRefreshing();
                    } else {
                        completeRefreshing();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // The first child is the header at position 0; its top at or below the list top means
        // nothing is scrolled away above.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void setHeaderHeight(int height) {
        mPullHeight = height;
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeader.getLayoutParams();
        params.height = height;
        // The text is hidden at zero height so the collapsed header shows nothing.
        mHeaderText.setVisibility(height > 0 ? VISIBLE : GONE);
        // Setting the params again makes the list lay out the header at its new height.
        mHeader.setLayoutParams(params);
    }
}
