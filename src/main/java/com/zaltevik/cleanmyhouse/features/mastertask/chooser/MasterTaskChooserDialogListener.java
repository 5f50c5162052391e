package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import android.content.DialogInterface;

import androidx.fragment.app.k0_2;

import com.zaltevik.cleanmyhouse.features.mastertask.list.MasterTaskListFragment;
import com.zaltevik.cleanmyhouse.features.taskhistory.TaskHistoryListFragment;

public final class MasterTaskChooserDialogListener implements DialogInterface.OnClickListener {
    public final int selector;
    /**
     * Its runtime type must match the selector: 0 needs a MasterTaskChooserSheet, 1 a
     * MasterTaskListFragment, anything else a TaskHistoryListFragment.
     */
    public final k0_2 fragment;

    public MasterTaskChooserDialogListener(k0_2 fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A mismatched pairing throws ClassCastException only when the button is clicked, not at
        // construction.
        switch (selector) {
            case 0:
                MasterTaskChooserSheet.onLeaveConfirmed((MasterTaskChooserSheet) fragment, dialogInterface, i);
                return;
            case 1:
                MasterTaskListFragment.onRestoreConfirmed((MasterTaskListFragment) fragment, dialogInterface, i);
                return;
            default:
                TaskHistoryListFragment.confirmDeleteAllTasksHistory((TaskHistoryListFragment) fragment, dialogInterface, i);
                return;
        }
    }
}
