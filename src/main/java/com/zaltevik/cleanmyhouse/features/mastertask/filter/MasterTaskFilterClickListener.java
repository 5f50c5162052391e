/*
 * Routes a click to the filter fragment by kind. Kind 0 clears everything through clearAll, and
 * any other kind calls selectAll, so one listener class serves two buttons.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.filter;

import android.view.View;

public final class MasterTaskFilterClickListener implements View.OnClickListener {
    public final int kind;
    public final MasterTaskFilterFragment fragment;

    public MasterTaskFilterClickListener(MasterTaskFilterFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.clearAll();
                return;
            // Every kind other than 0, not just 1, lands here and selects all.
            default:
                fragment.selectAll();
                return;
        }
    }
}
