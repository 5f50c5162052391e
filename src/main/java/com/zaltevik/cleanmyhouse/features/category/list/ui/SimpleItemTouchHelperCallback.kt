/*
 * Connects an ItemTouchHelper to an ItemTouchHelperAdapter. Moves made during a drag are passed to
 * onItemMove. When the row is dropped, its highlight is cleared and the adapter's clearView runs.
 * Rows that implement ItemTouchHelperViewHolder are told when they are picked up and when they are
 * let go.
 */
package com.zaltevik.cleanmyhouse.features.category.list.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets rows be dragged up and down (started from the drag handle, not by long press); swiping is
 * off.
 */
class SimpleItemTouchHelperCallback(private val mAdapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Up and down for dragging and no directions for swiping, so the helper never reports a swipe
     * through this callback.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Rows of different view types never trade places.
        if (source.itemViewType != target.itemViewType) {
            return false
        }
        // Positions come from the binding adapter; a true result lets the helper treat the move as
        // done.
        return mAdapter.onItemMove(source.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        mAdapter.onItemDismiss(viewHolder.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Fires only when a drag or swipe starts; the return to idle, which ends it, is handled in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is ItemTouchHelperViewHolder) {
            viewHolder.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is ItemTouchHelperViewHolder) {
            viewHolder.onItemClear()
        }
        // The drop is reported once, after the drag has ended.
        mAdapter.clearView()
    }
}
