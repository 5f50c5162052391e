/*
 * Opens a choice dialog when a preference is clicked, picking the dark mode dialog or the
 * day-of-week dialog by kind.
 */
package com.zaltevik.cleanmyhouse.features.settings;

import androidx.preference.Preference;

public final class SettingsFragmentPreferenceChangeListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final SettingsFragment fragment;
    public final Preference targetPreference;

    public SettingsFragmentPreferenceChangeListener(SettingsFragment fragment, Preference targetPreference, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.targetPreference = targetPreference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The clicked preference is passed on, not the stored targetPreference, which this method
        // never reads.
        switch (kind) {
            case 0:
                fragment.showDarkModeDialog(preference);
                // Returning false reports the click to the preference framework as not handled.
                return false;
            default:
                fragment.showDayOfWeekDialog(preference);
                return false;
        }
    }
}
