/*
 * Finishes the edit activity when invoked as a Kotlin Function0 and returns Unit.INSTANCE.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.edit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NewMasterTaskActivitySupplier implements Function0 {
    public final int selector;
    public final NewMasterTaskActivity activity;

    public NewMasterTaskActivitySupplier(NewMasterTaskActivity newMasterTaskActivity, int i) {
        selector = i;
        activity = newMasterTaskActivity;
    }

    @Override
    public final Object invoke() {
        // Every selector, 0 through 3 and any other value, calls finish, so the value given to the
        // constructor does not change the outcome.
        switch (selector) {
            case 0:
                activity.finish(); return Unit.INSTANCE;
            case 1:
                activity.finish(); return Unit.INSTANCE;
            case 2:
                activity.finish(); return Unit.INSTANCE;
            case 3:
                activity.finish(); return Unit.INSTANCE;
            default:
                activity.finish(); return Unit.INSTANCE;
        }
    }
}
