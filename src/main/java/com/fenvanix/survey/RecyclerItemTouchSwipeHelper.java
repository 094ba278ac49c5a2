/*
 * Handles swipe gestures on the customized-links list for ItemTouchHelper. Drag-to-reorder is
 * refused, a finished swipe is reported to a RecyclerItemsHelpTouchListener with the row's adapter
 * position, and drawing touches only each row's viewForground layout. Every drawing and selection
 * hook casts the holder to CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder, so the helper
 * works only with that adapter's holders.
 */
package com.fenvanix.survey;

import android.graphics.Canvas;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchSwipeHelper extends ItemTouchHelper.SimpleCallback {
    private RecyclerItemsHelpTouchListener listener;

    /**
     * dragdirs and swipeDir are ItemTouchHelper direction flags handed to SimpleCallback; listener
     * receives each completed swipe.
     */
    public RecyclerItemTouchSwipeHelper(int dragdirs, int swipeDir, RecyclerItemsHelpTouchListener listener) {
        super(dragdirs, swipeDir);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false rejects every move, so dragging never reorders items.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe completes and passed on with the holder and the
        // swipe direction.
        listener.onSwipe(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder customizedLinksViewHolder = (CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder) viewHolder;
        LinearLayout viewFore = customizedLinksViewHolder.viewForground;
        // Only leftward swipes move the foreground, by a quarter of the finger's distance:
        // dX -200 draws at -50. Only viewForground is passed, so the rest of the row stays put.
        if (dX < 0) {
            getDefaultUIUtil().onDraw(c, recyclerView, viewFore, dX / 4, dY, actionState, isCurrentlyActive);
        } else {
            getDefaultUIUtil().onDraw(c, recyclerView, viewFore, 0, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground's translation once the gesture ends, so a recycled holder starts
        // undisplaced.
        super.clearView(recyclerView, viewHolder);
        CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder customizedLinksViewHolder = (CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder) viewHolder;
        getDefaultUIUtil().clearView(customizedLinksViewHolder.viewForground);
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder customizedLinksViewHolder = (CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder) viewHolder;
        LinearLayout viewFore = customizedLinksViewHolder.viewForground;
        // Repeats the same quarter-distance offset in the over-draw pass for leftward swipes;
        // rightward swipes draw nothing here.
        if (dX < 0) {
            getDefaultUIUtil().onDraw(c, recyclerView, viewFore, dX / 4, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the selection is cleared, and then there is no foreground to
        // mark.
        if (viewHolder != null) {
            CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder customizedLinksViewHolder = (CustomizedLinksRecyclerAdapter.CustomizedLinksViewHolder) viewHolder;
            LinearLayout viewFore = customizedLinksViewHolder.viewForground;
            getDefaultUIUtil().onSelected(viewFore);
        }
    }


    /**
     * Implemented by the list's owner to act on a swiped row.
     */
    public interface RecyclerItemsHelpTouchListener {
        void onSwipe(RecyclerView.ViewHolder viewHolder, int direction, int adapterPosition);
    }
}
