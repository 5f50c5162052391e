/*
 * Routes a dialog button click to one of four static confirm handlers, passing the two stored
 * objects along with the dialog and the button index. Each kind fixes the types of that and
 * queryURL: kind 0 expects the archive fragment and a Task, kind 1 a Category and the category
 * editor, kind 2 the master-task editor and a MasterTask, and any other kind the task editor and a
 * task name.
 */
package com.zaltevik.cleanmyhouse.features.archive;

import android.content.DialogInterface;

import com.zaltevik.cleanmyhouse.data.model.Category;
import com.zaltevik.cleanmyhouse.data.model.MasterTask;
import com.zaltevik.cleanmyhouse.data.model.Task;
import com.zaltevik.cleanmyhouse.features.category.edit.EditCategoryActivity;
import com.zaltevik.cleanmyhouse.features.mastertask.edit.NewMasterTaskActivity;
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    // selects which handler onClick() calls
    public final int kind;
    public final Object that;
    public final Object queryURL;

    /**
     * Argument order differs by kind; for kind 1 the model object comes first. A mismatch fails
     * with ClassCastException when the button is clicked, not here.
     */
    public DialogClickDispatcher(int kind, Object that, Object queryURL) {
        this.kind = kind;
        this.that = that;
        this.queryURL = queryURL;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ArchiveListFragment.deleteTaskOnConfirm((ArchiveListFragment) this.that, (Task) this.queryURL, dialog, which);
                return;
            case 1:
                EditCategoryActivity.onDeleteConfirmed((Category) this.that, (EditCategoryActivity) this.queryURL, dialog, which);
                return;
            case 2:
                NewMasterTaskActivity.confirmInsertTask((NewMasterTaskActivity) this.that, (MasterTask) this.queryURL, dialog, which);
                return;
            default:
                NewTaskActivity.restoreFinishedTaskByName((NewTaskActivity) this.that, (String) this.queryURL, dialog, which);
                return;
        }
    }
}
