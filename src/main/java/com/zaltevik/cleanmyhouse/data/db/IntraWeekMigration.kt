package com.zaltevik.cleanmyhouse.data.db

import android.util.Log
import androidx.room.withTransaction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zaltevik.cleanmyhouse.data.dao.TaskDao
import com.zaltevik.cleanmyhouse.data.dao.TaskHistoryDao
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.TaskDateScheduler
import com.zaltevik.cleanmyhouse.service.util.UtilDateService

/**
 * One-time migration that merges split intra-week sibling task rows into a single
 * series row.
 *
 * This migration:
 *   1. Groups unmigrated multi-day tasks by (historyTaskId, timeOfDay, name)
 *   2. Reassigns each task's task_history rows to the canonical surviving series row
 *   3. Deletes all task rows except the canonical one, whose dayOfWeek becomes -1 (daysOfWeek-only)
 *   4. Recalculates nextDateSaving from the latest completion (or latest nextDate fallback)
 *
 * After the main migration, an audit pass checks the database for tasks where
 * nextDateSaving falls on a day not in daysOfWeek and fixes them, and logs
 * remaining data issues to Crashlytics:
 *   - Shared non-null historyTaskId between tasks with different names (cross-contamination)
 *   - historyTaskId referencing a non-existent task id (orphaned cross-reference, auto-healed)
 *   - parentTaskId referencing a non-existent task id (orphaned cross-reference)
 */
object IntraWeekMigration {

    private const val TAG = "IntraWeekMigration"

    /** Detailed snapshot for a task's full state, used in Crashlytics diagnostics. */
    private fun snapshotTask(task: Task): String = buildString {
        appendLine("Task: \"${task.name}\" (id=${task.id})")
        // The quotes make empty and blank strings visible in reports.
        appendLine("  daysOfWeek=\"${task.daysOfWeek}\" | dayOfWeek=${task.dayOfWeek} | nextDate=\"${task.nextDateSaving}\"")
        appendLine("  historyTaskId=${task.historyTaskId} | parentTaskId=${task.parentTaskId}")
        appendLine("  repeatNumber=${task.repeatNumber} | repeatFrequency=\"${task.repeatFrequency}\" | repeatType=\"${task.repeatType}\"")
        append("  startDate=\"${task.startDate}\"")
    }

    /**
     * Result of a migration run.
     * @param migratedCount number of groups successfully migrated
     * @param hadFailures true if any group migration failed
     */
    data class MigrationResult(
        val migratedCount: Int,
        val hadFailures: Boolean
    )

    /**
     * Run the intra-week migration if there are any unmigrated multi-day tasks.
     * Uses a runtime guard (unmigrated task count) to skip work on subsequent runs.
     *
     * @return migration result with migrated count and failure status
     */
    suspend fun migrateIfNeeded(database: AppDatabase): MigrationResult {
        /**
         * The count guard avoids loading and grouping rows once nothing is left to migrate.
         */
        if (!needsMigration(database.taskDao())) return MigrationResult(0, false)
        return migrate(database)
    }

    /**
     * Check if there are any unmigrated multi-day tasks.
     */
    suspend fun needsMigration(taskDao: TaskDao): Boolean {
        return taskDao.countUnmigratedIntraWeekTasks() > 0
    }

    /**
     * Perform the migration without a runtime guard. Each group is migrated inside
     * a Room transaction.
     *
     * Each group migration is attempted independently — failure details are logged per
     * group and errors do not prevent remaining groups from being processed.
     *
     * After the group migration, an audit pass ([runAudit]) checks every active task for:
     *   - **Shared historyTaskId**: two or more tasks sharing the same non-null historyTaskId
     *     but having different names (cross-contamination)
     *   - **Wrong nextDate day**: weekly tasks with daysOfWeek whose nextDateSaving falls
     *     on a day of the week not in daysOfWeek
     *   - **Orphaned historyTaskId**: a historyTaskId that does not exist as a task id
     *   - **Orphaned parentTaskId**: a parentTaskId that does not exist as a task id
     *
     * @return migration result with the number of groups migrated and whether any failed
     */
    suspend fun migrate(database: AppDatabase): MigrationResult {
        val taskDao = database.taskDao()
        val taskHistoryDao = database.taskHistoryDao()
        // This list is read once. Step 1's writes do not change it, so Step 2 groups the rows as
        // they were before Step 1.
        val unmigrated = taskDao.getUnmigratedIntraWeekTasks().map { it.toDomain() }
        if (unmigrated.isEmpty()) {
            // This early return also skips runAudit, so the audit only runs when at least one
            // unmigrated task was read.
            return MigrationResult(0, false)
        }

        // Counts multi-day groups only; successful single-day splits are not included.
        var migratedCount = 0
        var hadFailures = false

        // Step 1: Migrate single-day splits (no commas in daysOfWeek). Their history
        // records are moved to the task's own id. Do NOT rewrite daysOfWeek or delete rows.
        val singleDaySplits = unmigrated.filter { !(it.daysOfWeek ?: "").contains(",") }
        for (task in singleDaySplits) {
            try {
                migrateSingleDayHistory(taskDao, taskHistoryDao, task)
            } catch (e: Exception) {
                // Snapshots are built here at failure time, after any writes that had already
                // succeeded for this task.
                logFailureToCrashlytics(listOf(task), e)
                hadFailures = true
            }
        }

        // Step 2: Group by (historyTaskId, timeOfDay, name) for multi-day tasks only.
        // We group by name AND timeOfDay so two unrelated tasks that happen to share a
        // historyTaskId don't get merged.
        //
        // The `?: id` fallback handles tasks whose historyTaskId is null.
        val groups = unmigrated.filter { (it.daysOfWeek ?: "").contains(",") }.groupBy { task ->
            Triple(
                task.historyTaskId ?: task.id,
                task.timeOfDay ?: "",
                task.name ?: ""
            )
        }

        // Tasks with a null historyTaskId are keyed by their own id. For example, task 5
        // (historyTaskId null) and task 8 (historyTaskId 5) with the same name and timeOfDay land
        // in one group.
        for (processed in groups.values) {
            // Snapshots are taken before healing and merging, so a failure report shows the group
            // as it was read, not its partly written state.
            val diagnostics = processed.map { snapshotTask(it) }
            // The group is healed before its transaction, so heal writes persist even if
            // migrateGroup later rolls back. A group that healTasks skips is counted neither as
            // migrated nor as a failure.
            try {
                // Auto-heal: ensure days exist and identity fields are set
                val validated = healTasks(taskDao, processed) ?: continue

                // Migrate inside a transaction so partial deletes are rolled back on failure
                database.withTransaction {
                    migrateGroup(taskDao, taskHistoryDao, validated)
                }
                // Incremented only after the transaction commits.
                migratedCount++
            } catch (e: Exception) {
                Log.e(TAG, "Migration failed for group: ${diagnostics.joinToString("\n")}", e)
                logFailureToCrashlytics(processed, e, diagnostics)
                hadFailures = true
            }
        }

        // Always run audit, regardless of whether new groups were migrated this run.
        runAudit(database)

        return MigrationResult(migratedCount, hadFailures)
    }

    /**
     * Validate each task in the group.
     * Every row must have valid days — if any task in the group has no valid daysOfWeek,
     * clear daysOfWeek and dayOfWeek on every task of the group and skip it.
     * Otherwise fill in missing parentTaskId and historyTaskId on all tasks.
     *
     * @return the tasks if all were valid, null if the group was skipped.
     */
    private suspend fun healTasks(
        taskDao: TaskDao,
        tasks: List<Task>
    ): List<Task>? {
        for (task in tasks) {
            // Parses a comma list leniently: " 1, 3,x,9" gives [1, 3]. Signed or non-digit parts
            // are dropped, and out-of-range numbers are filtered out. An all-digit part too long
            // for Int makes toInt throw, which the caller's catch handles as a group failure.
            val activeDays = task.daysOfWeek
                ?.split(",")
                ?.map { it.trim() }
                ?.filter { part ->
                    part.isNotEmpty() && part.all { c -> c.isDigit() }
                }
                ?.map { it.toInt() }
                ?.filter { d -> d in 1..7 }
                ?: emptyList()
            if (activeDays.isEmpty()) {
                for (t in tasks) {
                    // One invalid row disqualifies the whole group: every row is cleared to
                    // daysOfWeek "" and dayOfWeek 0, including rows whose ids were already filled
                    // in earlier in this loop. These writes run outside any transaction.
                    taskDao.updateDaysOfWeekAndDayOfWeek(t.id, "", 0)
                }
                return null
            }

            // Fill in missing parentTaskId and historyTaskId
            if (task.parentTaskId == null) {
                taskDao.updateParentTaskId(task.id, task.id)
            }
            if (task.historyTaskId == null) {
                taskDao.updateHistoryTaskId(task.id, task.id)
            }
        }
        // The returned list holds the Task objects as read, so ids filled in above are not
        // reflected in them; migrateGroup's `?: survivor.id` fallback covers a survivor whose
        // historyTaskId was null here.
        return tasks
    }

    /**
     * Migrate a single-day split task. Its task_history rows are moved from the shared
     * historyTaskId to the task's own id, and its historyTaskId is set to itself.
     *
     * Does NOT rewrite daysOfWeek or delete rows.
     */
    private suspend fun migrateSingleDayHistory(
        taskDao: TaskDao,
        taskHistoryDao: TaskHistoryDao,
        task: Task
    ) {
        val siblingHistoryTaskId = task.historyTaskId ?: return
        // A null or self-referential historyTaskId has no shared history to split off, so nothing
        // is written.
        if (siblingHistoryTaskId == task.id) return

        // Mark historyTaskId as self-referential so the task is no longer picked by
        // the unmigrated query.
        taskDao.updateHistoryTaskId(task.id, task.id)
        // Point the history records at the task's own id
        taskHistoryDao.updateHistoryTaskIdOnRecords(siblingHistoryTaskId, task.id)
        // Reassign completion records to the task's own id
        taskHistoryDao.reassignHistoryTaskId(siblingHistoryTaskId, task.id)
    }

    /**
     * Migrate a single group of tasks.
     *
     * @param taskDao the DAO for task rows
     * @param taskHistoryDao the DAO for task history rows
     * @param tasks the tasks in this group (all share the same historyTaskId)
     */
    internal suspend fun migrateGroup(
        taskDao: TaskDao,
        taskHistoryDao: TaskHistoryDao,
        tasks: List<Task>
    ) {
        // Choose survivor: smallest id for determinism
        val sorted = tasks.sortedWith(
            compareBy<Task> { it.id }
        )
        // The smallest id wins, so reruns over the same rows always pick the same survivor.
        val survivor = sorted.first()
        val siblings = sorted.drop(1)

        // Reassign each sibling's history rows to the survivor's id
        // and then delete the sibling.
        for (sibling in siblings) {
            // Reassign before deleting so no history rows stay keyed to the removed id. Both calls
            // share the group transaction, so a failure restores every sibling and its history.
            taskHistoryDao.reassignHistoryTaskId(sibling.id, survivor.id)
            taskDao.deleteById(sibling.id)
        }

        // Use the survivor's historyTaskId if set, otherwise fall back to the survivor's own id.
        val targetHistoryTaskId = survivor.historyTaskId ?: survivor.id

        // Compute the next date from the latest completion. If no completions exist,
        // fall back to the survivor's startDate.
        val latestCompletion = taskHistoryDao.getLatestByHistoryTaskId(targetHistoryTaskId)
            ?.toDomain()
        // A completion date takes precedence over startDate, so the series continues from the last
        // time it was actually done.
        val baseDate = latestCompletion?.completedDateSaving ?: survivor.startDate
        // A repeat rule and a base date are both required. The `!!` below cannot throw because
        // both values were just checked for null.
        val recomputedNextDate = if (baseDate != null && survivor.repeatFrequency != null && survivor.repeatNumber != null) {
            // Anchor on the completion date, not on the current nextDateSaving.
            TaskDateScheduler.calculateNextDateAfterCompletion(
                freq = survivor.repeatFrequency!!,
                interval = survivor.repeatNumber!!,
                type = survivor.repeatType ?: "S",
                intervalLimit = 0,
                startDate = survivor.startDate ?: baseDate,
                completionDate = baseDate,  // ANCHOR: completion date
                nextDate = baseDate,
                daysOfWeek = survivor.daysOfWeek
            )
        } else {
            // No base date or repeat rule: fall back to the latest nextDateSaving in the group.
            tasks.mapNotNull { it.nextDateSaving }.maxOrNull()
        }

        // Rewrite the survivor in place: set dayOfWeek = -1 and the recomputed next date.
        taskDao.updateDayOfWeekAndNextDate(
            id = survivor.id,
            dayOfWeek = -1,
            nextDate = recomputedNextDate
        )
    }

    /**
     * Audit active tasks for data issues.
     *
     * Four checks:
     * 1. **Shared historyTaskId**: multiple tasks sharing the same non-null historyTaskId
     *    but having different names (cross-contamination)
     * 2. **Wrong nextDate day**: weekly tasks where nextDateSaving falls on a day not in daysOfWeek
     * 3. **Orphaned historyTaskId**: a historyTaskId that doesn't exist as a task id
     * 4. **Orphaned parentTaskId**: a parentTaskId that doesn't exist as a task id
     *
     * For check 2: the nextDate is recalculated from the last completion date (or the
     * start date if there is no completion) and updated in the database; tasks with
     * neither are skipped.
     *
     * For check 3: orphaned references are reset to the task's own id and logged to Crashlytics.
     * For check 4: orphaned references are logged to Crashlytics for manual review.
     */
    private suspend fun runAudit(database: AppDatabase) {
        val taskDao = database.taskDao()
        val taskHistoryDao = database.taskHistoryDao()
        // This first read is used only by Check 3; the other checks use the re-read list.
        val activeTasks = taskDao.getActiveTasksList().map { it.toDomain() }

        // Check 3: orphaned historyTaskId — run BEFORE Check 1 so orphaned state is healed first.
        try {
            // Each check has its own try, so one failing check never prevents the later ones from
            // running.
            auditOrphanedHistoryTaskIds(taskDao, taskHistoryDao, activeTasks)
        } catch (e: Exception) {
            Log.e(TAG, "Audit Check 3 failed", e)
            logAuditFailureToCrashlytics("Check 3: orphaned historyTaskId", e)
        }

        // Re-read after Check 3 fixes in case any rows were updated.
        val activeTasksAfterFix = taskDao.getActiveTasksList().map { it.toDomain() }

        // Check 1: shared historyTaskId — run after Check 3 so orphaned entries are healed first.
        try {
            auditSharedHistoryTaskIds(activeTasksAfterFix)
        } catch (e: Exception) {
            Log.e(TAG, "Audit Check 1 failed", e)
            logAuditFailureToCrashlytics("Check 1: shared historyTaskId", e)
        }

        // Check 2: wrong nextDate day
        try {
            auditWrongNextDateDay(taskDao, taskHistoryDao, activeTasksAfterFix)
        } catch (e: Exception) {
            Log.e(TAG, "Audit Check 2 failed", e)
            logAuditFailureToCrashlytics("Check 2: wrong nextDate day", e)
        }

        // Check 4: orphaned parentTaskId
        try {
            auditOrphanedParentTaskIds(taskDao, activeTasksAfterFix)
        } catch (e: Exception) {
            Log.e(TAG, "Audit Check 4 failed", e)
            logAuditFailureToCrashlytics("Check 4: orphaned parentTaskId", e)
        }
    }

    // Audit Check 1: shared historyTaskId between tasks with different names.
    //
    // A historyTaskId should link a single logical task to its completion records.
    // If two tasks share the same historyTaskId but have different names, a warning
    // is logged to Crashlytics for manual review; nothing is changed.
    private fun auditSharedHistoryTaskIds(tasks: List<Task>) {
        val byHistoryTaskId = mutableMapOf<Int, MutableList<Task>>()
        for (task in tasks) {
            // Tasks without a historyTaskId cannot share one, so they are left out.
            val hid = task.historyTaskId ?: continue
            byHistoryTaskId.getOrPut(hid) { mutableListOf() }.add(task)
        }

        for ((historyTaskId, group) in byHistoryTaskId) {
            // Names are compared exactly, so a difference in case alone is reported. A null name
            // counts as a distinct value.
            val names = group.map { it.name }.toSet()
            if (names.size > 1) {
                val tasksSummary = group.joinToString("; ") { task ->
                    "'${task.name}' (id=${task.id})"
                }
                Log.w(TAG, "Audit Check 1: historyTaskId=$historyTaskId shared by tasks with different names: $tasksSummary")
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.log("Audit: shared historyTaskId=$historyTaskId with different names: $tasksSummary")
                    crashlytics.recordException(IllegalStateException("Audit Check 1: shared historyTaskId with different names"))
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to log audit Check 1 to Crashlytics", e)
                }
            }
        }
    }

    // Audit Check 2: wrong nextDate day.
    //
    // Finds weekly tasks whose nextDateSaving falls on a day not in daysOfWeek and
    // recalculates it from the last completion (or the start date).
    private suspend fun auditWrongNextDateDay(
        taskDao: TaskDao,
        taskHistoryDao: TaskHistoryDao,
        tasks: List<Task>
    ) {
        val dateService = UtilDateService()

        // The filter guarantees a "W" frequency, which makes the `!!` on repeatFrequency below
        // unable to throw.
        val candidates = tasks.filter { task ->
            // Only weekly tasks with days of week and a next date
            task.repeatFrequency == "W" && !task.daysOfWeek.isNullOrEmpty() && !task.nextDateSaving.isNullOrEmpty()
        }

        for (task in candidates) {
            try {
                val activeDays = task.daysOfWeek
                    ?.split(",")
                    ?.map { it.trim() }
                    ?.filter { it.isNotEmpty() && it.all { c -> c.isDigit() } }
                    ?.map { it.toInt() }
                    ?.filter { it in 1..7 }
                    ?: emptyList()
                // A task with no valid day has nothing to match against, so it is left unchanged.
                if (activeDays.isEmpty()) continue

                val nextDate = task.nextDateSaving
                val dayOfNextDate = dateService.getDayOfTheWeekInteger(nextDate)

                // A nextDate already on an active day is correct, so nothing changes.
                if (dayOfNextDate in activeDays) continue  // nextDate is on a valid day — no fix needed

                // nextDate is on a wrong day — find last completion and recalculate
                val historyTaskId = task.historyTaskId ?: task.id
                val latestCompletion = taskHistoryDao.getLastTaskHistoryByHistoryTaskId(historyTaskId)
                    ?.toDomain()

                // The completion date is preferred, then startDate. If neither exists, the task is
                // left as is.
                val completionDate = latestCompletion?.completedDateSaving
                    ?: task.startDate
                    ?: continue  // no start date either — skip

                val repeatFreq = task.repeatFrequency!!
                // A missing repeatNumber defaults to 1 here, whereas migrateGroup requires it to
                // be non-null.
                val repeatNum = task.repeatNumber ?: 1
                val repeatType = task.repeatType ?: "S"
                val newNextDate = TaskDateScheduler.calculateNextDateAfterCompletion(
                    freq = repeatFreq,
                    interval = repeatNum,
                    type = repeatType,
                    intervalLimit = 0,
                    startDate = task.startDate ?: completionDate,
                    completionDate = completionDate,
                    nextDate = completionDate,
                    daysOfWeek = task.daysOfWeek
                )

                // Update the database with the corrected nextDate.
                taskDao.updateNextDate(task.id, newNextDate)

                // The log is written after the update, so the fix persists even if reporting
                // fails.
                Log.w(TAG, "Audit Check 2: FIXED '${task.name}' (id=${task.id}) " +
                    "nextDate $nextDate -> $newNextDate " +
                    "(daysOfWeek=${task.daysOfWeek}, completionDate=$completionDate)")
                // The inner catch keeps a Crashlytics failure from reaching the outer catch and
                // reporting an already fixed task as an audit failure.
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.log("Audit: fixed wrong nextDate day: '${task.name}' (id=${task.id}) " +
                        "$nextDate -> $newNextDate, daysOfWeek=${task.daysOfWeek}, completionDate=$completionDate")
                    crashlytics.recordException(IllegalStateException("Audit Check 2: nextDate on wrong day of week"))
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to log audit Check 2 to Crashlytics", e)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Audit Check 2 failed for task '${task.name}' (id=${task.id})", e)
                logAuditFailureToCrashlytics("Check 2: task '${task.name}' (id=${task.id})", e)
            }
        }
    }

    // Audit Check 3: orphaned historyTaskId — historyTaskId does not exist as a task id.
    //
    // Auto-healable: if historyTaskId is orphaned (points to a missing task), update the
    // task's historyTaskId to its own id AND rewrite all task_history rows that reference
    // the orphaned ID to the task's own ID, so the completion records follow.
    // Tasks whose historyTaskId is their own id or an existing task are untouched.
    private suspend fun auditOrphanedHistoryTaskIds(
        taskDao: TaskDao,
        taskHistoryDao: TaskHistoryDao,
        tasks: List<Task>
    ) {
        for (task in tasks) {
            val orphanedHid = task.historyTaskId ?: continue
            // A self-reference marks a root task, so no lookup is needed.
            if (orphanedHid == task.id) continue // self-referential historyTaskId = root task
            // One lookup per task; any existing task satisfies the reference.
            val root = taskDao.getTaskById(orphanedHid)
            if (root == null) {
                // Auto-heal: point the task and its history records to themselves
                Log.w(TAG, "Audit Check 3: '${task.name}' (id=${task.id}) has historyTaskId=$orphanedHid " +
                    "which does not exist — fixing to ${task.id}")
                // The task row is updated before its history records, so both end up keyed to
                // task.id.
                taskDao.updateHistoryTaskId(task.id, task.id)
                // Also rewrite task_history rows that still reference the orphaned ID
                taskHistoryDao.updateHistoryTaskIdOnRecords(orphanedHid, task.id)
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.log("Audit: fixed orphaned historyTaskId: '${task.name}' (id=${task.id}) " +
                        "$orphanedHid -> ${task.id} (task + history records)")
                    crashlytics.recordException(IllegalStateException("Audit Check 3: fixed orphaned historyTaskId"))
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to log audit Check 3 to Crashlytics", e)
                }
            }
        }
    }

    // Audit Check 4: orphaned parentTaskId — parentTaskId does not exist as a task id.
    //
    // Not auto-fixed: a warning is logged to Crashlytics for tasks with parentTaskId
    // references that don't match any existing task's id.
    private suspend fun auditOrphanedParentTaskIds(
        taskDao: TaskDao,
        tasks: List<Task>
    ) {
        for (task in tasks) {
            // A null parentTaskId has nothing to check.
            val orphanedPid = task.parentTaskId ?: continue
            if (orphanedPid == task.id) continue // self-referential parentTaskId, not an orphan
            val parent = taskDao.getTaskById(orphanedPid)
            // Only reported; nothing is changed.
            if (parent == null) {
                Log.w(TAG, "Audit Check 4: '${task.name}' (id=${task.id}) has parentTaskId=$orphanedPid " +
                    "which does not exist")
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.log("Audit: orphaned parentTaskId: '${task.name}' (id=${task.id}) " +
                        "-> parentTaskId=$orphanedPid (not found)")
                    crashlytics.recordException(IllegalStateException("Audit Check 4: orphaned parentTaskId"))
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to log audit Check 4 to Crashlytics", e)
                }
            }
        }
    }

    /**
     * Crashlytics errors are swallowed so that reporting can never abort the migration or audit.
     */
    private fun logAuditFailureToCrashlytics(context: String, e: Exception) {
        try {
            FirebaseCrashlytics.getInstance().apply {
                log("Audit failure: $context")
                recordException(e)
            }
        } catch (crashEx: Exception) {
            Log.e(TAG, "Failed to log audit failure to Crashlytics", crashEx)
        }
    }

    /**
     * Log a migration failure to Crashlytics with detailed task state for diagnostics.
     *
     * @param tasks the tasks that failed to migrate
     * @param error the exception that caused the failure
     * @param diagnostics pre-computed task snapshots (optional, derived from tasks if null)
     */
    private fun logFailureToCrashlytics(
        tasks: List<Task>,
        error: Exception,
        diagnostics: List<String>? = null
    ) {
        try {
            FirebaseCrashlytics.getInstance().apply {
                // Log each task's snapshot individually for detailed diagnostics
                val details = diagnostics ?: tasks.map { snapshotTask(it) }
                for (detail in details) {
                    log("IntraWeekMigration failure:\n$detail")
                }
                // A custom key holds one value per session, so with several failures only the last
                // group size is kept.
                setCustomKey("migration_group_size", tasks.size)
                recordException(error)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to log to Crashlytics", e)
        }
    }
}
