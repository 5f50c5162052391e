/*
 * Binds one OnClickListener class to six NewTaskActivity dialog handlers (delete, discard, save,
 * repeat choice, category choice and cancel), forwarding the dialog and the clicked index.
 */
package com.zaltevik.cleanmyhouse.features.task;

import android.content.DialogInterface;

// Shared dialog click handler: the id selects which NewTaskActivity handler to run.
public final class NewTaskDialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final NewTaskActivity activity;

    public NewTaskDialogClickListener(NewTaskActivity newTaskActivity, int i) {
        this.id = i;
        this.activity = newTaskActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.id) {
            case 0:
                NewTaskActivity.onDeleteDialogClick(this.activity, dialogInterface, i);
                return;
            case 1:
                NewTaskActivity.onDiscardDialogClick(this.activity, dialogInterface, i);
                return;
            case 2:
                NewTaskActivity.onSaveDialogClick(this.activity, dialogInterface, i);
                return;
            case 3:
                NewTaskActivity.onRepeatDialogClick(this.activity, dialogInterface, i);
                return;
            case 4:
                NewTaskActivity.onCategoryDialogClick(this.activity, dialogInterface, i);
                return;
            // Ids outside 0 to 4 all land on the cancel handler.
            default:
                NewTaskActivity.onCancelDialogClick(this.activity, dialogInterface, i);
                return;
        }
    }
}
