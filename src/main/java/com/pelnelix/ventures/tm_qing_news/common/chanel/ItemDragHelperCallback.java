/*
 * Sets the rules for an ItemTouchHelper, which asks getMovementFlags when a holder is touched,
 * onMove for each target hovered over, and onSelectedChanged and clearView at the start and end.
 * fixIndex is an adapter position: with fix 2, positions 0 (the header) to 2 are locked, so
 * position 3 is the first that can move or be moved onto. The adapter does the reordering in
 * onItemMove; this class only checks the rules and reports.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag of the member's channels: only holders that can be dragged (IOnDragVHListener) move, only
 * onto another such holder, and never into the first fix channels (after the one header row).
 * The adapter starts the drag itself, so long press and swipe are off.
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
    private static final int HEADER_COUNT = 1;
    private final int fixIndex;

    public ItemDragHelperCallback(int fix) {
        // Adding the header count turns a count of channels into an adapter position.
        fixIndex = fix + HEADER_COUNT;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof IOnDragVHListener) || viewHolder.getAdapterPosition() < fixIndex) {
            // No flags means no drag for the header, the fixed channels and holders of other
            // kinds.
            return makeMovementFlags(0, 0);
        }
        // A grid allows all four directions; a list allows only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A target of another view type or in the locked range refuses the move, and nothing is
        // reordered.
        if (viewHolder.getItemViewType() != target.getItemViewType() || target.getAdapterPosition() < fixIndex) {
            return false;
        }
        // Returning true tells ItemTouchHelper the move happened, even when the adapter does not
        // implement IOnItemMoveListener and so moved nothing.
        if (recyclerView.getAdapter() instanceof IOnItemMoveListener) {
            ((IOnItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /**
     * Never called, since swiping is off.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The end of a drag arrives as ACTION_STATE_IDLE, so only the start is passed on here; the
        // end reaches the holder through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemSelected();
        }
        // super keeps ItemTouchHelper's own handling of the selection.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
