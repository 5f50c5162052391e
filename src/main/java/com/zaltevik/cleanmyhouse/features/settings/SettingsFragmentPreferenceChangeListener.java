package com.zaltevik.cleanmyhouse.features.settings;

import androidx.preference.Preference;
import androidx.preference.n_2;

/**
 * Two preferences are involved. targetPreference is captured at construction, preference is the
 * one clicked, and both reach the handler.
 */
public final class SettingsFragmentPreferenceChangeListener implements n_2 {
    public final int kind;
    public final SettingsFragment fragment;
    public final Preference targetPreference;

    public SettingsFragmentPreferenceChangeListener(SettingsFragment fragment, Preference targetPreference, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.targetPreference = targetPreference;
    }

    @Override
    public final boolean i(Preference preference) {
        switch (kind) {
            case 0:
                return SettingsFragment.onDarkModePreferenceClick(fragment, targetPreference, preference);
            // Any kind other than 0 goes to the first-day-of-week handler.
            default:
                return SettingsFragment.onFirstDayOfWeekPreferenceClick(fragment, targetPreference, preference);
        }
    }
}
