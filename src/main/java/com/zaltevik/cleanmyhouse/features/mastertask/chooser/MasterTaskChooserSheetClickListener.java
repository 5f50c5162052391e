/*
 * Dispatches clicks from four sheet controls to static handlers on MasterTaskChooserSheet, passing
 * the sheet and the clicked view. Selectors 0, 1 and 2 map to add tasks, select toggle and expand
 * toggle.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import android.view.View;

public final class MasterTaskChooserSheetClickListener implements View.OnClickListener {
    public final int selector;
    public final MasterTaskChooserSheet sheet;

    public MasterTaskChooserSheetClickListener(MasterTaskChooserSheet masterTaskChooserSheet, int i) {
        selector = i;
        sheet = masterTaskChooserSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                MasterTaskChooserSheet.onAddTasksClicked(sheet, view);
                return;
            case 1:
                MasterTaskChooserSheet.onSelectToggleClicked(sheet, view);
                return;
            case 2:
                MasterTaskChooserSheet.onExpandToggleClicked(sheet, view);
                return;
            // Selector 3 and any value outside 0 to 2 go to the choose-date handler.
            default:
                MasterTaskChooserSheet.onChooseDateClicked(sheet, view);
                return;
        }
    }
}
