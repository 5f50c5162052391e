/*
 * Dispatches a preference click to one of six static SyncSettingsHelper handlers chosen by kind.
 * It passes the helper and the clicked preference, and returns the handler's boolean unchanged.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

import androidx.preference.Preference;
import androidx.preference.n_2;

public final class SyncSettingsPreferenceListener implements n_2 {
    public final int kind;
    public final SyncSettingsHelper helper;

    public SyncSettingsPreferenceListener(SyncSettingsHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final boolean i(Preference preference) {
        switch (kind) {
            case 0:
                // Kinds 0 to 4 each map to one handler, in this order: login, logout, sync now,
                // status and diagnostics.
                return SyncSettingsHelper.onSyncLoginPreferenceClick(helper, preference);
            case 1:
                return SyncSettingsHelper.onSyncLogoutPreferenceClick(helper, preference);
            case 2:
                return SyncSettingsHelper.onSyncNowPreferenceClick(helper, preference);
            case 3:
                return SyncSettingsHelper.onSyncStatusPreferenceClick(helper, preference);
            case 4:
                return SyncSettingsHelper.onSyncDiagnosticsPreferenceClick(helper, preference);
            default:
                // Kind 5 and any other unlisted value, including negatives, go to the reset
                // handler.
                return SyncSettingsHelper.onSyncResetPreferenceClick(helper, preference);
        }
    }
}
