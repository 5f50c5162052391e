/*
 * Adapts a single-argument callback onto the task list fragment. It chooses the handler by kind
 * and casts the argument to suit that handler.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.list;

import od.c_2;

public final class MasterTaskListFunction implements c_2 {
    public final int kind;
    public final MasterTaskListFragment fragment;

    public MasterTaskListFunction(MasterTaskListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // Kind 0 expects an Integer position, and a null argument would fail on unboxing.
                return MasterTaskListFragment.onPositionSelected(fragment, ((Integer) obj).intValue());
            default:
                // Any other kind expects a String, so passing an Integer here fails the cast.
                return MasterTaskListFragment.onTextEntered(fragment, (String) obj);
        }
    }
}
