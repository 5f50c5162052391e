/*
 * Forwards a choice made in a settings dialog to a static SettingsFragment handler. It carries
 * along the Preference that the dialog edits, so the handler can update it.
 */
package com.zaltevik.cleanmyhouse.features.settings;

import android.content.DialogInterface;

import androidx.preference.Preference;

public final class SettingsFragmentDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;
    public final Preference preference;

    public SettingsFragmentDialogListener(SettingsFragment fragment, Preference preference, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // Kind 0 handles the dark mode choice.
                SettingsFragment.onDarkModeDialogClick(fragment, preference, dialogInterface, i);
                break;
            default:
                // Any nonzero kind handles the first-day-of-week choice, and the clicked index i
                // is passed on exactly as the dialog supplies it.
                SettingsFragment.onFirstDayOfWeekDialogClick(fragment, preference, dialogInterface, i);
                break;
        }
    }
}
