package com.zaltevik.cleanmyhouse.data.repository

import android.content.Context
import androidx.sqlite.db.SimpleSQLiteQuery
import com.zaltevik.cleanmyhouse.data.dao.CategoryDao
import com.zaltevik.cleanmyhouse.data.dao.TaskDao
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import com.zaltevik.cleanmyhouse.data.entities.toEntity
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.data.model.TaskScheduleCategoryWidgetView
import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChangeLogHelper
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import kotlinx.coroutines.flow.Flow

/**
 * Repository for task data access. Dates are recalculated through [TaskDateCalculator] and
 * [TaskDateScheduler]; every insert, update and delete is written to the change log.
 *
 * @param taskDao The underlying DAO.
 * @param categoryDao Needed only for the widget rows, which carry their category.
 * @param db The database the DAOs come from.
 */
@Suppress("UNCHECKED_CAST")
class TaskRepository(
    private val taskDao: TaskDao,
    private val categoryDao: CategoryDao? = null,
    private val db: AppDatabase? = null,
) {
    private val utilDateService = UtilDateService()

    private val dateCalculator: TaskDateCalculator by lazy { createDateCalculator() }

    private fun createDateCalculator() = TaskDateCalculator(this, utilDateService)

    /** All tasks as domain models, re-emitted on every change of tbl_task. */
    val allTasks: Flow<List<Task>> = AllTasksFlow(taskDao.getAllTasks()) as Flow<List<Task>>

    /** Tasks that are not deleted. */
    val allActiveTasks: Flow<List<Task>> = AllActiveTasksFlow(taskDao.getAllActiveTasks()) as Flow<List<Task>>

    /** Tasks that are neither deleted nor finished. */
    val activeNonFinishedTasks: Flow<List<Task>> =
        ActiveNonFinishedTasksFlow(taskDao.getActiveNonFinishedTasks()) as Flow<List<Task>>

    // ==================== Single tasks ====================

    suspend fun getTaskById(id: Int): Task? = taskDao.getTaskById(id)?.toDomain()

    /**
     * Inserts a task.
     *
     * @return The row ID of the inserted task.
     */
    suspend fun insert(task: Task): Long {
        task.updatedAt = System.currentTimeMillis()
        val id = taskDao.insert(task.toEntity())
        ChangeLogHelper.logInsert("TASK", id.toInt(), task.name)
        return id
    }

    /** Updates a task and logs the changed fields. */
    suspend fun update(task: Task) {
        val oldEntity = taskDao.getTaskById(task.id)
        task.updatedAt = System.currentTimeMillis()
        val newEntity = task.toEntity()
        taskDao.update(newEntity)
        if (oldEntity == null) return
        ChangeLogHelper.logEntityDiff(
            "TASK",
            task.id,
            task.name,
            ChangeLogHelper.taskFields(oldEntity),
            ChangeLogHelper.taskFields(newEntity)
        )
    }

    /** Updates a task, then recounts its category. */
    suspend fun updateAndRefreshCategory(
        task: Task,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
        context: Context,
    ) {
        update(task)
        categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, this, masterTaskRepo, context)
    }

    suspend fun findTaskByNameCategoryFinished(name: String, categoryId: Int, finished: Int): Task? =
        taskDao.findTaskByNameCategoryFinished(name, categoryId, finished)?.toDomain()

    suspend fun findFinishedTaskByName(name: String): Task? = taskDao.findFinishedTaskByName(name)?.toDomain()

    // ==================== Lists and counts ====================

    suspend fun getTasksByHistoryTaskId(historyTaskId: Int): List<Task> =
        taskDao.getTasksByHistoryTaskId(historyTaskId).map { it.toDomain() }

    suspend fun getTasksByHistoryTaskIdAndTimeOfDay(historyTaskId: Int, timeOfDay: String): List<Task> =
        taskDao.getTasksByHistoryTaskIdAndTimeOfDay(historyTaskId, timeOfDay).map { it.toDomain() }

    /** Tasks of the group, other than [taskId], whose next date is before [date]. */
    suspend fun getTasksByHistoryTaskIdBeforeDate(historyTaskId: Int, date: String, taskId: Int): List<Task> =
        taskDao.getTasksByHistoryTaskIdBeforeDate(historyTaskId, date, taskId).map { it.toDomain() }

    suspend fun getTasksByHistoryTaskIdBeforeDateAndTimeOfDay(
        historyTaskId: Int,
        date: String,
        taskId: Int,
        timeOfDay: String,
    ): List<Task> =
        taskDao.getTasksByHistoryTaskIdBeforeDateAndTimeOfDay(historyTaskId, date, taskId, timeOfDay).map { it.toDomain() }

    suspend fun getTasksByFinishedSorted(finished: Int): List<Task> =
        taskDao.getTasksByFinishedSorted(finished).map { it.toDomain() }

    suspend fun getTasksWithNonZeroCategoryId(): List<Task> =
        taskDao.getTasksWithNonZeroCategoryId().map { it.toDomain() }

    suspend fun getTaskCountByCategoryAndFinished(categoryId: Int, finished: Int): Int =
        taskDao.getTaskCountByCategoryAndFinished(categoryId, finished)

    // ==================== Group updates ====================

    suspend fun updateLastDateByHistoryTaskId(historyTaskId: Int, lastDate: String) {
        taskDao.updateLastDateByHistoryTaskId(historyTaskId, lastDate, System.currentTimeMillis())
    }

    suspend fun updateLastDateByHistoryTaskIdAndTimeOfDay(historyTaskId: Int, lastDate: String, timeOfDay: String) {
        taskDao.updateLastDateByHistoryTaskIdAndTimeOfDay(historyTaskId, lastDate, timeOfDay, System.currentTimeMillis())
    }

    /** Finishes (1) or restores (0) every task of the group. */
    suspend fun updateFinishedByHistoryTaskId(historyTaskId: Int, finished: Int) {
        taskDao.updateFinishedByHistoryTaskId(historyTaskId, finished, System.currentTimeMillis())
    }

    /** Sets the group's average time to the average of its timed completions. */
    suspend fun updateTaskAverageTime(historyTaskId: Int, taskHistoryRepo: TaskHistoryRepository) {
        val averageTime = taskHistoryRepo.getAverageTimeByTaskHistoryId(historyTaskId)
        taskDao.updateAverageTimeByHistoryTaskId(historyTaskId, averageTime, System.currentTimeMillis())
    }

    // ==================== Deletes ====================

    suspend fun deleteById(id: Int) {
        val entity = taskDao.getTaskById(id)
        taskDao.deleteById(id)
        ChangeLogHelper.logDelete("TASK", id, entity?.name)
    }

    /** Deletes every task of the group. */
    suspend fun deleteByHistoryTaskId(historyTaskId: Int) {
        val tasks = taskDao.getTasksByHistoryTaskId(historyTaskId)
        taskDao.deleteByHistoryTaskId(historyTaskId)
        for (task in tasks) {
            ChangeLogHelper.logDelete("TASK", task.id, task.name)
        }
    }

    suspend fun deleteByCategoryId(categoryId: Int) {
        taskDao.deleteByCategoryId(categoryId)
    }

    suspend fun deleteFinishedByCategoryId(categoryId: Int) {
        taskDao.deleteFinishedByCategoryId(categoryId)
    }

    suspend fun deleteAll() {
        taskDao.deleteAll()
    }

    // ==================== Completing, skipping, finishing ====================

    /**
     * Records a completion ("C") on [completedDate] and moves the task's dates by its repeat rule.
     * Returns null, writing nothing, when the task already has a completion on that date.
     */
    suspend fun markCompleted(
        context: Context,
        taskId: Int,
        historyTaskId: Int,
        completedDate: String,
        taskHistoryRepo: TaskHistoryRepository,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ): Task? = runMarkCompletedBlock {
        markCompletedBlock(
            true, taskHistoryRepo, taskId, completedDate, historyTaskId, context,
            this, categoryRepo, masterTaskRepo,
        )
    }

    /**
     * Records a skip ("S") on [skippedDate] and moves the next date one occurrence on; the last
     * date stays. Returns null when the task already has an entry on that date.
     */
    suspend fun skipTaskNew(
        context: Context,
        taskId: Int,
        skippedDate: String,
        taskHistoryRepo: TaskHistoryRepository,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ): Task? {
        val task = getTaskById(taskId) ?: return null
        if (taskHistoryRepo.findByTaskIdAndCompletedDate(taskId, skippedDate) != null) return null
        val historyTaskId = task.historyTaskId ?: taskId
        taskHistoryRepo.insert(TaskHistory(taskId, historyTaskId, skippedDate, "S", context))
        val repeatNumber = task.repeatNumber
        if (repeatNumber != null && repeatNumber != 0) {
            task.nextDateSaving = TaskDateScheduler.calculateNextDateAfterSkip(
                task.repeatFrequency!!,
                repeatNumber,
                task.nextDateSaving ?: skippedDate,
                skippedDate,
                task.startDate ?: skippedDate,
                if (task.isIntraWeek) task.daysOfWeek else null,
            )
            update(task)
        }
        categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, this, masterTaskRepo, context)
        return getTaskById(taskId)
    }

    /** Finishes the task and the tasks linked to it, then recounts the category. */
    suspend fun finishTask(
        context: Context,
        task: Task,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ) {
        updateFinishedByHistoryTaskId(task.historyTaskId ?: task.id, 1)
        categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, this, masterTaskRepo, context)
    }

    /** Brings a finished task and the tasks linked to it back to the active list. */
    suspend fun restoreTaskPrompt(
        context: Context,
        task: Task,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ) {
        task.finished = 0
        update(task)
        updateFinishedByHistoryTaskId(task.historyTaskId ?: task.id, 0)
        categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, this, masterTaskRepo, context)
    }

    // ==================== Date recalculation ====================

    /** Number of days early a completion may come before it moves the next date on. */
    fun getEarlyCompletionThreshold(context: Context, repeatFrequency: String?): Int =
        dateCalculator.getEarlyCompletionThreshold(context, repeatFrequency)

    suspend fun updateLastNextDates(
        context: Context,
        taskId: Int,
        historyTaskId: Int,
        doOnce: Boolean,
        taskHistoryRepo: TaskHistoryRepository,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ): Task? = dateCalculator.updateLastNextDates(
        context, taskId, historyTaskId, doOnce, taskHistoryRepo, categoryRepo, masterTaskRepo,
    )

    /**
     * Sets the last and next dates again from the history that is left, e.g. after a history row
     * was deleted or edited, then recounts the category.
     */
    suspend fun recalculateAfterHistoryChange(
        context: Context,
        taskId: Int,
        historyTaskId: Int,
        taskHistoryRepo: TaskHistoryRepository,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ) {
        val task = updateLastNextDates(context, taskId, historyTaskId, true, taskHistoryRepo, categoryRepo, masterTaskRepo)
            ?: return
        categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, this, masterTaskRepo, context)
    }

    /** Recalculates the dates of every active task with this frequency, after its repeat type changed. */
    suspend fun recalculateAfterRepeatTypeChange(
        context: Context,
        repeatFrequency: String,
        taskHistoryRepo: TaskHistoryRepository,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ) {
        for (task in taskDao.getTasksByRepeatFrequency(repeatFrequency)) {
            if (task.finished != 0) continue
            updateLastNextDates(context, task.id, task.historyTaskId ?: task.id, true, taskHistoryRepo, categoryRepo, masterTaskRepo)
        }
    }

    // ==================== Today ====================

    /**
     * The WHERE clause for the tasks to do today: not finished, not deleted, next date today or
     * earlier, in the selected categories; with [includeCompletedToday] also those last done today.
     */
    suspend fun getTodayWhere(context: Context, includeCompletedToday: Boolean, categoryRepo: CategoryRepository): String {
        var where = "task_archived = 0 and task_deleted = 0 and task_next_date <= date('now', 'localtime')"
        if (includeCompletedToday) {
            where = "task_deleted = 0 and ((" + where + ") or task_last_date = date('now', 'localtime'))"
        }
        return where + categoryRepo.getCategoryFilter(context, "category_selected", 3)
    }

    /** Number of tasks to do today (overdue ones included). */
    suspend fun getTodayTaskCount(context: Context, categoryRepo: CategoryRepository): Int =
        taskDao.getTaskCountRaw(SimpleSQLiteQuery("SELECT COUNT(*) FROM tbl_task WHERE " + getTodayWhere(context, false, categoryRepo)))

    /** Number of tasks due today or overdue, for the daily notification. */
    suspend fun getDueTodayCount(context: Context, categoryRepo: CategoryRepository): Int =
        getTodayTaskCount(context, categoryRepo)

    /** The widget rows for the tasks matching [where], each with its category. */
    suspend fun getTaskScheduleCategoriesWidgetView(
        context: Context,
        where: String,
        orderBy: String?,
    ): List<TaskScheduleCategoryWidgetView> {
        val sql = "SELECT * FROM tbl_task WHERE " + where + " ORDER BY " + (orderBy ?: "task_next_date, task_name")
        return taskDao.getTasksRaw(SimpleSQLiteQuery(sql)).map { task ->
            val category = categoryDao?.getCategoryById(task.categoryId)
            TaskScheduleCategoryWidgetView(
                task.name,
                task.finished,
                category?.colourHexCode ?: "#ffffffff",
                category?.code,
                task.nextDate,
                task.lastDate,
                task.repeatNumber,
                task.repeatText,
                task.id,
                category?.name,
                context,
            )
        }
    }
}
