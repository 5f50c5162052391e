package com.zaltevik.cleanmyhouse.features.main.today

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The task lists' item animator: rows fade in, out and move as usual, but a row whose contents change
 * is redrawn in place instead of cross-faded.
 */
class TaskItemAnimator : DefaultItemAnimator() {
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean = true
}
