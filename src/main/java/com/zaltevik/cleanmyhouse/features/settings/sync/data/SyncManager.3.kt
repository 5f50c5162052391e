package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.content.Context
import android.util.Log
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService
import kotlinx.coroutines.delay

class SyncManager(context: Context) {

    private val db = AppDatabase.getInstance(context)
    private val api = CmhApiService.getInstance(context)
    private val syncPrefs = SyncPreferences(context)

    // ──────────────────────────────────────────────────────────────────────
    // Full Download: all server data → local
    // Local rows get new auto-generated IDs (id = 0 in the copy).
    // Device mappings are registered AFTER local IDs are known.
    // ──────────────────────────────────────────────────────────────────────

    suspend fun fullDownload(): SyncResult {
        return try {
            if (!syncPrefs.isLoggedIn) return SyncResult.Error("Not logged in")
            val deviceId = syncPrefs.deviceId

            Log.d("SyncManager", "fullDownload: downloading server data...")
            val response = api.syncDownload()
            if (!response.isSuccessful) {
                val error = response.errorBody()?.string() ?: "Unknown error"
                return SyncResult.Error("Download failed (${response.code()}): $error")
            }

            val data = response.body() ?: return SyncResult.Error("Empty response from server")
            Log.d("SyncManager", "fullDownload: received ${data.categories.size} cats, " +
                "${data.tasks.size} tasks, ${data.taskHistories.size} hist, " +
                "${data.masterTasks.size} mt")

            // Clear all local data.
            db.taskHistoryDao().deleteAll()
            // Histories and tasks are removed before the master tasks and categories they point
            // at. The whole wipe happens before anything is inserted, so a failure after this
            // point leaves the tables partly filled.
            db.taskDao().deleteAll()
            db.masterTaskDao().deleteAll()
            db.categoryDao().deleteAll()
            db.changeLogDao().deleteAll()

            val catIdMap = mutableMapOf<Int, Int>()
            val taskIdMap = mutableMapOf<Int, Int>()
            val histIdMap = mutableMapOf<Int, Int>()
            val mtIdMap = mutableMapOf<Int, Int>()

            // Insert server rows with auto-generated local IDs and remember
            // the server→local ID of each one.
            for (cat in data.categories) {
                // Rows without a server ID cannot be mapped back, so they are skipped entirely.
                val serverId = cat.id ?: continue
                if (cat.deleted) continue
                val entity = SyncMapper.toEntity(cat).copy(id = 0)
                val localId = db.categoryDao().insert(entity).toInt()
                catIdMap[serverId] = localId
            }

            // Master tasks must follow categories because they need catIdMap. Tasks in turn need
            // both catIdMap and mtIdMap.
            for (mt in data.masterTasks) {
                val serverId = mt.id ?: continue
                if (mt.deleted) continue
                // This is null when the server category is missing, deleted or had no ID, so the
                // master task is stored without a category name.
                val localCatId = mt.categoryId?.let { catIdMap[it.toInt()] }
                val categoryName = if (localCatId != null && localCatId > 0) {
                    db.categoryDao().getCategoryById(localCatId)?.name
                } else null
                val entity = SyncMapper.toEntity(mt, localCatId, categoryName).copy(id = 0)
                val localId = db.masterTaskDao().insert(entity).toInt()
                mtIdMap[serverId] = localId
            }

            // Local task ID → server parent/history task ID, resolved after all tasks exist.
            val parentTaskIds = mutableMapOf<Int, Int?>()
            val historyTaskIds = mutableMapOf<Int, Int?>()
            for (task in data.tasks) {
                val serverId = task.id ?: continue
                if (task.deleted) continue
                val localCatId = task.categoryId?.let { catIdMap[it.toInt()] }
                // A masterListId of 0 or less means no master task. A master task that is deleted
                // or unknown also maps to 0. For example, server masterListId 7 with mtIdMap[7] =
                // 3 stores 3.
                val localMasterListId = if (task.masterListId > 0) mtIdMap[task.masterListId] ?: 0 else 0
                // Parent and history links are cleared here because the tasks they name may not be
                // inserted yet. The loop below fills them in once taskIdMap holds every task.
                val entity = SyncMapper.toEntity(task, localCatId).copy(
                    id = 0,
                    masterListId = localMasterListId,
                    parentTaskId = null,
                    historyTaskId = null
                )
                val localId = db.taskDao().insert(entity).toInt()
                taskIdMap[serverId] = localId
                parentTaskIds[localId] = task.parentTaskId
                historyTaskIds[localId] = task.historyTaskId
            }

            // Point parent/history task references at the new local task IDs.
            for ((localId, serverParentId) in parentTaskIds) {
                val localParentId = serverParentId?.let { taskIdMap[it.toInt()] }
                val localHistoryTaskId = historyTaskIds[localId]?.let { taskIdMap[it.toInt()] }
                // If neither the parent nor the history task resolves to a local ID, the task
                // keeps the nulls set at insert. This covers links to server tasks that were
                // deleted, had no ID or were never sent.
                if (localParentId == null && localHistoryTaskId == null) continue
                val localTask = db.taskDao().getTaskById(localId)
                if (localTask != null) {
                    db.taskDao().update(
                        localTask.copy(
                            parentTaskId = localParentId ?: localTask.parentTaskId,
                            historyTaskId = localHistoryTaskId ?: localTask.historyTaskId
                        )
                    )
                }
            }

            // Histories come after the task fix-up so that both taskId and historyTaskId can be
            // looked up in a complete taskIdMap.
            for (h in data.taskHistories) {
                val serverId = h.id ?: continue
                if (h.deleted) continue
                val localTaskId = h.taskId?.let { taskIdMap[it.toInt()] }
                val localHistoryTaskId = h.historyTaskId?.let { taskIdMap[it.toInt()] }
                val entity = SyncMapper.toEntity(h, localTaskId)
                    .copy(id = 0, historyTaskId = localHistoryTaskId)
                val localId = db.taskHistoryDao().insert(entity).toInt()
                histIdMap[serverId] = localId
            }

            // Now register the server→local ID mappings on the server; without
            // them delete/update sync operations will not work.
            Log.d("SyncManager", "fullDownload: sending ${catIdMap.size} cat + " +
                "${taskIdMap.size} task + ${histIdMap.size} hist + ${mtIdMap.size} mt " +
                "mappings to server")
            // Build the mapping lists from the local IDs we just created.
            val catMappings = catIdMap.map { (srvId, localId) ->
                CategoryMapping(srvId, localId)
            }
            // Tasks are read back from the database rather than built from the server copy, so
            // each mapping carries the fixed-up local parent and history IDs.
            val taskMappings = taskIdMap.map { (srvId, localId) ->
                // Fetch the task's categoryId and masterListId from local DB.
                val task = db.taskDao().getTaskById(localId)
                TaskMapping(
                    serverId = srvId,
                    localId = localId,
                    categoryId = task?.categoryId ?: 0,
                    masterListId = task?.masterListId ?: 0,
                    parentTaskId = task?.parentTaskId,
                    historyTaskId = task?.historyTaskId
                )
            }
            val histMappings = histIdMap.map { (srvId, localId) ->
                val history = db.taskHistoryDao().getTaskHistoryById(localId)
                TaskHistoryMapping(
                    serverId = srvId,
                    localId = localId,
                    taskId = history?.taskId ?: 0,
                    historyTaskId = history?.historyTaskId
                )
            }
            val mtMappings = mtIdMap.map { (srvId, localId) ->
                val mt = db.masterTaskDao().getMasterTaskById(localId)
                MasterTaskMapping(
                    serverId = srvId,
                    localId = localId,
                    categoryId = mt?.categoryId ?: 0,
                    targetWebsiteId = mt?.masterTemplateId ?: -1
                )
            }

            // Try register-device up to 2 times to ensure mappings are registered.
            var registerSucceeded = false
            // There are at most two attempts, with a one-second pause only between them. An
            // exception counts as a failed attempt.
            for (attempt in 0 until 2) {
                val registerRequest = RegisterDeviceRequest(
                    deviceId = deviceId,
                    mappingsInitialized = true,
                    categoryMappings = catMappings,
                    taskMappings = taskMappings,
                    taskHistoryMappings = histMappings,
                    masterTaskMappings = mtMappings
                )
                try {
                    val registerResponse = api.registerDevice(registerRequest)
                    if (registerResponse.isSuccessful) {
                        Log.d("SyncManager", "fullDownload: register-device succeeded (attempt ${attempt + 1})")
                        registerSucceeded = true
                        break
                    }
                    val error = registerResponse.errorBody()?.string() ?: "Unknown"
                    Log.e("SyncManager", "fullDownload: register-device FAILED attempt ${attempt + 1} " +
                        "(${registerResponse.code()}): $error")
                } catch (e: Exception) {
                    Log.e("SyncManager", "fullDownload: register-device exception attempt ${attempt + 1}: ${e.message}")
                }
                if (attempt < 1) {
                    Log.d("SyncManager", "fullDownload: retrying register-device...")
                    delay(1000)
                }
            }
            // The local data has already been replaced at this point. The sync preferences below
            // are left unchanged, so lastSyncAt and mappingsInitialized keep their previous
            // values.
            if (!registerSucceeded) {
                Log.e("SyncManager", "fullDownload: register-device FAILED after 2 attempts. " +
                    "Data loaded but sync operations (delete/update) will not work until " +
                    "mappings are registered. Returning error.")
                return SyncResult.Error("Data downloaded but mapping registration failed. Sync operations may not work correctly. Please try again.")
            }

            // These preferences are written only after the mappings are registered.
            syncPrefs.lastSyncAt = data.syncAt
            syncPrefs.serverHasData = true
            syncPrefs.mappingsInitialized = true

            // Return counts based on successfully inserted items (skipping deleted entries).
            val insertedCounts = SyncCounts(
                categoriesReceived = catIdMap.size,
                tasksReceived = taskIdMap.size,
                taskHistoriesReceived = histIdMap.size,
                masterTasksReceived = mtIdMap.size
            )

            // Recalculate all category counters from the local data.
            recalculateCategoryCounts()

            // Recalculate the dates of every downloaded task.
            Log.d("SyncManager", "fullDownload: recalculating dates for ${taskIdMap.size} tasks")
            for (localTaskId in taskIdMap.values) {
                recalculateTaskDates(localTaskId)
            }

            Log.d("SyncManager", "Full download complete. Received=${insertedCounts.totalReceived}")
            SyncResult.Success(
                counts = insertedCounts
            )
        } catch (e: Exception) {
            Log.e("SyncManager", "Full download failed", e)
            // Any exception, including one thrown after the wipe, ends here and returns an Error.
            SyncResult.Error(e.message ?: "Unknown error")
        }
    }

}
