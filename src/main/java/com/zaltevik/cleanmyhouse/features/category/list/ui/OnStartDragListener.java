/*
 * Callback through which a view holder asks its owner to start dragging it.
 */
package com.zaltevik.cleanmyhouse.features.category.list.ui;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
