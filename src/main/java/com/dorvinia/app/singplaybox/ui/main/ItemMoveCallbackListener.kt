package com.dorvinia.app.singplaybox.ui.main

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for the project image grid. A long press starts the drag; each step over another
 * row goes to onRowMove, and when the row is dropped onRowMoved gets the row's first and last
 * positions of the whole drag. Swiping is off.
 */
class ItemMoveCallbackListener(val adapter: Listener) : ItemTouchHelper.Callback() {

    interface Listener {
        fun onRowMove(fromPosition: Int, toPosition: Int)
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(itemViewHolder: ProjectImageAdapter.ViewHolder)
        fun onRowClear(itemViewHolder: ProjectImageAdapter.ViewHolder)
    }

    // -1 while no drag is going on
    private var dragFromPosition = -1
    private var dragToPosition = -1

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A grid: rows move in all four directions.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        if (dragFromPosition == -1) {
            dragFromPosition = fromPosition
        }
        dragToPosition = toPosition
        adapter.onRowMove(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is ProjectImageAdapter.ViewHolder) {
            adapter.onRowSelected(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is ProjectImageAdapter.ViewHolder) {
            adapter.onRowClear(viewHolder)
        }
        // The drop: report the whole drag once, if the row ended somewhere else.
        if (dragFromPosition != -1 && dragToPosition != -1 && dragFromPosition != dragToPosition) {
            adapter.onRowMoved(dragFromPosition, dragToPosition)
        }
        dragFromPosition = -1
        dragToPosition = -1
    }
}
