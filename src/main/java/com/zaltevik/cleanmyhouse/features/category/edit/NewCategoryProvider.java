package com.zaltevik.cleanmyhouse.features.category.edit;

import kotlin.jvm.functions.Function0;

/**
 * Branch 0 ends an insert, any other value an update (NewCategoryFragment.onSave); both tell the host the save is complete.
 */
public final class NewCategoryProvider implements Function0 {
    public final int branch;
    public final NewCategoryFragment fragment;

    public NewCategoryProvider(NewCategoryFragment newCategoryFragment, int branch) {
        this.branch = branch;
        this.fragment = newCategoryFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int branch = this.branch;
        NewCategoryFragment newCategoryFragment = this.fragment;
        switch (branch) {
            case 0:
                newCategoryFragment.getMCallback().onSaveComplete(); return kotlin.Unit.INSTANCE;
            default:
                newCategoryFragment.getMCallback().onSaveComplete(); return kotlin.Unit.INSTANCE;
        }
    }
}
