/*
 * Kotlin one-argument function that forwards a previous-days value to PlaceHolderFragment, using
 * the branch to pick the changed or the loaded handler.
 */
package com.zaltevik.cleanmyhouse.features.main;

import kotlin.jvm.functions.Function1;

/**
 * Both branches take an Integer (the previous-days count) and return Unit.
 */
public final class PlaceHolderIntFunction implements Function1 {
    public final int branch;
    public final PlaceHolderFragment fragment;

    public PlaceHolderIntFunction(PlaceHolderFragment placeHolderFragment, int branch) {
        this.branch = branch;
        this.fragment = placeHolderFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int branch = this.branch;
        // Unboxing happens before the switch, so a null or non-Integer value fails for both
        // branches before any fragment method runs.
        int intValue = ((Integer) value).intValue();
        switch (branch) {
            case 0:
                this.fragment.onPreviousDaysChanged(intValue); return kotlin.Unit.INSTANCE;
            default:
                this.fragment.onPreviousDaysLoaded(intValue); return kotlin.Unit.INSTANCE;
        }
    }
}
