package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService

class SyncManager(
    private val db: AppDatabase,
    private val api: CmhApiService,
    private val syncPrefs: SyncPreferences,
) {
    // -------------------------------------------------------------------------
    // Full upload (send all local data to the server)
    // -------------------------------------------------------------------------

    suspend fun fullUpload(): SyncResult {
        // Exceptions are caught and returned as SyncResult.Error, so callers never see a throw.
        return try {
            if (!syncPrefs.isLoggedIn) return SyncResult.Error("Not logged in")
            val deviceId = syncPrefs.deviceId

            val categories = db.categoryDao().getAllCategoriesList()
            val tasks = db.taskDao().getAllActiveAndArchivedTasks()
            val history = db.taskHistoryDao().getAllTaskHistoriesList()
            val masterTasks = db.masterTaskDao().getAllMasterTasksList()

            Log.d("SyncManager", "fullUpload: sending ${categories.size} cats, ${tasks.size} tasks, ${history.size} hist, ${masterTasks.size} mt")

            val response = api.syncUpload(FullUploadRequest(
                deviceId = deviceId,
                categories = categories.map { SyncMapper.toDto(it) },
                tasks = tasks.map { SyncMapper.toDto(it) },
                taskHistory = history.map { SyncMapper.toDto(it) },
                masterTasks = masterTasks.map { SyncMapper.toDto(it) },
            ))
            // Any early return leaves the change log and sync preferences untouched, so a retry
            // sends the full data set again.
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string() ?: "Unknown error"
                return SyncResult.Error("Full upload failed (${response.code()}): $errorBody")
            }
            val body = response.body() ?: return SyncResult.Error("Empty response from server")

            // Mark all existing change log entries as synced — full upload already sent everything
            val unsynced = db.changeLogDao().getUnsynced()
            // Runs only after the server accepted the upload. Skipping the call on an empty list
            // avoids a query with no ids.
            if (unsynced.isNotEmpty()) db.changeLogDao().markSyncedByIds(unsynced.map { it.id })
            // Clears every synced entry, including ones marked by earlier syncs.
            db.changeLogDao().deleteSynced()

            // Stores the timestamp returned by the server rather than the device clock.
            syncPrefs.lastSyncAt = body.syncAt
            syncPrefs.serverHasData = true
            syncPrefs.mappingsInitialized = true

            // Server-reported counts are preferred. If they are absent, the sizes of the local
            // lists sent are used instead.
            val counts = SyncCounts(
                categoriesIn = body.counts?.categories ?: categories.size,
                tasksIn = body.counts?.tasks ?: tasks.size,
                taskHistoryIn = body.counts?.taskHistories ?: history.size,
                masterTasks = body.counts?.masterTasks ?: masterTasks.size,
            )
            Log.d("SyncManager", "Full upload complete. sync_at=${body.syncAt}")
            SyncResult.Success(counts)
        } catch (e: Exception) {
            Log.e("SyncManager", "Full upload failed", e)
            SyncResult.Error(e.message ?: "Unknown error")
        }
    }
}
