/*
 * Defers building SyncManager's dependencies: invoke passes the captured manager to one factory,
 * chosen by id, and caches nothing.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data;

import kotlin.jvm.functions.Function0;

// Shared lambda holder: the id selects which SyncManager lambda to run.
public final class SyncManagerCall implements Function0 {
    public final int id;
    public final SyncManager manager;

    public SyncManagerCall(SyncManager syncManager, int i) {
        this.id = i;
        this.manager = syncManager;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return SyncManager.createApiService(this.manager);
            case 1:
                return SyncManager.createDatabase(this.manager);
            case 2:
                return SyncManager.createPreferences(this.manager);
            default:
                // Any id other than 0, 1 or 2 lands here, so an out-of-range id yields the device
                // store rather than failing.
                return SyncManager.createDeviceStore(this.manager);
        }
    }
}
