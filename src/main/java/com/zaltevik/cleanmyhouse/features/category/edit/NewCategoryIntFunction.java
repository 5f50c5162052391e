/*
 * Adapts NewCategoryFragment callbacks to a Kotlin one-argument function. Branch 0 receives a
 * loaded Category, and every other branch receives a boxed Integer count that is unboxed before
 * forwarding.
 */
package com.zaltevik.cleanmyhouse.features.category.edit;

import com.zaltevik.cleanmyhouse.data.model.Category;

import kotlin.jvm.functions.Function1;

public final class NewCategoryIntFunction implements Function1 {
    public final int branch;
    public final NewCategoryFragment fragment;

    public NewCategoryIntFunction(NewCategoryFragment newCategoryFragment, int branch) {
        this.branch = branch;
        this.fragment = newCategoryFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.branch) {
            case 0:
                // The forwarder's result is returned as is, so the caller gets whatever that
                // method yields.
                return NewCategoryFragment.forwardCategoryLoaded(
                        this.fragment, (Category) value);
            case 1:
                // Unboxing throws NullPointerException on a null value and ClassCastException if
                // the value is not an Integer.
                int intValue = ((Integer) value).intValue();
                return NewCategoryFragment.updateMasterTaskCount(this.fragment, intValue);
            case 2:
                int intValue2 = ((Integer) value).intValue();
                return NewCategoryFragment.updateFinishedTaskCount(this.fragment, intValue2);
            default:
                int intValue3 = ((Integer) value).intValue();
                return NewCategoryFragment.updateTaskCount(this.fragment, intValue3);
        }
    }
}
