package com.zaltevik.cleanmyhouse.features.settings;

import androidx.preference.Preference;
import androidx.preference.n_2;

import f.b_2;

/**
 * One instance serves either a preference click or a result callback, and kind selects which.
 */
public final class SettingsFragmentPreferenceListener implements n_2, b_2 {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsFragmentPreferenceListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void a(Object obj) {
        switch (kind) {
            // Only kind 5 receives the sync-login result. Every other kind is treated as a
            // permission result and must receive a Boolean.
            case 5:
                SettingsFragment.onSyncLoginResult(fragment, (f.a_2) obj);
                break;
            default:
                SettingsFragment.onPermissionResult(fragment, (Boolean) obj);
                break;
        }
    }

    @Override
    public final boolean i(Preference preference) {
        switch (kind) {
            case 0:
                return SettingsFragment.onSignInPreferenceClick(fragment, preference);
            case 1:
                return SettingsFragment.onSignOutPreferenceClick(fragment, preference);
            case 2:
                return SettingsFragment.onBackupDiagnosticsPreferenceClick(fragment, preference);
            case 3:
                return SettingsFragment.onReminderPreferenceClick(fragment, preference);
            case 4:
                return SettingsFragment.onCelebrationPreferenceClick(fragment, preference);
            // Kind 5, kind 6 and any unlisted kind all fall through to the backup handler.
            case 5:
            default:
                return SettingsFragment.onBackupPreferenceClick(fragment, preference);
            case 7:
                return SettingsFragment.onRestorePreferenceClick(fragment, preference);
        }
    }
}
