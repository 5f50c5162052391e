package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import od.a_2;

public final class MasterTaskChooserSheetSupplier implements a_2 {
    public final int selector;
    public final MasterTaskChooserSheet sheet;

    public MasterTaskChooserSheetSupplier(MasterTaskChooserSheet masterTaskChooserSheet, int i) {
        selector = i;
        sheet = masterTaskChooserSheet;
    }

    @Override
    public final Object invoke() {
        // Selector 0 reacts to a selection change; any other value reacts to an expand-state
        // change.
        switch (selector) {
            case 0:
                return MasterTaskChooserSheet.onSelectionChanged(sheet);
            default:
                return MasterTaskChooserSheet.onExpandStateChanged(sheet);
        }
    }
}
