/*
 * Binds two filter buttons to one listener: branch 0 calls the fragment's clearAll and any other
 * value calls selectAll. The clicked view itself is ignored.
 */
package com.zaltevik.cleanmyhouse.features.category.filter;

import android.view.View;

public final class FilterFragmentClickListener implements View.OnClickListener {
    public final int branch;
    public final FilterFragment fragment;

    public FilterFragmentClickListener(FilterFragment filterFragment, int branch) {
        this.branch = branch;
        this.fragment = filterFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.branch) {
            case 0:
                this.fragment.clearAll();
                return;
            default:
                this.fragment.selectAll();
                return;
        }
    }
}
