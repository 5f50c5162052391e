package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.content.Context
import android.util.Log
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.entities.Category
import com.zaltevik.cleanmyhouse.data.entities.MasterTask
import com.zaltevik.cleanmyhouse.data.entities.Task
import com.zaltevik.cleanmyhouse.data.entities.TaskHistory
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.settings.sync.api.ApiClient
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await

/**
 * Central orchestrator for sync operations.
 *
 * Manages bidirectional sync between local Room database and the remote server.
 *
 * Modes:
 * - [reconcile]: Full state reconciliation. Downloads ALL server state, compares it
 *   with local state, and fixes divergence in both directions.
 * - [syncDelta]: Delta sync.
 */
class SyncManager(private val context: Context) {

    companion object {
        private const val TAG = "SyncManager"
    }

    /**
     * One database instance for the whole class; every DAO used below comes from it, so merge,
     * download, upload and reconcile all read and write the same tables.
     */
    private val db = AppDatabase.getInstance(context)
    /**
     * Every network call in this class goes through this one service, including login, access
     * checks, device registration and the FCM token update.
     */
    private val api: CmhApiService = ApiClient.getInstance(context)
    /**
     * Persistent sync state shared by every method here; the methods read and write it in a set
     * order, and syncDelta chooses between delta, full upload and refusal from it.
     */
    private val syncPrefs = SyncPreferences(context)

    /**
     * Built only on first use, which is the first recalculateTaskDates call; both wrap DAOs of the
     * same database as db.
     */
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    private val masterTaskRepo by lazy { MasterTaskRepository(db.masterTaskDao()) }

    // ── Lazily created repositories ──────────────

    private val taskHistoryRepo: TaskHistoryRepository by lazy { TaskHistoryRepository(db.taskHistoryDao()) }
    /**
     * Needs the category DAO as well as the task DAO; it is used only for
     * recalculateAfterHistoryChange, which also gets the history, category and master task
     * repositories.
     */
    private val taskRepo: TaskRepository by lazy { TaskRepository(db.taskDao(), db.categoryDao()) }

    /**
     * Merges a server sync response into the local database.
     * Records carrying a localId update the matching local row; records with only a server id are inserted.
     * Records deleted on the server (dto.deleted = true) are hard-deleted locally.
     * After merging, any remaining soft-deleted local records are purged.
     */
    private suspend fun mergeServerResponse(response: MergeSyncResponse): MergeResult {
        // Each list collects server id → new local id pairs for rows inserted by this merge.
        // Updates and deletions add nothing. syncDelta sends the lists back through
        // sendNewMappings so the server can address these rows later.
        val categoryMappings = mutableListOf<CategoryMapping>()
        val taskMappings = mutableListOf<TaskMapping>()
        val taskHistoryMappings = mutableListOf<TaskHistoryMapping>()
        val masterTaskMappings = mutableListOf<MasterTaskMapping>()

        // Lets later loops translate server category ids for categories inserted earlier in the
        // same response. For example, server category 40 inserted as local 7 means a new task
        // carrying categoryId 40 is stored with 7. Ids not found in the map are used as they are.
        val serverIdToLocalCatId = mutableMapOf<Int?, Int>()
        // Filled by the task insert loop and read by the relink pass and the history loops, so
        // tasks must be merged before histories.
        val serverIdToLocalTaskId = mutableMapOf<Int?, Int>()
        // Local task ids whose dates must be recalculated after the merge
        val taskIdsToRecalc = mutableSetOf<Int>()

        // Deletions are counted together with updates
        var catInserted = 0; var catUpdated = 0
        // Deletions count as updates, so a response with two category updates and one category
        // deletion gives catUpdated = 3.
        var taskInserted = 0; var taskUpdated = 0
        var taskHistInserted = 0; var taskHistUpdated = 0
        var mtInserted = 0; var mtUpdated = 0

        // These holders are reassigned on every iteration and carry no value from one record to
        // the next.
        var localId: Int?
        var entity: Category
        var mtEntity: MasterTask
        var taskEntity: Task
        var histEntity: TaskHistory
        var existing: Category?
        var existingMt: MasterTask?
        var existingTask: Task?
        var existingHist: TaskHistory?

        // ── Categories ─────────────────────────────────────────────────────────
        for (dto in response.categories) {
            // A localId that is null, zero or negative means the device has no known row for this
            // record; only a positive localId points at an existing local row.
            localId = dto.localId
            // A deleted record without a positive localId has nothing local to remove, so it is
            // skipped without being counted.
            if (dto.deleted) {
                if (localId != null && localId > 0) {
                    db.categoryDao().deleteById(localId)
                    catUpdated++
                    Log.d(TAG, "mergeServerResponse: hard-deleted category localId=${dto.localId}")
                }
                continue
            }
            // On this update path a localId whose row no longer exists locally drops the record;
            // it is neither inserted nor counted.
            if (localId != null && localId > 0) {
                existing = db.categoryDao().getCategoryById(localId)
                if (existing != null) {
                    entity = SyncMapper.toEntity(dto)
                    // The row keeps its local primary key. The next copy takes selected and
                    // masterListSelected from the existing row, so local selection state survives
                    // server data.
                    entity = entity.copy(id = existing.id)
                    entity = entity.copy(selected = existing.selected, masterListSelected = existing.masterListSelected)
                    db.categoryDao().update(entity)
                    catUpdated++
                }
            } else if (dto.id != null) {
                // A record with neither a localId nor a server id is ignored, because the mapping
                // sent back to the server needs that id. id = 0 lets Room generate the key.
                entity = SyncMapper.toEntity(dto)
                entity = entity.copy(id = 0)
                // Room returns the new row id as a Long; the value is narrowed to Int to match the
                // entity ids.
                val newId = db.categoryDao().insert(entity).toInt()
                serverIdToLocalCatId[dto.id] = newId
                categoryMappings.add(CategoryMapping(dto.id, newId))
                catInserted++
            }
        }

        // ── MasterTasks ────────────────────────────────────────────────────────
        for (dto in response.masterTasks) {
            localId = dto.localId
            if (dto.deleted) {
                if (localId != null && localId > 0) {
                    db.masterTaskDao().deleteById(localId)
                    mtUpdated++
                    Log.d(TAG, "mergeServerResponse: hard-deleted masterTask localId=${dto.localId}")
                }
                continue
            }
            if (localId != null && localId > 0) {
                existingMt = db.masterTaskDao().getMasterTaskById(localId)
                if (existingMt != null) {
                    // On the update path dto.categoryId goes in unchanged, without a lookup in
                    // serverIdToLocalCatId. A null id or a missing category gives a null category
                    // name.
                    val catName = dto.categoryId?.let { db.categoryDao().getCategoryById(it)?.name }
                    mtEntity = SyncMapper.toEntity(dto, dto.categoryId, catName)
                    mtEntity = mtEntity.copy(id = existingMt.id)
                    db.masterTaskDao().update(mtEntity)
                    mtUpdated++
                }
            } else if (dto.id != null) {
                // Example: categoryId 40 with 40 → 7 in the map becomes 7; categoryId 3 with no
                // entry stays 3; a null categoryId stays null, and the mapping then records 0.
                val remappedCatId = dto.categoryId?.let { serverIdToLocalCatId[it] ?: it }
                val catName = remappedCatId?.let { db.categoryDao().getCategoryById(it)?.name }
                mtEntity = SyncMapper.toEntity(dto, remappedCatId, catName)
                mtEntity = mtEntity.copy(id = 0)
                val newId = db.masterTaskDao().insert(mtEntity).toInt()
                // dto.masterTaskId is passed on as the template id of the mapping, next to the new
                // local id and the remapped category.
                masterTaskMappings.add(MasterTaskMapping(dto.id, newId, remappedCatId ?: 0, dto.masterTaskId))
                mtInserted++
            }
        }

        // ── Tasks ──────────────────────────────────────────────────────────────
        for (dto in response.tasks) {
            localId = dto.localId
            if (dto.deleted) {
                if (localId != null && localId > 0) {
                    db.taskDao().deleteById(localId)
                    taskUpdated++
                    Log.d(TAG, "mergeServerResponse: hard-deleted task localId=${dto.localId}")
                }
                continue
            }
            if (localId != null && localId > 0) {
                existingTask = db.taskDao().getTaskById(localId)
                if (existingTask != null) {
                    // As for master tasks, the update path uses dto.categoryId without remapping.
                    taskEntity = SyncMapper.toEntity(dto, dto.categoryId)
                    taskEntity = taskEntity.copy(id = existingTask.id)
                    // nextDate and lastDate stay those of the local row, so the server's values
                    // for these two fields are discarded on update; the device derives them
                    // through recalculateTaskDates.
                    taskEntity = taskEntity.copy(nextDate = existingTask.nextDate, lastDate = existingTask.lastDate)
                    db.taskDao().update(taskEntity)
                    taskUpdated++
                }
            } else if (dto.id != null) {
                val remappedCatId = dto.categoryId?.let { serverIdToLocalCatId[it] ?: it }
                taskEntity = SyncMapper.toEntity(dto, remappedCatId)
                taskEntity = taskEntity.copy(id = 0)
                val newId = db.taskDao().insert(taskEntity).toInt()
                // A new task in a positive category also turns on that category's filter through
                // enableCategoryFilter.
                if (remappedCatId != null && remappedCatId > 0) {
                    db.categoryDao().enableCategoryFilter(remappedCatId)
                }
                serverIdToLocalTaskId[dto.id] = newId
                taskMappings.add(TaskMapping(dto.id, newId, remappedCatId ?: 0, dto.masterListId, dto.parentTaskId, dto.historyTaskId))
                // Every newly inserted task is queued, so its dates are derived from the history
                // rows merged further down.
                taskIdsToRecalc.add(newId)
                taskInserted++
            }
        }

        // ── Re-link parent/history references of newly inserted tasks ──────────
        for (dto in response.tasks) {
            // Only records that arrived without a localId but with a serverId can point at other
            // tasks inserted in this same response, so all others are skipped.
            if (dto.localId != null || dto.serverId == null) continue
            val newLocalId = serverIdToLocalTaskId[dto.serverId] ?: continue
            val parentTaskServerId = dto.parentTaskServerId
            val historyTaskServerId = dto.historyTaskServerId
            // Example: parentTaskServerId 50 inserted here as local 12 resolves to 12. If 50 was
            // not inserted in this response, dto.parentTaskId is used instead, and a null
            // parentTaskServerId gives null.
            val resolvedParentId = parentTaskServerId?.let { serverIdToLocalTaskId[it] ?: dto.parentTaskId }
            val resolvedHistoryId = historyTaskServerId?.let { serverIdToLocalTaskId[it] ?: dto.historyTaskId }
            // The row is rewritten only when a resolved id differs from the raw dto value. A null
            // resolved id keeps the row's current value through the elvis fallbacks below.
            if (resolvedParentId != dto.parentTaskId || resolvedHistoryId != dto.historyTaskId) {
                existingTask = db.taskDao().getTaskById(newLocalId)
                if (existingTask != null) {
                    taskEntity = existingTask.copy(
                        parentTaskId = resolvedParentId ?: existingTask.parentTaskId,
                        historyTaskId = resolvedHistoryId ?: existingTask.historyTaskId
                    )
                    db.taskDao().update(taskEntity)
                }
                // Keeps the queued mapping in step with the row, so the server receives the
                // relinked parent and history ids rather than the raw ones.
                val index = taskMappings.indexOfFirst { it.serverId == dto.serverId }
                if (index >= 0) {
                    taskMappings[index] = taskMappings[index].copy(localParentTaskId = resolvedParentId, localHistoryTaskId = resolvedHistoryId)
                }
            }
        }

        // ── TaskHistories ──────────────────────────────────────────────────────
        for (dto in response.taskHistories) {
            // History records go last because resolving their task ids relies on
            // serverIdToLocalTaskId being complete.
            localId = dto.localId
            if (dto.deleted) {
                if (localId != null && localId > 0) {
                    existingHist = db.taskHistoryDao().getTaskHistoryById(localId)
                    // The task id comes from the existing local row when that is positive and from
                    // the dto otherwise, so the task is queued for recalculation even if the
                    // history row is already gone.
                    val resolvedTaskId = if (existingHist != null && existingHist.taskId > 0) existingHist.taskId else dto.taskId
                    if (resolvedTaskId != null && resolvedTaskId > 0) {
                        taskIdsToRecalc.add(resolvedTaskId)
                    } else {
                        Log.w(TAG, "mergeServerResponse: deleted history localId=${dto.localId} — no resolvable taskId (existing=${existingHist != null}, existing.taskId=${existingHist?.taskId}, dto.taskId=${dto.taskId})")
                    }
                    // The row is deleted and counted only if it still exists; the recalculation
                    // above is queued either way.
                    if (existingHist != null) {
                        db.taskHistoryDao().deleteById(localId)
                        taskHistUpdated++
                    }
                } else {
                    // Resolution order: taskServerId through the map, then taskId through the map,
                    // then taskId taken as a local id. Example: taskServerId 80 with 80 → 15 in
                    // the map gives 15; with no taskServerId and taskId 6 unmapped the result is
                    // 6.
                    val localTaskId = dto.taskServerId?.let { serverIdToLocalTaskId[it] }
                        ?: dto.taskId?.let { serverIdToLocalTaskId[it] ?: it }
                    if (localTaskId == null || localTaskId <= 0) {
                        Log.w(TAG, "mergeServerResponse: deleted taskHistory with no localId and no resolvable taskId (serverId=${dto.id})")
                        continue
                    }
                    // Without a local id the row is found by its task and completedDate; if none
                    // matches, nothing is deleted, but the task is still recalculated.
                    existingHist = db.taskHistoryDao().findByTaskIdAndCompletedDate(localTaskId, dto.completedDate)
                    if (existingHist != null) {
                        db.taskHistoryDao().deleteById(existingHist.id)
                        taskHistUpdated++
                    }
                    taskIdsToRecalc.add(localTaskId)
                }
                continue
            }
            if (localId != null && localId > 0) {
                existingHist = db.taskHistoryDao().getTaskHistoryById(localId)
                if (existingHist != null) {
                    // The update keeps dto.taskId as given; only a positive taskId queues a
                    // recalculation.
                    histEntity = SyncMapper.toEntity(dto, dto.taskId)
                    histEntity = histEntity.copy(id = existingHist.id)
                    db.taskHistoryDao().update(histEntity)
                    taskHistUpdated++
                    val taskId = dto.taskId
                    if (taskId != null && taskId > 0) {
                        taskIdsToRecalc.add(taskId)
                    }
                }
            } else if (dto.id != null) {
                // Same resolution chain as for deleted records; historyTaskId is resolved the same
                // way on the next line.
                val localTaskId = dto.taskServerId?.let { serverIdToLocalTaskId[it] }
                    ?: dto.taskId?.let { serverIdToLocalTaskId[it] ?: it }
                val localHistoryTaskId = dto.historyTaskServerId?.let { serverIdToLocalTaskId[it] }
                    ?: dto.historyTaskId?.let { serverIdToLocalTaskId[it] ?: it }
                histEntity = SyncMapper.toEntity(dto, localTaskId)
                // id = 0 for a generated key; historyTaskId is replaced with the resolved local
                // value, which can be null.
                histEntity = histEntity.copy(id = 0, historyTaskId = localHistoryTaskId)
                val newId = db.taskHistoryDao().insert(histEntity).toInt()
                taskHistoryMappings.add(TaskHistoryMapping(dto.id, newId, localTaskId ?: 0, localHistoryTaskId))
                taskHistInserted++
                if (localTaskId != null && localTaskId > 0) {
                    taskIdsToRecalc.add(localTaskId)
                } else {
                    Log.w(TAG, "mergeServerResponse: inserted taskHistory but localTaskId=$localTaskId — NOT tracking for recalc")
                }
            }
        }

        // ── Recalculate dates of affected tasks ────────────────────────────────
        if (taskIdsToRecalc.isNotEmpty()) {
            // Each task is recalculated on its own; a failure is logged and the loop goes on with
            // the other tasks.
            for (taskId in taskIdsToRecalc) {
                try {
                    recalculateTaskDates(taskId)
                } catch (e: Exception) {
                    Log.e(TAG, "mergeServerResponse: recalculateTaskDates FAILED for taskId=$taskId", e)
                }
            }
        }

        // ── Purge any remaining soft-deleted records ───────────────────────────
        val catPurged = db.categoryDao().purgeSoftDeleted()
        val taskPurged = db.taskDao().purgeSoftDeleted()
        val mtPurged = db.masterTaskDao().purgeSoftDeleted()
        if (catPurged > 0 || taskPurged > 0 || mtPurged > 0) {
            Log.d(TAG, "mergeServerResponse: purged soft-deleted — cats=$catPurged, tasks=$taskPurged, mts=$mtPurged")
        }

        // The first eight positions are the sent and server-side counts, left at 0 because this
        // method only merges; the last eight pair received and updated-locally counts for
        // categories, tasks, histories and master tasks, in that order.
        val counts = SyncCounts(
            0, 0, 0, 0, 0, 0, 0, 0,
            catInserted, catUpdated,
            taskInserted, taskUpdated,
            taskHistInserted, taskHistUpdated,
            mtInserted, mtUpdated
        )
        // Returned to syncDelta, which sends the mappings if any were collected and copies the
        // counts into its result.
        val mappings = NewEntityMappings(categoryMappings, taskMappings, taskHistoryMappings, masterTaskMappings)
        return MergeResult(counts, mappings)
    }

    // ── Recalculation helpers ──────────────────────────────────

    /**
     * Recalculates each category's task, master task and finished task counts
     * from the actual rows and updates the categories whose stored counts differ.
     */
    private suspend fun recalculateCategoryCounts() {
        // Each category's counts are rebuilt from actual rows: finished flag 0 for pending tasks,
        // 1 for finished ones, plus its master tasks.
        val categoryIds = db.categoryDao().getAllCategoryIds()
        for (catId in categoryIds) {
            // An id whose category cannot be read is skipped.
            val category = db.categoryDao().getCategoryById(catId) ?: continue
            val pendingTasks = db.taskDao().getTaskCountByCategoryAndFinished(catId, 0)
            val masterTasks = db.masterTaskDao().getTaskCountByCategory(catId)
            val finishedTasks = db.taskDao().getTaskCountByCategoryAndFinished(catId, 1)
            // A category is written only when one of the three stored counts differs, so rows that
            // are already correct are left alone.
            if (category.taskCount != pendingTasks
                || category.masterTaskCount != masterTasks
                || category.finishedTaskCount != finishedTasks
            ) {
                db.categoryDao().update(
                    category.copy(
                        taskCount = pendingTasks,
                        masterTaskCount = masterTasks,
                        finishedTaskCount = finishedTasks
                    )
                )
            }
        }
        // The logged figure is the number of category ids checked, not the number that changed.
        Log.d("SyncManager", "recalculateCategoryCounts: updated ${categoryIds.size} categories")
    }

    /**
     * Recalculates the task's history-dependent data through
     * TaskRepository.recalculateAfterHistoryChange(), using the task's
     * historyTaskId when it has one and the task id otherwise.
     */
    private suspend fun recalculateTaskDates(taskId: Int) {
        // Look up the task to find its historyTaskId (may be null)
        val task = db.taskDao().getTaskById(taskId)
        // A missing task returns quietly, so ids queued for rows that were later deleted cause no
        // error.
        if (task == null) {
            Log.w("SyncManager", "recalculateTaskDates: task $taskId not found — skipping")
            return
        }
        // Example: task 9 with historyTaskId 4 is recalculated with 9 and 4; a task with no
        // historyTaskId uses 9 for both.
        val historyTaskId = task.historyTaskId ?: taskId
        
        // Reuse the shared method from TaskRepository
        taskRepo.recalculateAfterHistoryChange(context, 
            taskId, historyTaskId, taskHistoryRepo, categoryRepo, masterTaskRepo
        )
    }

    // ── Registration: tell the server about new entities ─────

    private suspend fun sendNewMappings(uuid: String, mappings: NewEntityMappings) {
        // One request is built and reused for both attempts; unlike fullDownload, it sets no
        // fullReplace flag.
        val request = RegisterDeviceRequest(
            deviceId = uuid,
            categories = mappings.categories,
            tasks = mappings.tasks,
            taskHistories = mappings.taskHistories,
            masterTasks = mappings.masterTasks
        )
        Log.d("SyncManager", "sendNewMappings: ${mappings.categories.size} cats, " +
              "${mappings.tasks.size} tasks, ${mappings.taskHistories.size} hist, " +
              "${mappings.masterTasks.size} mt")
        // Two attempts with 500 ms between them; an unsuccessful response and a thrown exception
        // both count as a failed attempt.
        for (attempt in 1..2) {
            try {
                val response = api.registerDevice(request)
                if (response.isSuccessful) {
                    Log.d("SyncManager", "sendNewMappings: succeeded (attempt $attempt)")
                    // Returns on the first success, so a success on attempt 1 sends nothing more.
                    return
                }
                val errorBody = response.errorBody()?.string() ?: "Unknown"
                Log.e("SyncManager", "sendNewMappings: FAILED attempt $attempt (${response.code()}): $errorBody")
            } catch (e: Exception) {
                Log.e("SyncManager", "sendNewMappings: exception attempt $attempt: ${e.message}")
            }
            if (attempt < 2) {
                delay(500)  // brief delay before retry
            }
        }
        // After two failures the method only logs and returns normally; callers go on and report
        // success while the server lacks these mappings.
        Log.e("SyncManager", "sendNewMappings: FAILED after 2 attempts. " +
              "Future sync delete/update operations may not resolve correctly for these entities.")
    }

    // ── Sync access check ──────────────────────────────────

    suspend fun checkAccess(): Boolean {
        // On a successful response three values are stored from the body; a missing body stores
        // false for hasAccess and serverHasData and null for tier.
        try {
            Log.d("SyncManager", "checkAccess: calling GET /api/cmh/sync/access/")
            val response = api.checkSyncAccess()
            Log.d("SyncManager", "checkAccess: response code = ${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                syncPrefs.hasAccess = body?.hasAccess ?: false
                syncPrefs.tier = body?.tier
                syncPrefs.serverHasData = body?.hasData ?: false
                Log.d("SyncManager", "checkAccess: hasAccess=${syncPrefs.hasAccess}, serverHasData=${syncPrefs.serverHasData}")
                // Returns the value just stored, so callers and the cached preference agree.
                return syncPrefs.hasAccess
            } else {
                // On an error response or an exception nothing is written to syncPrefs and false
                // is returned. lastAccessCheckAt is not touched, so the cache in syncDelta does
                // not change.
                val errBody = response.errorBody()?.string()
                Log.e("SyncManager", "checkAccess: failed with ${response.code()}: $errBody")
            }
        } catch (e: Exception) {
            Log.e("SyncManager", "checkAccess: exception: ${e.javaClass.simpleName}: ${e.message}", e)
        }
        return false
    }

    // ──────────────────────────────────────────────────────────────────────
    // Full Download: all server data → local
    // Local rows get new auto-generated IDs (id = 0 in the copy).
    // Device mappings are registered AFTER local IDs are known.
    // ──────────────────────────────────────────────────────────────────────

    suspend fun fullDownload(): SyncResult {
        // Every failure becomes a SyncResult.Error, either through the early returns or through
        // the outer catch.
        return try {
            if (!syncPrefs.isLoggedIn) return SyncResult.Error("Not logged in")
            // The device id goes into the registration request sent after all rows are inserted.
            val deviceId = syncPrefs.getDeviceId()

            Log.d("SyncManager", "fullDownload: downloading server data...")
            // Downloads the whole server state without a device id, unlike reconcile, which asks
            // for it per device.
            val response = api.syncDownload()
            if (!response.isSuccessful) {
                val error = response.errorBody()?.string() ?: "Unknown error"
                return SyncResult.Error("Download failed (${response.code()}): $error")
            }

            // A missing body stops the download before anything local is deleted.
            val data = response.body() ?: return SyncResult.Error("Empty response from server")
            Log.d("SyncManager", "fullDownload: received ${data.categories.size} cats, " +
                "${data.tasks.size} tasks, ${data.taskHistories.size} hist, " +
                "${data.masterTasks.size} mt")

            // Clear all local data.
            db.taskHistoryDao().deleteAll()
            // Local data is cleared only after a successful, non-empty download, going from
            // histories to tasks, master tasks and categories. Clearing the change log keeps
            // pending entries that refer to deleted local ids from being sent later.
            db.taskDao().deleteAll()
            db.masterTaskDao().deleteAll()
            db.categoryDao().deleteAll()
            db.changeLogDao().deleteAll()

            // Each map goes from server id to the newly generated local id. Later entity types use
            // them to translate references, and the registration uses them to build mappings.
            val catIdMap = mutableMapOf<Int, Int>()
            val taskIdMap = mutableMapOf<Int, Int>()
            val histIdMap = mutableMapOf<Int, Int>()
            val mtIdMap = mutableMapOf<Int, Int>()

            // Insert server rows with auto-generated local IDs and remember
            // the server→local ID of each one.
            for (cat in data.categories) {
                // Records without a server id or flagged deleted are not inserted and get no
                // mapping.
                val serverId = cat.id ?: continue
                if (cat.deleted) continue
                val entity = SyncMapper.toEntity(cat).copy(id = 0)
                val localId = db.categoryDao().insert(entity).toInt()
                catIdMap[serverId] = localId
            }

            for (mt in data.masterTasks) {
                val serverId = mt.id ?: continue
                if (mt.deleted) continue
                // A category id not found in catIdMap gives a null local category and a null
                // category name.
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
                // Example: masterListId 15 with 15 → 3 in mtIdMap gives 3. An unknown id, or one
                // that is 0 or negative, gives 0.
                val localMasterListId = if (task.masterListId > 0) mtIdMap[task.masterListId] ?: 0 else 0
                // Parent and history links are cleared on insert because the tasks they point at
                // may not have local ids yet; the second pass below restores them.
                val entity = SyncMapper.toEntity(task, localCatId).copy(
                    id = 0,
                    masterListId = localMasterListId,
                    parentTaskId = null,
                    historyTaskId = null
                )
                val localId = db.taskDao().insert(entity).toInt()
                taskIdMap[serverId] = localId
                // Every inserted task gets an entry, even with null values, so the second pass
                // visits each one.
                parentTaskIds[localId] = task.parentTaskId
                historyTaskIds[localId] = task.historyTaskId
            }

            // Point parent/history task references at the new local task IDs.
            for ((localId, serverParentId) in parentTaskIds) {
                // Example: a server parent 50 inserted as local 12 sets parentTaskId 12. When
                // neither reference resolves, the task is skipped and its links stay null.
                val localParentId = serverParentId?.let { taskIdMap[it.toInt()] }
                val localHistoryTaskId = historyTaskIds[localId]?.let { taskIdMap[it.toInt()] }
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

            // Histories are inserted after all tasks so both taskId and historyTaskId can be
            // translated; an unknown task id gives null.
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
            // Rows are read back so the mappings carry the values stored after the relink pass; a
            // row that cannot be read gives 0 for ids and null for links.
            val taskMappings = taskIdMap.map { (srvId, localId) ->
                // Fetch the task's categoryId and masterListId from local DB.
                val task = db.taskDao().getTaskById(localId)
                TaskMapping(
                    serverId = srvId,
                    localId = localId,
                    localCategoryId = task?.categoryId ?: 0,
                    localMasterListId = task?.masterListId ?: 0,
                    localParentTaskId = task?.parentTaskId,
                    localHistoryTaskId = task?.historyTaskId
                )
            }
            val histMappings = histIdMap.map { (srvId, localId) ->
                val history = db.taskHistoryDao().getTaskHistoryById(localId)
                TaskHistoryMapping(
                    serverId = srvId,
                    localId = localId,
                    localTaskId = history?.taskId ?: 0,
                    localHistoryTaskId = history?.historyTaskId
                )
            }
            // A missing master task row gives -1 as the template id, while the category id falls
            // back to 0.
            val mtMappings = mtIdMap.map { (srvId, localId) ->
                val mt = db.masterTaskDao().getMasterTaskById(localId)
                MasterTaskMapping(
                    serverId = srvId,
                    localId = localId,
                    localCategoryId = mt?.categoryId ?: 0,
                    localMasterTemplateId = mt?.masterTemplateId ?: -1
                )
            }

            // Try register-device up to 2 times to ensure mappings are registered.
            var registerSucceeded = false
            // Two attempts with a 1 s pause only between them. fullReplace = true goes with every
            // attempt, and the request is rebuilt with the same content each time.
            for (attempt in 0 until 2) {
                val registerRequest = RegisterDeviceRequest(
                    deviceId = deviceId,
                    fullReplace = true,
                    categories = catMappings,
                    tasks = taskMappings,
                    taskHistories = histMappings,
                    masterTasks = mtMappings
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
            // The local data has already been replaced at this point. On failure lastSyncAt and
            // mappingsInitialized are cleared, so the next sync asks for a full download again.
            if (!registerSucceeded) {
                // The local data is already replaced at this point. Clearing both flags makes the
                // next syncDelta refuse a delta and ask for a full download again, since
                // serverHasData is left as it was.
                syncPrefs.lastSyncAt = null
                syncPrefs.mappingsInitialized = false
                Log.e("SyncManager", "fullDownload: register-device FAILED after 2 attempts. " +
                    "Data loaded but sync operations (delete/update) will not work until " +
                    "mappings are registered. Returning error.")
                return SyncResult.Error("Data downloaded but mapping registration failed. Sync operations may not work correctly. Please try again.")
            }

            // Set only after registration succeeds; with lastSyncAt and mappingsInitialized both
            // set, the next syncDelta takes the delta path.
            syncPrefs.lastSyncAt = data.syncAt
            syncPrefs.serverHasData = true
            syncPrefs.mappingsInitialized = true

            // Return counts based on successfully inserted items (skipping deleted entries).
            val insertedCounts = SyncCounts(
                categoriesReceived = catIdMap.size,
                tasksReceived = taskIdMap.size,
                historyReceived = histIdMap.size,
                masterTasksReceived = mtIdMap.size
            )

            // Recalculate all category counters from the local data.
            recalculateCategoryCounts()

            // Recalculate the dates of every downloaded task.
            Log.d("SyncManager", "fullDownload: recalculating dates for ${taskIdMap.size} tasks")
            // Every downloaded task is recalculated after the category counts are rebuilt. An
            // exception here reaches the outer catch and gives an Error, even though the
            // preferences above are already stored.
            for (localTaskId in taskIdMap.values) {
                recalculateTaskDates(localTaskId)
            }

            Log.d("SyncManager", "Full download complete. Received=${insertedCounts.totalReceived}")
            SyncResult.Success(
                counts = insertedCounts
            )
        } catch (e: Exception) {
            Log.e("SyncManager", "Full download failed", e)
            SyncResult.Error(e.message ?: "Unknown error")
        }
    }

    // -------------------------------------------------------------------------
    // Full upload (send all local data to the server)
    // -------------------------------------------------------------------------

    suspend fun fullUpload(): SyncResult {
        // The local side is sent as a whole; nothing local is changed except the change log and
        // the preferences.
        return try {
            if (!syncPrefs.isLoggedIn) return SyncResult.Error("Not logged in")
            val deviceId = syncPrefs.getDeviceId()

            val categories = db.categoryDao().getAllCategoriesList()
            // Tasks come from getAllActiveAndArchivedTasks, while reconcile reads getAllTasksList.
            val tasks = db.taskDao().getAllActiveAndArchivedTasks()
            val history = db.taskHistoryDao().getAllTaskHistoriesList()
            val masterTasks = db.masterTaskDao().getAllMasterTasksList()

            Log.d("SyncManager", "fullUpload: sending ${categories.size} cats, ${tasks.size} tasks, ${history.size} hist, ${masterTasks.size} mt")

            // Each entity is converted with SyncMapper.toDto and everything goes in one request
            // together with the device id.
            val response = api.syncUpload(FullUploadRequest(
                deviceId = deviceId,
                categories = categories.map { SyncMapper.toDto(it) },
                tasks = tasks.map { SyncMapper.toDto(it) },
                taskHistories = history.map { SyncMapper.toDto(it) },
                masterTasks = masterTasks.map { SyncMapper.toDto(it) },
            ))
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string() ?: "Unknown error"
                return SyncResult.Error("Full upload failed (${response.code()}): $errorBody")
            }
            val body = response.body() ?: return SyncResult.Error("Empty response from server")

            // Mark all existing change log entries as synced — full upload already sent everything
            val unsynced = db.changeLogDao().getUnsynced()
            // Every entry read here is marked synced and then deleted, since the upload already
            // carried the current state. Entries written after this read stay unsynced.
            if (unsynced.isNotEmpty()) db.changeLogDao().markSyncedByIds(unsynced.map { it.id })
            db.changeLogDao().deleteSynced()

            // With these three set, later syncDelta calls take the delta path instead of going
            // back to a full upload.
            syncPrefs.lastSyncAt = body.syncAt
            syncPrefs.serverHasData = true
            syncPrefs.mappingsInitialized = true

            // Server-reported counts win; each missing value falls back to the number of local
            // rows sent.
            val counts = SyncCounts(
                categoriesSent = body.counts?.categories ?: categories.size,
                tasksSent = body.counts?.tasks ?: tasks.size,
                historySent = body.counts?.taskHistories ?: history.size,
                masterTasksSent = body.counts?.masterTasks ?: masterTasks.size,
            )
            Log.d("SyncManager", "Full upload complete. sync_at=${body.syncAt}")
            SyncResult.Success(counts)
        } catch (e: Exception) {
            Log.e("SyncManager", "Full upload failed", e)
            SyncResult.Error(e.message ?: "Unknown error")
        }
    }

    suspend fun login(email: String, password: String): SyncResult {
        return try {
            // The device name is built from the platform's Build.MANUFACTURER and Build.MODEL and
            // is sent with the device id.
            val deviceName = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"
            val response = api.login(LoginRequest(email, password, syncPrefs.getDeviceId(), deviceName))
            // Every non-success response gives the same invalid-credentials message, whatever the
            // status code.
            if (!response.isSuccessful) return SyncResult.Error("Login failed: invalid credentials")
            val body = response.body() ?: return SyncResult.Error("Empty login response")

            val previousEmail = syncPrefs.email
            if (previousEmail != null && !previousEmail.equals(email, ignoreCase = true)) {
                Log.d(TAG, "Account changed from $previousEmail to $email — resetting sync state")
                syncPrefs.onAccountChanged()
            } else if (previousEmail == null && syncPrefs.mappingsInitialized) {
                Log.d(TAG, "No stored email but mappings exist — resetting sync state for $email")
                syncPrefs.onAccountChanged()
            }

            // The token and email are stored before checkAccess and registerFcmToken run;
            // registerFcmToken returns early unless syncPrefs.isLoggedIn holds.
            syncPrefs.token = body.token
            // Turns change-log tracking on for the session; logout turns it off again.
            ChangeLogHelper.forceEnabled = true
            syncPrefs.email = email

            // The returned access flag is ignored; the login succeeds even if the access check
            // fails, and the result is left in syncPrefs.
            checkAccess()

            // A failure to register the FCM token is logged and does not fail the login.
            try {
                registerFcmToken()
            } catch (e: Exception) {
                Log.w(TAG, "FCM token registration after login failed: ${e.message}")
            }

            SyncResult.Success(SyncCounts())
        } catch (e: Exception) {
            SyncResult.Error("Login failed: ${e.message}")
        }
    }

    suspend fun logout() {
        try {
            // The server is told only when a session exists, and a failed call is ignored.
            if (syncPrefs.isLoggedIn) api.logout()
        } catch (e: Exception) {
            Log.w(TAG, "Server logout failed: ${e.message}. Clearing local session anyway.")
        }
        // Local session state is cleared whatever the server call did.
        syncPrefs.logout()
        ChangeLogHelper.forceEnabled = false
    }

    /**
     * Full state reconciliation — downloads ALL server state and compares with local.
     * See [ReconciliationEngine] for the actual merge logic.
     */
    suspend fun reconcile(): SyncResult {
        // Runs in a fixed order: download, read local state, plan, apply the plan with tracking
        // paused, store change-log entries, update the preferences, then push through syncDelta.
        try {
            if (!syncPrefs.isLoggedIn) return SyncResult.Error("Not logged in")
            val deviceId = syncPrefs.getDeviceId()

            Log.d(TAG, "reconcile: starting full reconciliation for device $deviceId")

            // 1. Download ALL server state
            val downloadResp = api.syncDownloadForDevice(deviceId)
            // A failed download returns before anything local is read or written.
            if (!downloadResp.isSuccessful) {
                return SyncResult.Error("Download failed: ${downloadResp.message()}")
            }
            val downloadBody: MergeSyncResponse = downloadResp.body() ?: return SyncResult.Error("Empty download response")

            // 2. Read local state
            val localCategories = db.categoryDao().getAllCategoriesList()
            // The four local lists and the four server lists go to ReconciliationEngine.reconcile,
            // which returns the plan applied below.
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
            // The try/finally un-pauses ChangeLogHelper even if applying the plan throws, so
            // tracking is never left paused.
            try {
                val affectedTaskIds = mutableSetOf<Int>()

                var categoriesUpdated = 0
                // Updates are applied before inserts; history updates also collect their positive
                // task ids for date recalculation.
                for (cat in plan.categoryUpdates) { db.categoryDao().update(cat); categoriesUpdated++ }
                var tasksUpdated = 0
                for (task in plan.taskUpdates) { db.taskDao().update(task); tasksUpdated++ }
                var historyUpdated = 0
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
                // A new category is matched to its server record by name among server records
                // without a localId. find returns the first match, so two records with the same
                // name give the same server id, and an unmatched insert gets no mapping.
                for (cat in plan.categoryInserts) {
                    val newId = db.categoryDao().insert(cat).toInt()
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
                    // Master tasks are matched by name only, under the same first-match rule.
                    val serverId = downloadBody.masterTasks.find { it.localId == null && it.name == mt.name }?.id
                    if (serverId != null) masterTaskMappings.add(MasterTaskMapping(serverId, newId, mt.categoryId, mt.masterTemplateId))
                    mtInserts++
                }
                var taskInserts = 0
                for (task in plan.taskInserts) {
                    val newId = db.taskDao().insert(task).toInt()
                    // Tasks are matched by name, and the server id is taken from id or, when that
                    // is null, from serverId.
                    val serverId = downloadBody.tasks.find { it.localId == null && it.name == task.name }?.let { it.id ?: it.serverId }
                    if (serverId != null) taskMappings.add(TaskMapping(serverId, newId, task.categoryId, task.masterListId, task.parentTaskId, task.historyTaskId))
                    taskInserts++
                }
                var histInserts = 0
                for (hist in plan.taskHistoryInserts) {
                    val newId = db.taskHistoryDao().insert(hist).toInt()
                    // Histories are matched by completedDate and taskId, the first match winning.
                    val serverId = downloadBody.taskHistories.find { it.localId == null && it.completedDate == hist.completedDate && it.taskId == hist.taskId }?.let { it.id ?: it.serverId }
                    if (serverId != null) taskHistoryMappings.add(TaskHistoryMapping(serverId, newId, hist.taskId, hist.historyTaskId))
                    // Inserted histories with a positive task id join affectedTaskIds together
                    // with the updated histories.
                    if (hist.taskId > 0) affectedTaskIds.add(hist.taskId)
                    histInserts++
                }

                // 5. Recalculate task dates for affected tasks
                if (affectedTaskIds.isNotEmpty()) {
                    // Only tasks whose histories were updated or inserted are recalculated; task
                    // rows touched only through plan.taskUpdates are not.
                    Log.d(TAG, "reconcile: recalculating dates for ${affectedTaskIds.size} tasks")
                    for (taskId in affectedTaskIds) {
                        recalculateTaskDates(taskId)
                    }
                }

                // 6. Send new ID mappings to server
                if (categoryMappings.isNotEmpty() || taskMappings.isNotEmpty() ||
                    taskHistoryMappings.isNotEmpty() || masterTaskMappings.isNotEmpty()) {
                    // Sent while tracking is still paused, and only when at least one mapping was
                    // collected; failures are logged inside sendNewMappings and do not stop
                    // reconciliation.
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
                // Tracking resumes before the plan's change-log entries are written, so those
                // writes are not paused.
                ChangeLogHelper.setPaused(false)
            }

            // 8. Store changelog entries (client→server fixes) in DB
            val changeLogDao = db.changeLogDao()
            // All unsynced entries are deleted and replaced by the plan's entries, so pending
            // changes not reproduced by the plan are dropped.
            changeLogDao.deleteUnsynced()
            for (entry in plan.changelogEntries) {
                changeLogDao.insert(entry)
            }

            Log.d(TAG, "reconcile: queued ${plan.changelogEntries.size} changelog entries")

            // 9. Update sync timestamp + mark mappings as initialized
            syncPrefs.lastSyncAt = downloadBody.syncAt
            // Both flags are stored before syncDelta runs, so with a non-null syncAt its
            // first-sync checks are passed and the delta path is taken.
            syncPrefs.mappingsInitialized = true

            // 10. Push changelog entries to server via syncDelta
            if (plan.changelogEntries.isNotEmpty()) {
                Log.d(TAG, "reconcile: running syncDelta to push ${plan.changelogEntries.size} local changes")
                // A delta Error turns the whole result into an Error. On Success the counts are
                // combined: sent and server-side values come from the delta, and received and
                // updated-locally values add the plan sizes. Example: 2 categories received by the
                // delta plus 3 plan inserts gives 5.
                syncDelta().let { deltaResult ->
                    if (deltaResult is SyncResult.Error) {
                        return SyncResult.Error("Reconciliation downloaded OK but push failed: ${deltaResult.message}")
                    }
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

            // Reached when the plan has no change-log entries or when the delta result is neither
            // Error nor Success; the counts then come from the plan alone.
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


    /**
     * A successful response returns RegistrationSuccess with the server message or a default text;
     * an error body, or a default text, becomes an Error.
     */
    suspend fun register(email: String, password: String): SyncResult {
        return try {
            val response = api.register(RegisterRequest(email, password))
            if (response.isSuccessful) {
                val body = response.body()
                    ?: return SyncResult.Error("Empty register response")
                SyncResult.RegistrationSuccess(
                    body.message ?: "Registration successful. Please check your email to verify your account."
                )
            } else {
                SyncResult.Error(response.errorBody()?.string() ?: "Registration failed")
            }
        } catch (e: Exception) {
            SyncResult.Error("Registration failed: ${e.message}")
        }
    }

    /**
     * Does nothing while logged out, or when fetching the Firebase token throws.
     */
    suspend fun registerFcmToken() {
        if (!syncPrefs.isLoggedIn) return

        val token = try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            Log.w("SyncManager", "Failed to get FCM token: ${e.message}")
            return
        }

        // A token equal to the stored one is not sent again.
        if (token == syncPrefs.fcmToken) return

        try {
            val response = api.updateFcmToken(FcmTokenRequest(token))
            if (response.isSuccessful) {
                // The token is stored only after the server accepts it, so a failed send is tried
                // again on the next call.
                syncPrefs.fcmToken = token
                Log.d("SyncManager", "FCM token registered with server")
            } else {
                Log.w("SyncManager", "FCM token registration failed: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.w("SyncManager", "FCM token registration failed: ${e.message}")
        }
    }

    suspend fun sync(): SyncResult {
        // Goes straight to syncDelta with no extra steps.
        return syncDelta()
    }


    suspend fun syncDelta(): SyncResult {
        // The steps run in order: access check, FCM token, state repair, first-sync routing,
        // change-log compile, send, merge, mappings, change-log cleanup, lastSyncAt.
        try {
            if (!syncPrefs.isLoggedIn) {
                return SyncResult.Error("Not logged in")
            }

            // Check access (cached)
            val accessCheckTtlMs = 300_000L
            // The access result is cached for 300,000 ms, which is five minutes. Example: a check
            // 200 s ago with hasAccess true skips the request; a check 400 s ago, or hasAccess
            // false, asks again.
            val cacheAge = System.currentTimeMillis() - syncPrefs.lastAccessCheckAt
            if (cacheAge > accessCheckTtlMs || !syncPrefs.hasAccess) {
                val accessResponse = api.checkSyncAccess()
                if (!accessResponse.isSuccessful) {
                    return SyncResult.Error("Failed to check sync access: ${accessResponse.message()}")
                }
                val body = accessResponse.body()
                if (body == null || !body.hasAccess) {
                    syncPrefs.hasAccess = false
                    return SyncResult.Error("Sync access not enabled for your account")
                }
                syncPrefs.hasAccess = true
                syncPrefs.tier = body.tier
                syncPrefs.serverHasData = body.hasData
                syncPrefs.lastAccessCheckAt = System.currentTimeMillis()
            }

            // Register the FCM token before syncing.
            try {
                // Any exception from the FCM step is swallowed so it cannot block the sync.
                registerFcmToken()
            } catch (e: Exception) {
                // Best-effort — ignore failures silently
            }

            // If mappings are not initialized, force a full sync
            if (!syncPrefs.mappingsInitialized && syncPrefs.lastSyncAt != null) {
                // After these two repairs, lastSyncAt is null exactly when mappingsInitialized is
                // false.
                android.util.Log.w("SyncManager", "syncDelta(): mappings not initialized \u2014 clearing lastSyncAt to force full sync")
                syncPrefs.lastSyncAt = null
            }
            if (syncPrefs.mappingsInitialized && syncPrefs.lastSyncAt == null) {
                android.util.Log.w("SyncManager", "syncDelta(): mappingsInitialized but no lastSyncAt \u2014 resetting mappings")
                syncPrefs.mappingsInitialized = false
            }

            // Because of that rule, a null lastSyncAt here leads to one of the two returns below,
            // and the delta path always has a non-null lastSyncAt.
            val lastSyncAt = syncPrefs.lastSyncAt

            // CRITICAL: If this is our first sync (lastSyncAt == null) and server already has data,
            // a full download is required instead of a delta, because we have no mappings.
            if (lastSyncAt == null && syncPrefs.serverHasData && !syncPrefs.mappingsInitialized) {
                // With server data but no mappings, a delta is refused and the caller must run
                // fullDownload.
                android.util.Log.w("SyncManager", "syncDelta() blocked: lastSyncAt is null but server has data. Use fullDownload().")
                return SyncResult.Error("Initial sync required \u2014 use Replace from cloud")
            }

            // CRITICAL: If this is our first sync AND there's no server data,
            // do a full upload instead of a delta.
            if (lastSyncAt == null && !syncPrefs.serverHasData && !syncPrefs.mappingsInitialized) {
                android.util.Log.d("SyncManager", "syncDelta(): first sync with no server data. Switching to fullUpload().")
                // With no server data, the first sync becomes a full upload, which sets lastSyncAt
                // and mappingsInitialized on success.
                return fullUpload()
            }

            // Compile delta (incremental — only changed items since lastSyncAt)
            val deviceId = syncPrefs.getDeviceId()

            // Get unsynced ChangeLog entries
            val unsyncedEntries = db.changeLogDao().getUnsynced()
            // The ids are captured now, so only the entries that were compiled into this request
            // are marked synced later.
            val entryIds = unsyncedEntries.map { it.id }
            android.util.Log.d("SyncManager", "syncDelta: ${unsyncedEntries.size} unsynced changelog entries")

            // Batch-load all entities we need
            val categoryIds = mutableListOf<Int>()
            val taskIds = mutableListOf<Int>()
            val taskHistoryIds = mutableListOf<Int>()
            val masterTaskIds = mutableListOf<Int>()

            // Entity ids are grouped by entityType; other type strings are not loaded but still
            // reach DeltaCompiler with the full entry list.
            for (entry in unsyncedEntries) {
                when (entry.entityType) {
                    "CATEGORY" -> categoryIds.add(entry.entityId)
                    "TASK" -> taskIds.add(entry.entityId)
                    "TASK_HISTORY" -> taskHistoryIds.add(entry.entityId)
                    "MASTER_TASK" -> masterTaskIds.add(entry.entityId)
                }
            }

            // A single batch query per type; associateBy drops duplicate ids, and rows that no
            // longer exist are simply absent from the maps.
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

            // Builds the request from the entries, the loaded rows, lastSyncAt and the device id.
            val request = DeltaCompiler.compile(
                entries = unsyncedEntries,
                categories = categoryMap,
                tasks = taskMap,
                taskHistories = taskHistoryMap,
                masterTasks = masterTaskMap,
                lastSyncAt = lastSyncAt,
                deviceId = deviceId
            )

            // Send to server
            val response = api.syncDelta(request)
            // An unsuccessful response returns before any merge, so the entries stay unsynced and
            // lastSyncAt is unchanged for the next attempt.
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string() ?: "Unknown error"
                return SyncResult.Error("Delta sync failed (${response.message()}): $errorBody")
            }

            val syncData = response.body() ?: return SyncResult.Error("Empty response from server")

            // DIAGNOSTIC: Log validation errors if present
            if (syncData.validationErrors?.isNotEmpty() == true) {
                // Rejected records are only logged; they do not change the result, and their
                // entries are still marked synced below.
                android.util.Log.e("SyncManager", "SERVER VALIDATION ERRORS: ${syncData.validationErrors.size} record(s) rejected:")
                syncData.validationErrors.forEach { error ->
                    android.util.Log.e("SyncManager", "  ${error.entityType} local_id=${error.localId}: ${error.errors}")
                }
            }

            // DIAGNOSTIC: Log when sent deletions were not processed by the server
            val serverCounts = syncData.counts
            if (serverCounts != null) {
                // Each check only logs when deletes were sent but the server reports zero
                // processed for that type.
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
                // Mappings for rows inserted by the merge are reported before the change log is
                // touched; a failure here is logged only.
                sendNewMappings(deviceId, mergeResult.newMappings)
            }

            // Mark changelog entries as synced
            if (entryIds.isNotEmpty()) {
                // Only entries read at the start are marked, then all synced entries are deleted,
                // so entries written during the sync wait for the next run.
                db.changeLogDao().markSyncedByIds(entryIds)
            }
            db.changeLogDao().deleteSynced()

            // Combine server confirmation counts with local merge counts
            val sc = syncData.counts
            // Positional counts: per entity, server-created, then server-updated plus deleted;
            // then the eight merge counts. Example: 1 task updated and 2 deleted on the server
            // gives 3 in the second task slot.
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

            // lastSyncAt advances only after merge and change-log cleanup, so an exception earlier
            // leaves it unchanged.
            syncPrefs.lastSyncAt = syncData.syncAt

            android.util.Log.d("SyncManager", "Delta sync complete. Sent=${counts.totalSent}, Received=${counts.totalReceived}")
            // No verification result is attached on this path.
            return SyncResult.Success(counts, null)

        } catch (e: Exception) {
            android.util.Log.e("SyncManager", "Delta sync failed", e)
            return SyncResult.Error(e.message ?: "Unknown error")
        }
    }


    // -------------------------------------------------------------------------
    // Checksum verification (count-only)
    // -------------------------------------------------------------------------

    // Compares row counts against the server.
    suspend fun verifyCounts(): ChecksumCalculator.VerificationResult? = try {
        // Returns null when logged out, on a non-success response, on an empty body or on any
        // exception; otherwise ChecksumCalculator.verify compares local counts with the server
        // body.
        if (!syncPrefs.isLoggedIn) null
        else {
            val resp = api.syncChecksum()
            if (!resp.isSuccessful) {
                Log.w(TAG, "verifyCounts: server returned ${resp.code()}")
                null
            } else {
                val body = resp.body() ?: return null
                ChecksumCalculator.verify(db, body)
            }
        }
    } catch (e: Exception) {
        Log.w(TAG, "verifyCounts failed: ${e.message}")
        null
    }
}
