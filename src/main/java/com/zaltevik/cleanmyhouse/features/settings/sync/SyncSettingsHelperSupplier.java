/*
 * Supplies sync objects built from the helper when invoked, with kind 0 producing the sync
 * preferences and any other kind the sync manager. Each invoke calls the matching static factory
 * on SyncSettingsHelper.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

public final class SyncSettingsHelperSupplier implements od.a_2 {
    public final int kind;
    public final SyncSettingsHelper helper;

    public SyncSettingsHelperSupplier(SyncSettingsHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SyncSettingsHelper.createSyncPrefs(helper);
            default:
                return SyncSettingsHelper.createSyncManager(helper);
        }
    }
}
