/*
 * Forwards a click from a task row to the view holder's static handlers, passing the holder, the
 * adapter and the clicked view. Selector 0 handles the circle frame; any other value handles the
 * whole item.
 */
package com.zaltevik.cleanmyhouse.features.main.today;

import android.view.View;

public final class TodayTaskViewHolderClickListener implements View.OnClickListener {
    public final int selector;
    public final TodayTaskRecyclerAdapter.TaskViewHolder holder;
    public final TodayTaskRecyclerAdapter adapter;

    /**
     * One class serves both views; the caller picks the handler by passing 0 or any other int.
     */
    public TodayTaskViewHolderClickListener(TodayTaskRecyclerAdapter.TaskViewHolder taskViewHolder, TodayTaskRecyclerAdapter todayTaskRecyclerAdapter, int i) {
        selector = i;
        holder = taskViewHolder;
        adapter = todayTaskRecyclerAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                TodayTaskRecyclerAdapter.TaskViewHolder.onCircleFrameClick(holder, adapter, view);
                return;
            default:
                TodayTaskRecyclerAdapter.TaskViewHolder.onItemClick(holder, adapter, view);
                return;
        }
    }
}
