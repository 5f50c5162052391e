/*
 * Adds the captured list of master tasks to the sheet when a dialog button is pressed. The list is
 * fixed at construction and passed to addMasterTasks as is.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class MasterTaskChooserSheetDialogListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final MasterTaskChooserSheet sheet;
    public final ArrayList list;

    public MasterTaskChooserSheetDialogListener(MasterTaskChooserSheet masterTaskChooserSheet, ArrayList arrayList, int i) {
        selector = i;
        sheet = masterTaskChooserSheet;
        list = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both selectors make the same call, so the selector does not change the result.
        switch (selector) {
            case 0:
                sheet.addMasterTasks(list);
                return;
            default:
                sheet.addMasterTasks(list);
                return;
        }
    }
}
