/*
 * Passes a click on a chooser header to one of two static handlers of the header view holder,
 * along with the holder, adapter and view. Selector 0 is the row click; any other value is the
 * checkbox click.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import android.view.View;

public final class MasterTaskChooserHeaderClickListener implements View.OnClickListener {
    public final int selector;
    public final MasterTaskChooserAdapter.HeaderViewHolder holder;
    public final MasterTaskChooserAdapter adapter;

    public MasterTaskChooserHeaderClickListener(MasterTaskChooserAdapter.HeaderViewHolder headerViewHolder, MasterTaskChooserAdapter masterTaskChooserAdapter, int i) {
        selector = i;
        holder = headerViewHolder;
        adapter = masterTaskChooserAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                MasterTaskChooserAdapter.HeaderViewHolder.onRowClick(holder, adapter, view);
                return;
            // Selector 1 and any other non-zero value land here.
            default:
                MasterTaskChooserAdapter.HeaderViewHolder.onCheckboxClick(holder, adapter, view);
                return;
        }
    }
}
