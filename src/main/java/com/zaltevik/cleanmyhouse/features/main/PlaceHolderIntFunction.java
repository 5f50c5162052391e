package com.zaltevik.cleanmyhouse.features.main;

import functions.Function1;

/**
 * Both branches take an Integer, and the handler's result becomes invoke's return value.
 */
public final class PlaceHolderIntFunction implements Function1 {
    public final int branch;
    public final PlaceHolderFragment fragment;

    public PlaceHolderIntFunction(PlaceHolderFragment placeHolderFragment, int branch) {
        this.branch = branch;
        this.fragment = placeHolderFragment;
    }

    @Override // functions.Function1
    public final Object invoke(Object value) {
        int branch = this.branch;
        // Unboxing happens before the switch. A null or non-Integer value therefore throws before
        // either handler runs.
        int intValue = ((Integer) value).intValue();
        switch (branch) {
            case 0:
                return PlaceHolderFragment.onPreviousDaysChanged(this.fragment, intValue);
            default:
                return PlaceHolderFragment.onPreviousDaysLoaded(this.fragment, intValue);
        }
    }
}
