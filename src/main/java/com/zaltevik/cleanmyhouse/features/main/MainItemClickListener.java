/*
 * One adapter-view item click listener shared by four screens. The branch chosen at construction
 * decides which static handler gets the stored target, and every click argument is passed on
 * unchanged. The target is cast per branch, so it must match the screen that branch names.
 */
package com.zaltevik.cleanmyhouse.features.main;

import android.view.View;
import android.widget.AdapterView;

import com.zaltevik.cleanmyhouse.features.mastertask.list.MasterTaskListFragment;
import com.zaltevik.cleanmyhouse.features.taskhistory.TaskHistoryListFragment;
import com.zaltevik.cleanmyhouse.features.widget.WidgetContextMenuActivity;

public final class MainItemClickListener
        implements AdapterView.OnItemClickListener {
    public final int branch;
    public final Object target;

    /**
     * Target comes first and branch second; branches 0, 1 and 2 expect a MainActivity, a
     * MasterTaskListFragment and a TaskHistoryListFragment respectively.
     */
    public MainItemClickListener(Object target, int branch) {
        this.branch = branch;
        this.target = target;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.branch) {
            case 0:
                MainActivity.onCustomNavItemClick(
                  (MainActivity) this.target, adapterView, view, position, id);
                return;
            case 1:
                MasterTaskListFragment.onTaskItemClick(
                      (MasterTaskListFragment) this.target, adapterView, view, position, id);
                return;
            case 2:
                TaskHistoryListFragment.onHistoryItemClick(
                  (TaskHistoryListFragment) this.target,
                  adapterView,
                  view,
                  position,
                  id);
                return;
            default:
                // Any branch other than 0 to 2 lands here and requires a WidgetContextMenuActivity
                // target.
                WidgetContextMenuActivity.onContextMenuItemClick(
                  (WidgetContextMenuActivity) this.target,
                  adapterView,
                  view,
                  position,
                  id);
                return;
        }
    }
}
