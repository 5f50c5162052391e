/*
 * Adapts a one-argument c_2 call into one of three static NewMasterTaskActivity methods, chosen by
 * selector, and returns whatever that method returns.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.edit;

import com.zaltevik.cleanmyhouse.data.model.Category;
import com.zaltevik.cleanmyhouse.data.model.MasterTask;

import od.c_2;

public final class NewMasterTaskActivityFunction implements c_2 {
    public final int selector;
    public final NewMasterTaskActivity activity;

    public NewMasterTaskActivityFunction(NewMasterTaskActivity newMasterTaskActivity, int i) {
        selector = i;
        activity = newMasterTaskActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must match the branch: a MasterTask for selectors 0 and 1, a Category
        // otherwise, or the cast throws ClassCastException.
        switch (selector) {
            case 0:
                return NewMasterTaskActivity.restoreDeletedTask(activity, (MasterTask) obj);
            case 1:
                return NewMasterTaskActivity.bindLoadedTask(activity, (MasterTask) obj);
            default:
                return NewMasterTaskActivity.applyCategory(activity, (Category) obj);
        }
    }
}
