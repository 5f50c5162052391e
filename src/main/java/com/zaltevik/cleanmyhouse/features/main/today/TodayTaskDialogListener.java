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
        // The two selectors are the delete buttons of the context menu's two delete dialogs; both
        // delete the task. The task is fixed at construction.
        switch (selector) {
            case 0:
                fragment.getViewModel$app().deleteTask(fragment.getMContext$app(), task, () -> kotlin.Unit.INSTANCE);
                return;
            default:
                fragment.getViewModel$app().deleteTask(fragment.getMContext$app(), task, () -> kotlin.Unit.INSTANCE);
                return;
        }
    }
}
