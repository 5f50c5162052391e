/*
 * Refreshes the chooser sheet's button labels when called as a Kotlin Function0, then returns
 * Unit.INSTANCE.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MasterTaskChooserSheetSupplier implements Function0 {
    public final int selector;
    public final MasterTaskChooserSheet sheet;

    public MasterTaskChooserSheetSupplier(MasterTaskChooserSheet masterTaskChooserSheet, int i) {
        selector = i;
        sheet = masterTaskChooserSheet;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                // Selector 0 updates the add button text and then the select toggle text.
                sheet.updateAddButtonText(); sheet.updateSelectToggleText(); return Unit.INSTANCE;
            default:
                // Any other selector refreshes only the expand toggle text.
                sheet.updateExpandToggleText(); return Unit.INSTANCE;
        }
    }
}
