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

/**
 * Central orchestrator for sync operations.
 */
class SyncManager(private val context: Context) {

    companion object {
        private const val TAG = "SyncManager"
    }

    private val db = AppDatabase.getInstance(context)
    private val api: CmhApiService = ApiClient.getInstance(context)
    private val syncPrefs = SyncPreferences(context)

    private val taskRepo by lazy { TaskRepository(db.taskDao()) }
    private val taskHistoryRepo by lazy { TaskHistoryRepository(db.taskHistoryDao()) }
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    private val masterTaskRepo by lazy { MasterTaskRepository(db.masterTaskDao()) }

    /**
     * Merges a server sync response into the local database.
     * Records carrying a localId update the matching local row; records with only a server id are inserted.
     * Records deleted on the server (dto.deleted = true) are hard-deleted locally.
     * After merging, any remaining soft-deleted local records are purged.
     */
    private suspend fun mergeServerResponse(response: MergeSyncResponse): MergeResult {
        val categoryMappings = mutableListOf<CategoryMapping>()
        val taskMappings = mutableListOf<TaskMapping>()
        val taskHistoryMappings = mutableListOf<TaskHistoryMapping>()
        val masterTaskMappings = mutableListOf<MasterTaskMapping>()

        val serverIdToLocalCatId = mutableMapOf<Int?, Int>()
        val serverIdToLocalTaskId = mutableMapOf<Int?, Int>()
        // Local task ids whose dates must be recalculated after the merge
        val taskIdsToRecalc = mutableSetOf<Int>()

        // Deletions are counted together with updates
        var catInserted = 0; var catUpdated = 0
        var taskInserted = 0; var taskUpdated = 0
        var taskHistInserted = 0; var taskHistUpdated = 0
        var mtInserted = 0; var mtUpdated = 0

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
            localId = dto.localId
            if (dto.deleted) {
                // A deleted record without a positive localId is skipped and not counted.
                if (localId != null && localId > 0) {
                    db.categoryDao().deleteById(localId)
                    catUpdated++
                    Log.d(TAG, "mergeServerResponse: hard-deleted category localId=${dto.localId}")
                }
                continue
            }
            if (localId != null && localId > 0) {
                existing = db.categoryDao().getCategoryById(localId)
                if (existing != null) {
                    entity = SyncMapper.toEntity(dto)
                    // The row keeps its local id and its local selected and masterListSelected
                    // flags. Only the other fields come from the server.
                    entity = entity.copy(id = existing.id)
                    entity = entity.copy(selected = existing.selected, masterListSelected = existing.masterListSelected)
                    db.categoryDao().update(entity)
                    catUpdated++
                }
            } else if (dto.id != null) {
                entity = SyncMapper.toEntity(dto)
                entity = entity.copy(id = 0)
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
                    // On update the dto's categoryId is used as-is, with no remapping.
                    val catName = dto.categoryId?.let { db.categoryDao().getCategoryById(it)?.name }
                    mtEntity = SyncMapper.toEntity(dto, dto.categoryId, catName)
                    mtEntity = mtEntity.copy(id = existingMt.id)
                    db.masterTaskDao().update(mtEntity)
                    mtUpdated++
                }
            } else if (dto.id != null) {
                // Categories are merged before master tasks and tasks, so this map already holds
                // this response's inserts. For example, server category 17 inserted as local 5
                // gives 5. An id not in the map, such as 3, is used unchanged as a local id.
                val remappedCatId = dto.categoryId?.let { serverIdToLocalCatId[it] ?: it }
                val catName = remappedCatId?.let { db.categoryDao().getCategoryById(it)?.name }
                mtEntity = SyncMapper.toEntity(dto, remappedCatId, catName)
                mtEntity = mtEntity.copy(id = 0)
                val newId = db.masterTaskDao().insert(mtEntity).toInt()
                // A missing category is recorded as 0 in the mapping.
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
                    taskEntity = SyncMapper.toEntity(dto, dto.categoryId)
                    taskEntity = taskEntity.copy(id = existingTask.id)
                    // nextDate and lastDate stay as they are locally. The server copy never
                    // overwrites them.
                    taskEntity = taskEntity.copy(nextDate = existingTask.nextDate, lastDate = existingTask.lastDate)
                    db.taskDao().update(taskEntity)
                    taskUpdated++
                }
            } else if (dto.id != null) {
                val remappedCatId = dto.categoryId?.let { serverIdToLocalCatId[it] ?: it }
                taskEntity = SyncMapper.toEntity(dto, remappedCatId)
                taskEntity = taskEntity.copy(id = 0)
                val newId = db.taskDao().insert(taskEntity).toInt()
                if (remappedCatId != null && remappedCatId > 0) {
                    // The category of each inserted task gets its filter enabled. No category or a
                    // non-positive id is skipped.
                    db.categoryDao().enableCategoryFilter(remappedCatId)
                }
                serverIdToLocalTaskId[dto.id] = newId
                taskMappings.add(TaskMapping(dto.id, newId, remappedCatId ?: 0, dto.masterListId, dto.parentTaskId, dto.historyTaskId))
                // Newly inserted tasks are always queued for date recalculation.
                taskIdsToRecalc.add(newId)
                taskInserted++
            }
        }

        // ── Re-link parent/history references of newly inserted tasks ──────────
        for (dto in response.tasks) {
            // This second pass runs after every task has been inserted, so a child can be linked
            // to a parent that comes later in the list. Only tasks inserted above qualify: no
            // localId and a serverId.
            if (dto.localId != null || dto.serverId == null) continue
            val newLocalId = serverIdToLocalTaskId[dto.serverId] ?: continue
            val parentTaskServerId = dto.parentTaskServerId
            val historyTaskServerId = dto.historyTaskServerId
            // A parent inserted in this response is mapped to its new local id. If the parent is
            // not in the map, dto.parentTaskId is kept. The result is null when the dto has no
            // parentTaskServerId.
            val resolvedParentId = parentTaskServerId?.let { serverIdToLocalTaskId[it] ?: dto.parentTaskId }
            val resolvedHistoryId = historyTaskServerId?.let { serverIdToLocalTaskId[it] ?: dto.historyTaskId }
            // The row is written only when a reference changed.
            if (resolvedParentId != dto.parentTaskId || resolvedHistoryId != dto.historyTaskId) {
                existingTask = db.taskDao().getTaskById(newLocalId)
                if (existingTask != null) {
                    taskEntity = existingTask.copy(
                        parentTaskId = resolvedParentId ?: existingTask.parentTaskId,
                        historyTaskId = resolvedHistoryId ?: existingTask.historyTaskId
                    )
                    db.taskDao().update(taskEntity)
                }
                // The mapping entry is kept in step with the row, so the returned mappings carry
                // the re-linked ids.
                val index = taskMappings.indexOfFirst { it.serverId == dto.serverId }
                if (index >= 0) {
                    taskMappings[index] = taskMappings[index].copy(parentTaskId = resolvedParentId, historyTaskId = resolvedHistoryId)
                }
            }
        }

        // ── TaskHistories ──────────────────────────────────────────────────────
        for (dto in response.taskHistories) {
            localId = dto.localId
            if (dto.deleted) {
                if (localId != null && localId > 0) {
                    existingHist = db.taskHistoryDao().getTaskHistoryById(localId)
                    // The taskId is read before the row is deleted. The stored value is preferred,
                    // and dto.taskId is the fallback when there is no row or its taskId is not
                    // positive.
                    val resolvedTaskId = if (existingHist != null && existingHist.taskId > 0) existingHist.taskId else dto.taskId
                    if (resolvedTaskId != null && resolvedTaskId > 0) {
                        taskIdsToRecalc.add(resolvedTaskId)
                    } else {
                        Log.w(TAG, "mergeServerResponse: deleted history localId=${dto.localId} — no resolvable taskId (existing=${existingHist != null}, existing.taskId=${existingHist?.taskId}, dto.taskId=${dto.taskId})")
                    }
                    if (existingHist != null) {
                        db.taskHistoryDao().deleteById(localId)
                        taskHistUpdated++
                    }
                } else {
                    // A deleted history without a localId is matched by task and completedDate.
                    // Its taskServerId is tried first. A taskId is remapped when it names a task
                    // inserted here, otherwise it is used as a local id.
                    val localTaskId = dto.taskServerId?.let { serverIdToLocalTaskId[it] }
                        ?: dto.taskId?.let { serverIdToLocalTaskId[it] ?: it }
                    if (localTaskId == null || localTaskId <= 0) {
                        Log.w(TAG, "mergeServerResponse: deleted taskHistory with no localId and no resolvable taskId (serverId=${dto.id})")
                        continue
                    }
                    existingHist = db.taskHistoryDao().findByTaskIdAndCompletedDate(localTaskId, dto.completedDate)
                    if (existingHist != null) {
                        db.taskHistoryDao().deleteById(existingHist.id)
                        taskHistUpdated++
                    }
                    // The task is queued for recalculation even when no matching history row was
                    // found.
                    taskIdsToRecalc.add(localTaskId)
                }
                continue
            }
            if (localId != null && localId > 0) {
                existingHist = db.taskHistoryDao().getTaskHistoryById(localId)
                if (existingHist != null) {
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
                val localTaskId = dto.taskServerId?.let { serverIdToLocalTaskId[it] }
                    ?: dto.taskId?.let { serverIdToLocalTaskId[it] ?: it }
                val localHistoryTaskId = dto.historyTaskServerId?.let { serverIdToLocalTaskId[it] }
                    ?: dto.historyTaskId?.let { serverIdToLocalTaskId[it] ?: it }
                histEntity = SyncMapper.toEntity(dto, localTaskId)
                // historyTaskId is replaced with the remapped local id, whatever the mapper set.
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
            // The set recalculates each task once, however many histories touched it.
            for (taskId in taskIdsToRecalc) {
                // Each task gets its own try, so one failure does not stop the rest or the purge
                // below.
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

        // The first eight counts are always zero from this method. Only the inserted and updated
        // pairs are filled.
        val counts = SyncCounts(
            0, 0, 0, 0, 0, 0, 0, 0,
            catInserted, catUpdated,
            taskInserted, taskUpdated,
            taskHistInserted, taskHistUpdated,
            mtInserted, mtUpdated
        )
        val mappings = NewEntityMappings(categoryMappings, taskMappings, taskHistoryMappings, masterTaskMappings)
        return MergeResult(counts, mappings)
    }
}
