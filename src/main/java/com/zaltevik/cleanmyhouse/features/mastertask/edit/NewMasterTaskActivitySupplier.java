package com.zaltevik.cleanmyhouse.features.mastertask.edit;

import od.a_2;

public final class NewMasterTaskActivitySupplier implements a_2 {
    public final int selector;
    public final NewMasterTaskActivity activity;

    public NewMasterTaskActivitySupplier(NewMasterTaskActivity newMasterTaskActivity, int i) {
        selector = i;
        activity = newMasterTaskActivity;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 3 map to edit, insert, restore and plain finish. Any other value, not
        // only 4, runs the confirm path.
        switch (selector) {
            case 0:
                return NewMasterTaskActivity.finishAfterEdit(activity);
            case 1:
                return NewMasterTaskActivity.finishAfterInsert(activity);
            case 2:
                return NewMasterTaskActivity.finishAfterRestore(activity);
            case 3:
                return NewMasterTaskActivity.finishActivity(activity);
            default:
                return NewMasterTaskActivity.finishAfterConfirm(activity);
        }
    }
}
