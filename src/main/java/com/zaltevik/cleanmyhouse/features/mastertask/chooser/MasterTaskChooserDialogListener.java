/*
 * Serves dialog buttons for three fragment types, chosen by selector: closing the chooser sheet,
 * starting a master list restore, or confirming deletion of all task history. The fragment is kept
 * as a plain Fragment and cast in each branch.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.zaltevik.cleanmyhouse.features.mastertask.list.MasterTaskListFragment;
import com.zaltevik.cleanmyhouse.features.taskhistory.TaskHistoryListFragment;

public final class MasterTaskChooserDialogListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final Fragment fragment;

    public MasterTaskChooserDialogListener(Fragment fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (selector) {
            case 0:
                // Selector 0 needs a MasterTaskChooserSheet or the cast throws ClassCastException;
                // it cancels the dialog before dismissing the sheet.
                dialogInterface.cancel(); ((MasterTaskChooserSheet) fragment).dismiss();
                return;
            // Selector 1 needs a MasterTaskListFragment; it marks a restore in progress before
            // calling restoreMasterList with a null argument.
            case 1:
                ((MasterTaskListFragment) fragment).setRestoreInProgress$app(true); ((MasterTaskListFragment) fragment).restoreMasterList((String) null);
                return;
            // Any other selector needs a TaskHistoryListFragment.
            default:
                ((TaskHistoryListFragment) fragment).confirmDeleteAllTasksHistory(dialogInterface);
                return;
        }
    }
}
