/*
 * Routes a dialog button click to one of two TimerFragment static actions, picked by the selector
 * fixed at construction; the fragment, dialog and button index pass through unchanged.
 */
package com.zaltevik.cleanmyhouse.features.main.today;

import android.content.DialogInterface;

public final class TimerFragmentDialogListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final TimerFragment fragment;

    public TimerFragmentDialogListener(TimerFragment fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (selector) {
            case 0:
                TimerFragment.openNotificationSettings(fragment, dialogInterface, i);
                return;
            // Any selector other than 0, not only 1, goes to the cancel-timer confirmation.
            default:
                TimerFragment.confirmCancelTimer(fragment, dialogInterface, i);
                return;
        }
    }
}
