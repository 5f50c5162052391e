package com.zaltevik.cleanmyhouse.features.main.today;

import android.content.DialogInterface;

import com.zaltevik.cleanmyhouse.data.model.Task;

public final class TodayTaskDialogListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final TodayTaskListFragment fragment;
    public final Task task;

    public TodayTaskDialogListener(TodayTaskListFragment fragment, Task task, int i) {
        selector = i;
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Selector 0 confirms deletion together with history; any other value takes the plain
        // deletion path. The task is fixed at construction.
        switch (selector) {
            case 0:
                TodayTaskListFragment.confirmTaskWithHistoryDeletion(fragment, task, dialogInterface, i);
                return;
            default:
                TodayTaskListFragment.confirmTaskDeletion(fragment, task, dialogInterface, i);
                return;
        }
    }
}
