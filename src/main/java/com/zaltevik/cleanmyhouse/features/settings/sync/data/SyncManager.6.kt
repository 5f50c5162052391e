package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService

/**
 * Manages bidirectional sync between local Room database and the remote server.
 *
 * Modes:
 * - [reconcile]: Full state reconciliation. Downloads ALL server state, compares it
 *   with local state, and fixes divergence in both directions.
 * - [syncDelta]: Delta sync.
 */
class SyncManager(
    private val db: AppDatabase,
    private val api: CmhApiService,
    private val syncPrefs: SyncPreferences,
) {
    /**
     * Full state reconciliation — downloads ALL server state and compares with local.
     * See [ReconciliationEngine] for the actual merge logic.
     */
    suspend fun reconcile(): SyncResult {
        try {
            // Returns before any network call or local write.
            if (!syncPrefs.isLoggedIn()) return SyncResult.Error("Not logged in")
            val deviceId = syncPrefs.getDeviceId()

            Log.d(TAG, "reconcile: starting full reconciliation for device $deviceId")

            // 1. Download ALL server state
            val downloadResp = api.syncDownloadForDevice(deviceId)
            if (!downloadResp.isSuccessful) {
                return SyncResult.Error("Download failed: ${downloadResp.message()}")
            }
            // A successful response with a null body is treated as an error, and nothing local has
            // changed yet.
            val downloadBody: MergeSyncResponse = downloadResp.body() ?: return SyncResult.Error("Empty download response")

            // 2. Read local state
            val localCategories = db.categoryDao().getAllCategoriesList()
            val localTasks = db.taskDao().getAllTasksList()
            val localHistories = db.taskHistoryDao().getAllTaskHistoriesList()
            val localMasterTasks = db.masterTaskDao().getAllMasterTasksList()

            Log.d(TAG, "reconcile: local=${localCategories.size} cats, ${localTasks.size} tasks, " +
                    "${localHistories.size} hist, ${localMasterTasks.size} mt")
            Log.d(TAG, "reconcile: server=${downloadBody.categories.size} cats, ${downloadBody.tasks.size} tasks, " +
                    "${downloadBody.taskHistories.size} hist, ${downloadBody.masterTasks.size} mt")

            // 3. Pure-logic reconciliation
            val plan = ReconciliationEngine.reconcile(
                localCategories, localTasks, localHistories, localMasterTasks,
                downloadBody.categories, downloadBody.tasks, downloadBody.taskHistories, downloadBody.masterTasks,
            )

            Log.d(TAG, "reconcile: ${plan.changelogEntries.size} changelog entries, " +
                    "${plan.categoryUpdates.size} cat updates, ${plan.taskUpdates.size} task updates, " +
                    "${plan.categoryInserts.size} cat inserts, ${plan.taskInserts.size} task inserts")

            // 4. Apply to local DB (pause ChangeLogHelper to prevent spurious tracking)
            ChangeLogHelper.setPaused(true)
            try {
                // Only history updates and inserts add task ids here. Being a set, each task is
                // recalculated once however many of its histories changed.
                val affectedTaskIds = mutableSetOf<Int>()

                var categoriesUpdated = 0
                for (cat in plan.categoryUpdates) { db.categoryDao().update(cat); categoriesUpdated++ }
                var tasksUpdated = 0
                for (task in plan.taskUpdates) { db.taskDao().update(task); tasksUpdated++ }
                var historyUpdated = 0
                // A taskId of 0 or less names no task, so it is not queued for recalculation.
                for (hist in plan.taskHistoryUpdates) { db.taskHistoryDao().update(hist); historyUpdated++; if (hist.taskId > 0) affectedTaskIds.add(hist.taskId) }
                var masterTasksUpdated = 0
                for (mt in plan.masterTaskUpdates) { db.masterTaskDao().update(mt); masterTasksUpdated++ }

                // Insert new entities + collect ID mappings
                val categoryMappings = mutableListOf<CategoryMapping>()
                val taskMappings = mutableListOf<TaskMapping>()
                val taskHistoryMappings = mutableListOf<TaskHistoryMapping>()
                val masterTaskMappings = mutableListOf<MasterTaskMapping>()
                // Server category id -> new local category id
                val serverToLocalCategoryIds = mutableMapOf<Int, Int>()

                var catInserts = 0
                for (cat in plan.categoryInserts) {
                    val newId = db.categoryDao().insert(cat).toInt()
                    // New local rows carry no server id, so the server row is found by name among
                    // server rows with no localId. If two such rows share a name, the first one
                    // wins. If none matches, the row is inserted but no mapping is sent for it.
                    val serverId = downloadBody.categories.find { it.localId == null && SyncMapper.toEntity(it).name == cat.name }?.id
                    if (serverId != null) {
                        categoryMappings.add(CategoryMapping(serverId, newId))
                        serverToLocalCategoryIds[serverId] = newId
                    }
                    catInserts++
                }
                var mtInserts = 0
                for (mt in plan.masterTaskInserts) {
                    val newId = db.masterTaskDao().insert(mt).toInt()
                    val serverId = downloadBody.masterTasks.find { it.localId == null && it.name == mt.name }?.id
                    if (serverId != null) masterTaskMappings.add(MasterTaskMapping(serverId, newId, mt.categoryId, mt.masterTemplateId))
                    mtInserts++
                }
                var taskInserts = 0
                for (task in plan.taskInserts) {
                    val newId = db.taskDao().insert(task).toInt()
                    // The server row's id is used when present, otherwise its serverId.
                    val serverId = downloadBody.tasks.find { it.localId == null && it.name == task.name }?.let { it.id ?: it.serverId }
                    if (serverId != null) taskMappings.add(TaskMapping(serverId, newId, task.categoryId, task.masterListId, task.parentTaskId, task.historyTaskId))
                    taskInserts++
                }
                var histInserts = 0
                for (hist in plan.taskHistoryInserts) {
                    val newId = db.taskHistoryDao().insert(hist).toInt()
                    // Histories have no name, so the match is on completed date plus task id.
                    val serverId = downloadBody.taskHistories.find { it.localId == null && it.completedDate == hist.completedDate && it.taskId == hist.taskId }?.let { it.id ?: it.serverId }
                    if (serverId != null) taskHistoryMappings.add(TaskHistoryMapping(serverId, newId, hist.taskId, hist.historyTaskId))
                    if (hist.taskId > 0) affectedTaskIds.add(hist.taskId)
                    histInserts++
                }

                // 5. Recalculate task dates for affected tasks
                if (affectedTaskIds.isNotEmpty()) {
                    Log.d(TAG, "reconcile: recalculating dates for ${affectedTaskIds.size} tasks")
                    for (taskId in affectedTaskIds) {
                        recalculateTaskDates(taskId)
                    }
                }

                // 6. Send new ID mappings to server
                if (categoryMappings.isNotEmpty() || taskMappings.isNotEmpty() ||
                    taskHistoryMappings.isNotEmpty() || masterTaskMappings.isNotEmpty()) {
                    // This runs after the inserts because the mappings need the new local ids.
                    // Nothing is sent when all four lists are empty.
                    sendNewMappings(deviceId, NewEntityMappings(
                        categories = categoryMappings,
                        tasks = taskMappings,
                        taskHistories = taskHistoryMappings,
                        masterTasks = masterTaskMappings,
                    ))
                }

                Log.d(TAG, "reconcile: applied server→local: $categoriesUpdated cat updates, " +
                        "$tasksUpdated task updates, $catInserts cat inserts, $taskInserts task inserts")
            } finally {
                ChangeLogHelper.setPaused(false)
            }

            // 8. Store changelog entries (client→server fixes) in DB
            val changeLogDao = db.changeLogDao()
            // Any queued changes not yet sent are dropped and replaced by the plan's entries.
            // After this step the queue holds only what the plan says the server is missing.
            changeLogDao.deleteUnsynced()
            for (entry in plan.changelogEntries) {
                changeLogDao.insert(entry)
            }

            Log.d(TAG, "reconcile: queued ${plan.changelogEntries.size} changelog entries")

            // 9. Update sync timestamp + mark mappings as initialized
            syncPrefs.setLastSyncAt(downloadBody.syncAt)
            syncPrefs.setMappingsInitialized(true)

            // 10. Push changelog entries to server via syncDelta
            if (plan.changelogEntries.isNotEmpty()) {
                Log.d(TAG, "reconcile: running syncDelta to push ${plan.changelogEntries.size} local changes")
                // Counts are merged here. Sent and server-updated counts come from syncDelta only,
                // while received and locally-updated counts add the plan sizes. For example, if
                // the delta received 2 categories and the plan inserted 3, categoriesReceived is
                // 5.
                syncDelta().let { deltaResult ->
                    if (deltaResult is SyncResult.Error) {
                        return SyncResult.Error("Reconciliation downloaded OK but push failed: ${deltaResult.message}")
                    }
                    // A delta result that is neither Error nor Success falls through to the
                    // reconcile-only counts below.
                    if (deltaResult is SyncResult.Success) {
                        val deltaSuccess = deltaResult
                        // Merge counts: delta results + reconciliation results
                        return SyncResult.Success(
                            counts = SyncCounts(
                                categoriesSent = deltaSuccess.counts.categoriesSent,
                                categoriesUpdatedOnServer = deltaSuccess.counts.categoriesUpdatedOnServer,
                                tasksSent = deltaSuccess.counts.tasksSent,
                                tasksUpdatedOnServer = deltaSuccess.counts.tasksUpdatedOnServer,
                                historySent = deltaSuccess.counts.historySent,
                                historyUpdatedOnServer = deltaSuccess.counts.historyUpdatedOnServer,
                                masterTasksSent = deltaSuccess.counts.masterTasksSent,
                                masterTasksUpdatedOnServer = deltaSuccess.counts.masterTasksUpdatedOnServer,
                                categoriesReceived = deltaSuccess.counts.categoriesReceived + plan.categoryInserts.size,
                                categoriesUpdatedLocally = deltaSuccess.counts.categoriesUpdatedLocally + plan.categoryUpdates.size,
                                tasksReceived = deltaSuccess.counts.tasksReceived + plan.taskInserts.size,
                                tasksUpdatedLocally = deltaSuccess.counts.tasksUpdatedLocally + plan.taskUpdates.size,
                                historyReceived = deltaSuccess.counts.historyReceived + plan.taskHistoryInserts.size,
                                historyUpdatedLocally = deltaSuccess.counts.historyUpdatedLocally + plan.taskHistoryUpdates.size,
                                masterTasksReceived = deltaSuccess.counts.masterTasksReceived + plan.masterTaskInserts.size,
                                masterTasksUpdatedLocally = deltaSuccess.counts.masterTasksUpdatedLocally + plan.masterTaskUpdates.size,
                            ),
                            verification = deltaSuccess.verification,
                        )
                    }
                }
            }

            // This is reached when the plan queued no changes, so every count is a local one taken
            // from the plan.
            return SyncResult.Success(
                counts = SyncCounts(
                    categoriesReceived = plan.categoryInserts.size,
                    categoriesUpdatedLocally = plan.categoryUpdates.size,
                    tasksReceived = plan.taskInserts.size,
                    tasksUpdatedLocally = plan.taskUpdates.size,
                    historyReceived = plan.taskHistoryInserts.size,
                    historyUpdatedLocally = plan.taskHistoryUpdates.size,
                    masterTasksReceived = plan.masterTaskInserts.size,
                    masterTasksUpdatedLocally = plan.masterTaskUpdates.size,
                ),
            )
        } catch (e: Exception) {
            Log.e(TAG, "Reconciliation failed", e)
            return SyncResult.Error("Reconciliation failed: ${e.message}")
        }
    }

}
