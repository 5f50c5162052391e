/*
 * Dialog button handler bound to one Task: the dialog, the button index and that task go to a
 * NewTaskActivity handler for completing (id 0), deleting (id 1) or skipping (any other id).
 */
package com.zaltevik.cleanmyhouse.features.task;

import android.content.DialogInterface;

import com.zaltevik.cleanmyhouse.data.model.Task;

// Shared dialog click handler for a task: the id selects which NewTaskActivity handler to run.
public final class NewTaskTaskClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Task task;
    public final NewTaskActivity activity;

    /**
     * With no explicit id, this constructor always selects 1, the delete handler.
     */
    public NewTaskTaskClickListener(NewTaskActivity newTaskActivity, Task task) {
        this.id = 1;
        this.task = task;
        this.activity = newTaskActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.id) {
            case 0:
                NewTaskActivity.onCompleteTaskDialogClick(this.task, this.activity, dialogInterface, i);
                return;
            case 1:
                NewTaskActivity.onDeleteTaskDialogClick(this.task, this.activity, dialogInterface, i);
                return;
            default:
                NewTaskActivity.onSkipTaskDialogClick(this.task, this.activity, dialogInterface, i);
                return;
        }
    }

    /**
     * Use this constructor for complete (0) or skip (any id other than 0 and 1).
     */
    public NewTaskTaskClickListener(NewTaskActivity newTaskActivity, Task task, int i) {
        this.id = i;
        this.activity = newTaskActivity;
        this.task = task;
    }
}
