/*
 * Sends a long press on a task row to the static handler of the matching adapter. Kind 0 goes to
 * the all-tasks adapter and any other kind to the today adapter, with the stored view holder and
 * adapter cast to that adapter's types.
 */
package com.zaltevik.cleanmyhouse.features.main.all;

import android.view.View;

import androidx.recyclerview.widget.k2_2;
import androidx.recyclerview.widget.x0_2;

import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskRecyclerAdapter;

public final class AllTasksLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final k2_2 viewHolder;
    public final x0_2 adapter;

    public AllTasksLongClickListener(k2_2 viewHolder, x0_2 adapter, int kind) {
        this.kind = kind;
        this.viewHolder = viewHolder;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // The handler's boolean is returned as is, so the handler decides whether the press is
        // consumed. A holder or adapter of the wrong type for the kind throws ClassCastException.
        switch (this.kind) {
            case 0:
                return AllTasksRecyclerAdapter.TaskViewHolder.onItemLongClick((AllTasksRecyclerAdapter.TaskViewHolder) this.viewHolder, (AllTasksRecyclerAdapter) this.adapter, view);
            default:
                return TodayTaskRecyclerAdapter.TaskViewHolder.onItemLongClick((TodayTaskRecyclerAdapter.TaskViewHolder) this.viewHolder, (TodayTaskRecyclerAdapter) this.adapter, view);
        }
    }
}
