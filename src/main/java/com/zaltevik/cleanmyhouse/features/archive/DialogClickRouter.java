package com.zaltevik.cleanmyhouse.features.archive;

import android.content.DialogInterface;

/**
 * Stateless listener for negative or cancel buttons. Every handler receives only the dialog and
 * the clicked button, so instances carry no state beyond kind. Each kind cancels or dismisses the
 * dialog itself; the comment on each case names the screen and handler it serves.
 */
public final class DialogClickRouter implements DialogInterface.OnClickListener {
    // selects which handler onClick() calls
    public final int kind;

    public DialogClickRouter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind values are fixed by the code that constructs these listeners. Renumbering a case
        // must be matched there, or the wrong handler runs.
        switch (this.kind) {
            // Kinds 0-1 serve the archive list, 2-5 category editing, 6-16 the main screen lists,
            // date picker and timer, 17-20 master tasks, and 21-27 the task editor.
            case 0:
                dialog.cancel(); // ArchiveListFragment: cancelTaskDeleteDialog
                return;
            case 1:
                dialog.cancel(); // ArchiveListFragment: cancelDeleteTasks
                return;
            case 2:
                dialog.cancel(); // EditCategoryActivity: onDeleteCancelled
                return;
            case 3:
                dialog.dismiss(); // NewCategoryFragment: dismissFinishedTasksDialog
                return;
            case 4:
                dialog.dismiss(); // NewCategoryFragment: dismissTasksDialog
                return;
            case 5:
                dialog.dismiss(); // NewCategoryFragment: dismissMasterTasksDialog
                return;
            case 6:
                dialog.cancel(); // MainActivity: onFilterDialogCancelled
                return;
            case 7:
                dialog.cancel(); // AllTasksListFragment: cancelFinishTasks
                return;
            case 8:
                dialog.cancel(); // AllTasksListFragment: cancelDeleteTasks
                return;
            case 9:
                dialog.cancel(); // AllTasksListFragment.DatePickerFragment: cancelDialog
                return;
            case 10:
                dialog.cancel(); // TimerFragment: cancelPermissionRequest
                return;
            case 11:
                dialog.dismiss(); // TimerFragment: dismissCancelDialog
                return;
            case 12:
                dialog.dismiss(); // TodayTaskListFragment: dismissDeleteDialog
                return;
            case 13:
                dialog.dismiss(); // TodayTaskListFragment: dismissCancelDialog
                return;
            case 14:
                dialog.cancel(); // TodayTaskListFragment: cancelFinishDialog
                return;
            case 15:
                dialog.cancel(); // TodayTaskListFragment: cancelDeleteDialog
                return;
            case 16:
                dialog.dismiss(); // TodayTaskListFragment.DatePickerFragment: dismissDatePickerCancelDialog
                return;
            case 17:
                dialog.cancel(); // MasterTaskChooserSheet: onLeaveDialogCancelled
                return;
            case 18:
                dialog.cancel(); // MasterTaskChooserSheet: onAddDialogCancelled
                return;
            case 19:
                dialog.cancel(); // NewMasterTaskActivity: cancelDialog
                return;
            case 20:
                dialog.cancel(); // MasterTaskListFragment: onRestoreCancelled
                return;
            case 21:
                dialog.cancel(); // NewTaskActivity: cancelDeleteDialog
                return;
            case 22:
                dialog.dismiss(); // NewTaskActivity: dismissDeleteFinished
                return;
            case 23:
                dialog.dismiss(); // NewTaskActivity: dismissAddDialog
                return;
            case 24:
                dialog.dismiss(); // NewTaskActivity: dismissDialog
                return;
            case 25:
                dialog.cancel(); // NewTaskActivity: cancelDialog
                return;
            case 26:
                dialog.dismiss(); // NewTaskActivity: dismissRestoreDialog
                return;
            case 27:
                dialog.dismiss(); // NewTaskActivity: dismissDeleteDialog
                return;
            case 28:
                dialog.cancel(); // TaskHistoryListFragment: cancelDeleteAllDialog
                return;
            // Covers kind 29 and every other unmatched value, including negatives.
            default:
                dialog.cancel(); // DatePickerHistoryFragment: cancelDialog
                return;
        }
    }
}
