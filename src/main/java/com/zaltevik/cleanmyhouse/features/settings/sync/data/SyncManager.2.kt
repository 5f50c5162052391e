package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.content.Context
import android.util.Log
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService
import kotlinx.coroutines.delay

class SyncManager(
    private val context: Context,
    private val db: AppDatabase,
    private val api: CmhApiService,
    private val syncPrefs: SyncPreferences
) {

    // ── Recalculation helpers ──────────────────────────────────

    /**
     * Recalculates each category's task, master task and finished task counts
     * from the actual rows and updates the categories whose stored counts differ.
     */
    private suspend fun recalculateCategoryCounts() {
        val categoryIds = db.categoryDao().getAllCategoryIds()
        for (catId in categoryIds) {
            // Skips an id whose category can no longer be found between the two queries.
            val category = db.categoryDao().getCategoryById(catId) ?: continue
            // The finished flag is 0 for pending tasks and 1 for finished ones.
            val pendingTasks = db.taskDao().getTaskCountByCategoryAndFinished(catId, 0)
            val masterTasks = db.masterTaskDao().getTaskCountByCategory(catId)
            val finishedTasks = db.taskDao().getTaskCountByCategoryAndFinished(catId, 1)
            // Writes only when a stored count differs, so already-correct categories cause no
            // database update.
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
        // The number logged is every category examined, including those left unchanged.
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
        if (task == null) {
            Log.w("SyncManager", "recalculateTaskDates: task $taskId not found — skipping")
            return
        }
        // Tasks without a historyTaskId keep their history under their own id.
        val historyTaskId = task.historyTaskId ?: taskId
        
        // Reuse the shared method from TaskRepository
        taskRepo.recalculateAfterHistoryChange(context, 
            taskId, historyTaskId, taskHistoryRepo, categoryRepo, masterTaskRepo
        )
    }

    // ── Lazily created repositories ──────────────

    private val taskHistoryRepo: TaskHistoryRepository by lazy { TaskHistoryRepository(db.taskHistoryDao()) }
    private val taskRepo: TaskRepository by lazy { TaskRepository(db.taskDao(), db.categoryDao()) }

    // ── Registration: tell the server about new entities ─────

    private suspend fun sendNewMappings(uuid: String, mappings: NewEntityMappings) {
        val request = RegisterDeviceRequest(
            device_uuid = uuid,
            categories = mappings.categories,
            tasks = mappings.tasks,
            task_histories = mappings.taskHistories,
            master_tasks = mappings.masterTasks
        )
        Log.d("SyncManager", "sendNewMappings: ${mappings.categories.size} cats, " +
              "${mappings.tasks.size} tasks, ${mappings.taskHistories.size} hist, " +
              "${mappings.masterTasks.size} mt")
        // Two attempts at most, 500 ms apart. A failure is only logged, never thrown, so the
        // caller carries on whether or not the server received the mappings.
        for (attempt in 1..2) {
            try {
                val response = api.registerDevice(request)
                if (response.isSuccessful) {
                    Log.d("SyncManager", "sendNewMappings: succeeded (attempt $attempt)")
                    return
                }
                // A missing error body is logged as "Unknown" so the log line always has text.
                val errorBody = response.errorBody()?.string() ?: "Unknown"
                Log.e("SyncManager", "sendNewMappings: FAILED attempt $attempt (${response.code()}): $errorBody")
            } catch (e: Exception) {
                Log.e("SyncManager", "sendNewMappings: exception attempt $attempt: ${e.message}")
            }
            // No wait after the final attempt, since nothing follows it.
            if (attempt < 2) {
                delay(500)  // brief delay before retry
            }
        }
        Log.e("SyncManager", "sendNewMappings: FAILED after 2 attempts. " +
              "Future sync delete/update operations may not resolve correctly for these entities.")
    }

    // ── Sync access check ──────────────────────────────────

    suspend fun checkAccess(): Boolean {
        try {
            Log.d("SyncManager", "checkAccess: calling GET /api/cmh/sync/access/")
            val response = api.checkSyncAccess()
            Log.d("SyncManager", "checkAccess: response code = ${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                // A successful response with no body counts as no access and no server data, and
                // clears the stored tier.
                syncPrefs.hasAccess = body?.hasAccess ?: false
                syncPrefs.tier = body?.tier
                syncPrefs.serverHasData = body?.hasData ?: false
                Log.d("SyncManager", "checkAccess: hasAccess=${syncPrefs.hasAccess}, serverHasData=${syncPrefs.serverHasData}")
                return syncPrefs.hasAccess
            } else {
                val errBody = response.errorBody()?.string()
                Log.e("SyncManager", "checkAccess: failed with ${response.code()}: $errBody")
            }
        } catch (e: Exception) {
            Log.e("SyncManager", "checkAccess: exception: ${e.javaClass.simpleName}: ${e.message}", e)
        }
        // Reached after a non-success code or an exception. In both cases syncPrefs keeps whatever
        // it held before, while the caller is told there is no access.
        return false
    }

}
