package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService

class SyncManager(
    private val db: AppDatabase,
    private val api: CmhApiService,
    private val syncPrefs: SyncPreferences
) {

    suspend fun syncDelta(): SyncResult {
        try {
            if (!syncPrefs.isLoggedIn) {
                return SyncResult.Error("Not logged in")
            }

            // Check access (cached)
            val accessCheckTtlMs = 300_000L
            // A zero or unset lastAccessCheckAt gives a huge age, so the first call always checks.
            // The TTL of 300_000 ms is five minutes: a check at 10:00:00 is reused until 10:05:00.
            // A cached denial is never reused, because hasAccess == false forces a recheck.
            val cacheAge = System.currentTimeMillis() - syncPrefs.lastAccessCheckAt
            if (cacheAge > accessCheckTtlMs || !syncPrefs.hasAccess) {
                val accessResponse = api.checkSyncAccess()
                if (!accessResponse.isSuccessful) {
                    return SyncResult.Error("Failed to check sync access: ${accessResponse.message()}")
                }
                val body = accessResponse.body()
                if (body == null || !body.hasAccess) {
                    // Persisting the denial makes the next call ask the server again instead of
                    // trusting the cache.
                    syncPrefs.hasAccess = false
                    return SyncResult.Error("Sync access not enabled for your account")
                }
                syncPrefs.hasAccess = true
                syncPrefs.tier = body.tier
                syncPrefs.serverHasData = body.hasData
                // The timestamp is written only after a successful grant, so failed checks never
                // extend the cache.
                syncPrefs.lastAccessCheckAt = System.currentTimeMillis()
            }

            // Register the FCM token before syncing.
            try {
                // Token registration must not block syncing, so any exception here is dropped and
                // the sync carries on.
                registerFcmToken()
            } catch (e: Exception) {
                // Best-effort — ignore failures silently
            }

            // If mappings are not initialized, force a full sync
            if (!syncPrefs.mappingsInitialized && syncPrefs.lastSyncAt != null) {
                // These two repairs run in this order so that afterwards mappingsInitialized and
                // lastSyncAt agree. Either both are set, or lastSyncAt is null and mappings are
                // uninitialized.
                android.util.Log.w("SyncManager", "syncDelta(): mappings not initialized \u2014 clearing lastSyncAt to force full sync")
                syncPrefs.lastSyncAt = null
            }
            if (syncPrefs.mappingsInitialized && syncPrefs.lastSyncAt == null) {
                android.util.Log.w("SyncManager", "syncDelta(): mappingsInitialized but no lastSyncAt \u2014 resetting mappings")
                syncPrefs.mappingsInitialized = false
            }

            // This is read only after the repairs above, so the first-sync checks below see the
            // reconciled state.
            val lastSyncAt = syncPrefs.lastSyncAt

            // CRITICAL: If this is our first sync (lastSyncAt == null) and server already has data,
            // a full download is required instead of a delta, because we have no mappings.
            if (lastSyncAt == null && syncPrefs.serverHasData && !syncPrefs.mappingsInitialized) {
                android.util.Log.w("SyncManager", "syncDelta() blocked: lastSyncAt is null but server has data. Use fullDownload().")
                // No local changes are sent in this case; the caller must do a full download
                // first.
                return SyncResult.Error("Initial sync required \u2014 use Replace from cloud")
            }

            // CRITICAL: If this is our first sync AND there's no server data,
            // do a full upload instead of a delta.
            if (lastSyncAt == null && !syncPrefs.serverHasData && !syncPrefs.mappingsInitialized) {
                android.util.Log.d("SyncManager", "syncDelta(): first sync with no server data. Switching to fullUpload().")
                // The outcome of fullUpload is returned as is; no delta is compiled.
                return fullUpload()
            }

            // Compile delta (incremental — only changed items since lastSyncAt)
            val deviceId = syncPrefs.deviceId

            // Get unsynced ChangeLog entries
            val unsyncedEntries = db.changeLogDao().getUnsynced()
            // The IDs are captured now, so only these entries are marked synced later. Entries
            // logged during the network call stay unsynced for the next run.
            val entryIds = unsyncedEntries.map { it.id }
            android.util.Log.d("SyncManager", "syncDelta: ${unsyncedEntries.size} unsynced changelog entries")

            // Batch-load all entities we need
            val categoryIds = mutableListOf<Int>()
            val taskIds = mutableListOf<Int>()
            val taskHistoryIds = mutableListOf<Int>()
            val masterTaskIds = mutableListOf<Int>()

            // Entries with any other entityType load no entity but are still passed to
            // DeltaCompiler.
            for (entry in unsyncedEntries) {
                when (entry.entityType) {
                    "CATEGORY" -> categoryIds.add(entry.entityId)
                    "TASK" -> taskIds.add(entry.entityId)
                    "TASK_HISTORY" -> taskHistoryIds.add(entry.entityId)
                    "MASTER_TASK" -> masterTaskIds.add(entry.entityId)
                }
            }

            // Empty ID lists skip the DAO query entirely.
            val categoryMap = if (categoryIds.isNotEmpty()) {
                db.categoryDao().getByIds(categoryIds).associateBy { it.id }
            } else emptyMap()
            val taskMap = if (taskIds.isNotEmpty()) {
                db.taskDao().getByIds(taskIds).associateBy { it.id }
            } else emptyMap()
            val taskHistoryMap = if (taskHistoryIds.isNotEmpty()) {
                db.taskHistoryDao().getByIds(taskHistoryIds).associateBy { it.id }
            } else emptyMap()
            val masterTaskMap = if (masterTaskIds.isNotEmpty()) {
                db.masterTaskDao().getByIds(masterTaskIds).associateBy { it.id }
            } else emptyMap()

            val request = DeltaCompiler.compile(
                changeLogEntries = unsyncedEntries,
                categoryMap = categoryMap,
                taskMap = taskMap,
                taskHistoryMap = taskHistoryMap,
                masterTaskMap = masterTaskMap,
                lastSyncAt = lastSyncAt,
                deviceId = deviceId
            )

            // Send to server
            val response = api.syncDelta(request)
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string() ?: "Unknown error"
                return SyncResult.Error("Delta sync failed (${response.message()}): $errorBody")
            }

            // Every early return here leaves the changelog unmarked and lastSyncAt unchanged, so
            // the same changes are resent next time.
            val syncData = response.body() ?: return SyncResult.Error("Empty response from server")

            // DIAGNOSTIC: Log validation errors if present
            if (syncData.validationErrors?.isNotEmpty() == true) {
                android.util.Log.e("SyncManager", "SERVER VALIDATION ERRORS: ${syncData.validationErrors.size} record(s) rejected:")
                syncData.validationErrors.forEach { error ->
                    android.util.Log.e("SyncManager", "  ${error.entityType} local_id=${error.localId}: ${error.errors}")
                }
            }

            // DIAGNOSTIC: Log when sent deletions were not processed by the server
            val serverCounts = syncData.counts
            if (serverCounts != null) {
                // These checks only log; a zero delete count does not fail the sync.
                if (request.categories.deletes.isNotEmpty() && serverCounts.categoriesDeleted == 0) {
                    android.util.Log.e("SyncManager", "MAPPING BUG: sent ${request.categories.deletes.size} cat deletes but server processed 0 \u2014 device mappings may be missing!")
                }
                if (request.tasks.deletes.isNotEmpty() && serverCounts.tasksDeleted == 0) {
                    android.util.Log.e("SyncManager", "MAPPING BUG: sent ${request.tasks.deletes.size} task deletes but server processed 0 \u2014 device mappings may be missing!")
                }
                if (request.taskHistories.deletes.isNotEmpty() && serverCounts.taskHistoriesDeleted == 0) {
                    android.util.Log.e("SyncManager", "MAPPING BUG: sent ${request.taskHistories.deletes.size} hist deletes but server processed 0 \u2014 device mappings may be missing!")
                }
                if (request.masterTasks.deletes.isNotEmpty() && serverCounts.masterTasksDeleted == 0) {
                    android.util.Log.e("SyncManager", "MAPPING BUG: sent ${request.masterTasks.deletes.size} mt deletes but server processed 0 \u2014 device mappings may be missing!")
                }
            }

            // Merge server response into local DB
            val mergeResult = mergeServerResponse(syncData)

            // Send new mappings back to server
            if (mergeResult.newMappings.isNotEmpty()) {
                // Mappings are sent only after the merge, since the merge is what produces them.
                sendNewMappings(deviceId, mergeResult.newMappings)
            }

            // Mark changelog entries as synced
            if (entryIds.isNotEmpty()) {
                // Only the captured IDs are marked. deleteSynced then purges every synced row,
                // including ones marked earlier.
                db.changeLogDao().markSyncedByIds(entryIds)
            }
            db.changeLogDao().deleteSynced()

            // Combine server confirmation counts with local merge counts
            val sc = syncData.counts
            // A null counts object yields zeros. Updates and deletes are summed into one figure
            // per entity, e.g. 3 updated + 2 deleted tasks report 5.
            val counts = SyncCounts(
                // From server confirmation: created, then updated + deleted
                sc?.categoriesCreated ?: 0,
                (sc?.categoriesUpdated ?: 0) + (sc?.categoriesDeleted ?: 0),
                // Tasks
                sc?.tasksCreated ?: 0,
                (sc?.tasksUpdated ?: 0) + (sc?.tasksDeleted ?: 0),
                // TaskHistories
                sc?.taskHistoriesCreated ?: 0,
                (sc?.taskHistoriesUpdated ?: 0) + (sc?.taskHistoriesDeleted ?: 0),
                // MasterTasks
                sc?.masterTasksCreated ?: 0,
                (sc?.masterTasksUpdated ?: 0) + (sc?.masterTasksDeleted ?: 0),
                // From local merge: what we received from server
                mergeResult.counts.categoriesReceived,
                mergeResult.counts.categoriesUpdatedLocally,
                mergeResult.counts.tasksReceived,
                mergeResult.counts.tasksUpdatedLocally,
                mergeResult.counts.historyReceived,
                mergeResult.counts.historyUpdatedLocally,
                mergeResult.counts.masterTasksReceived,
                mergeResult.counts.masterTasksUpdatedLocally
            )

            // lastSyncAt advances only after every earlier step succeeds, using the server's
            // syncAt rather than the device clock.
            syncPrefs.lastSyncAt = syncData.syncAt

            android.util.Log.d("SyncManager", "Delta sync complete. Sent=${counts.totalSent}, Received=${counts.totalReceived}")
            return SyncResult.Success(counts, null)

        } catch (e: Exception) {
            android.util.Log.e("SyncManager", "Delta sync failed", e)
            // Exceptions never escape; a null message becomes "Unknown error".
            return SyncResult.Error(e.message ?: "Unknown error")
        }
    }

}
