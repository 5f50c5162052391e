package com.zaltevik.cleanmyhouse.features.archive;

import android.content.DialogInterface;

import com.zaltevik.cleanmyhouse.features.category.edit.EditCategoryActivity;
import com.zaltevik.cleanmyhouse.features.category.edit.NewCategoryFragment;
import com.zaltevik.cleanmyhouse.features.main.MainActivity;
import com.zaltevik.cleanmyhouse.features.main.all.AllTasksListFragment;
import com.zaltevik.cleanmyhouse.features.main.all.AllTasksListFragment$1;
import com.zaltevik.cleanmyhouse.features.main.today.TimerFragment;
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment;
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment$1;
import com.zaltevik.cleanmyhouse.features.mastertask.chooser.MasterTaskChooserSheet;
import com.zaltevik.cleanmyhouse.features.mastertask.edit.NewMasterTaskActivity;
import com.zaltevik.cleanmyhouse.features.mastertask.list.MasterTaskListFragment;
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity;
import com.zaltevik.cleanmyhouse.features.taskhistory.TaskHistoryListFragment;
import com.zaltevik.cleanmyhouse.ui.DatePickerHistoryFragment;

/**
 * Stateless listener for negative or cancel buttons. Every handler receives only the dialog and
 * the clicked button, so instances carry no state beyond kind.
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
                ArchiveListFragment.cancelTaskDeleteDialog(dialog, which);
                return;
            case 1:
                ArchiveListFragment$1.cancelDeleteTasks(dialog, which);
                return;
            case 2:
                EditCategoryActivity.onDeleteCancelled(dialog, which);
                return;
            case 3:
                NewCategoryFragment.dismissFinishedTasksDialog(dialog, which);
                return;
            case 4:
                NewCategoryFragment.dismissTasksDialog(dialog, which);
                return;
            case 5:
                NewCategoryFragment.dismissMasterTasksDialog(dialog, which);
                return;
            case 6:
                MainActivity.onFilterDialogCancelled(dialog, which);
                return;
            case 7:
                AllTasksListFragment$1.cancelFinishTasks(dialog, which);
                return;
            case 8:
                AllTasksListFragment$1.cancelDeleteTasks(dialog, which);
                return;
            case 9:
                AllTasksListFragment.DatePickerFragment.cancelDialog(dialog, which);
                return;
            case 10:
                TimerFragment.cancelPermissionRequest(dialog, which);
                return;
            case 11:
                TimerFragment.dismissCancelDialog(dialog, which);
                return;
            case 12:
                TodayTaskListFragment.dismissDeleteDialog(dialog, which);
                return;
            case 13:
                TodayTaskListFragment.dismissCancelDialog(dialog, which);
                return;
            case 14:
                TodayTaskListFragment$1.cancelFinishDialog(dialog, which);
                return;
            case 15:
                TodayTaskListFragment$1.cancelDeleteDialog(dialog, which);
                return;
            case 16:
                TodayTaskListFragment.DatePickerFragment.dismissDatePickerCancelDialog(dialog, which);
                return;
            case 17:
                MasterTaskChooserSheet.onLeaveDialogCancelled(dialog, which);
                return;
            case 18:
                MasterTaskChooserSheet.onAddDialogCancelled(dialog, which);
                return;
            case 19:
                NewMasterTaskActivity.cancelDialog(dialog, which);
                return;
            case 20:
                MasterTaskListFragment.onRestoreCancelled(dialog, which);
                return;
            case 21:
                NewTaskActivity.cancelDeleteDialog(dialog, which);
                return;
            case 22:
                NewTaskActivity.dismissDeleteFinished(dialog, which);
                return;
            case 23:
                NewTaskActivity.dismissAddDialog(dialog, which);
                return;
            case 24:
                NewTaskActivity.dismissDialog(dialog, which);
                return;
            case 25:
                NewTaskActivity.cancelDialog(dialog, which);
                return;
            case 26:
                NewTaskActivity.dismissRestoreDialog(dialog, which);
                return;
            case 27:
                NewTaskActivity.dismissDeleteDialog(dialog, which);
                return;
            case 28:
                TaskHistoryListFragment.cancelDeleteAllDialog(dialog, which);
                return;
            // Covers kind 29 and every other unmatched value, including negatives.
            default:
                DatePickerHistoryFragment.cancelDialog(dialog, which);
                return;
        }
    }
}
