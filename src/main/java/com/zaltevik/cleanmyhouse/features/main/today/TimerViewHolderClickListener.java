/*
 * Sends a click to the timer view holder's reset or save handler. The selector is not passed in;
 * it is set by which constructor runs, so argument order decides the action.
 */
package com.zaltevik.cleanmyhouse.features.main.today;

import android.view.View;

public final class TimerViewHolderClickListener implements View.OnClickListener {
    public final int selector;
    public final TimerFragment.ViewHolder holder;
    public final TimerFragment fragment;

    /**
     * Holder first, fragment second sets selector 1, so a click saves.
     */
    public TimerViewHolderClickListener(TimerFragment.ViewHolder viewHolder, TimerFragment fragment) {
        selector = 1;
        holder = viewHolder;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                TimerFragment fragment = this.fragment;
                holder.onResetClicked();
                return;
            default:
                holder.onSaveClicked();
                return;
        }
    }

    /**
     * Fragment first, holder second sets selector 0, so a click resets.
     */
    public TimerViewHolderClickListener(TimerFragment fragment, TimerFragment.ViewHolder viewHolder) {
        selector = 0;
        this.fragment = fragment;
        holder = viewHolder;
    }
}
