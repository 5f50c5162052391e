/*
 * Shares one show listener across six sheet dialogs. When a dialog appears, the branch picks which
 * static handler runs, and that handler gets the stored target together with the dialog being
 * shown. Branches 0 to 4 cast the target to SheetDialog; only the default branch casts it to
 * MasterTaskChooserSheet.
 */
package com.zaltevik.cleanmyhouse.features.category.chooser;

import android.content.DialogInterface;

import com.zaltevik.cleanmyhouse.features.main.MenuBottomSheetFragment;
import com.zaltevik.cleanmyhouse.features.main.SyncLogBottomSheet;
import com.zaltevik.cleanmyhouse.features.main.today.SortTasksSheet;
import com.zaltevik.cleanmyhouse.features.mastertask.chooser.MasterTaskChooserSheet;
import com.zaltevik.cleanmyhouse.features.settings.backup.BackupResultSheet;

import sheet.SheetDialog;

public final class ChooserShowListener implements DialogInterface.OnShowListener {
    public final int branch;
    public final Object target;

    /**
     * Argument order is target first, then branch, the reverse of ChooserClickListener's
     * constructor.
     */
    public ChooserShowListener(Object target, int branch) {
        this.branch = branch;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // Values 0 through 4 name specific sheets; any other value reaches the master-task chooser
        // setup.
        switch (this.branch) {
            case 0:
                CategoryFragment.onDialogShow((SheetDialog) this.target, dialogInterface);
                return;
            case 1:
                MenuBottomSheetFragment.expandBottomSheet((SheetDialog) this.target, dialogInterface);
                return;
            case 2:
                SyncLogBottomSheet.expandBottomSheet((SheetDialog) this.target, dialogInterface);
                return;
            case 3:
                SortTasksSheet.onSheetShow((SheetDialog) this.target, dialogInterface);
                return;
            case 4:
                BackupResultSheet.onDialogShow((SheetDialog) this.target, dialogInterface);
                return;
            default:
                // A target that is not a MasterTaskChooserSheet fails this cast with
                // ClassCastException when the dialog shows.
                MasterTaskChooserSheet.onDialogShowSetup(
                        (MasterTaskChooserSheet) this.target, dialogInterface);
                return;
        }
    }
}
