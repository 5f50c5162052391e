/*
 * Wraps a task-history DAO, converting stored entities to domain TaskHistory objects on reads and
 * back to entities on writes. Flow queries map each emitted list, while suspend queries return one
 * converted snapshot or null. Inserts, updates and the two targeted deletes also report the change
 * through ChangeLogHelper under the "TASK_HISTORY" tag. Update and delete read the affected rows
 * before writing, so their log entries can describe rows that are about to change or disappear.
 */
package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.dao.TaskHistoryDao
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import com.zaltevik.cleanmyhouse.data.entities.toEntity
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChangeLogHelper
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.math.roundToInt

class TaskHistoryRepository(private val taskHistoryDao: TaskHistoryDao) {

    /**
     * The updatedAt stamp is set on the caller's object before toEntity, so the stored row carries
     * it. The DAO returns the generated id as a Long, which is narrowed with toInt for the log.
     * The label prefers historyTaskId and falls back to taskId when it is null.
     */
    suspend fun insert(taskHistory: TaskHistory): Long {
        taskHistory.updatedAt = System.currentTimeMillis()
        val id = taskHistoryDao.insert(taskHistory.toEntity())
        val displayId = taskHistory.historyTaskId ?: taskHistory.taskId
        val dateStr = taskHistory.completedDateSaving
        val label = "History #$displayId ($dateStr)"
        ChangeLogHelper.logInsert("TASK_HISTORY", id.toInt(), label)
        return id
    }

    suspend fun update(taskHistory: TaskHistory) {
        // The old row must be read before the update, or the diff would compare the new row with
        // itself. If no row exists, the update still runs but no diff is logged.
        val old = taskHistoryDao.getTaskHistoryById(taskHistory.id)
        taskHistory.updatedAt = System.currentTimeMillis()
        val newEntity = taskHistory.toEntity()
        taskHistoryDao.update(newEntity)
        if (old != null) {
            val label = "History #${taskHistory.historyTaskId ?: taskHistory.taskId}"
            ChangeLogHelper.logEntityDiff(
                "TASK_HISTORY", taskHistory.id, label,
                ChangeLogHelper.taskHistoryFields(old),
                ChangeLogHelper.taskHistoryFields(newEntity)
            )
        }
    }

    /**
     * Every list the DAO flow emits is converted element by element, so collectors see domain
     * objects on each database change.
     */
    fun getAllTaskHistories(): Flow<List<TaskHistory>> =
        taskHistoryDao.getAllTaskHistories().map { it.map { e -> e.toDomain() } }

    fun getTaskHistoriesByHistoryTaskId(historyTaskId: Int): Flow<List<TaskHistory>> =
        taskHistoryDao.getTaskHistoriesByHistoryTaskId(historyTaskId).map { it.map { e -> e.toDomain() } }

    suspend fun getTaskHistoryById(id: Int): TaskHistory? =
        taskHistoryDao.getTaskHistoryById(id)?.toDomain()

    suspend fun getLastTaskHistoryByHistoryTaskId(historyTaskId: Int): TaskHistory? =
        taskHistoryDao.getLastTaskHistoryByHistoryTaskId(historyTaskId)?.toDomain()

    suspend fun getLastCompletedHistoryByTaskIdAndDate(taskId: Int, date: String) =
        taskHistoryDao.getLastCompletedHistoryByTaskIdAndDate(taskId, date)?.toDomain()

    suspend fun findByTaskIdAndCompletedDate(taskId: Int, completedDate: String?): TaskHistory? {
        return taskHistoryDao.findByTaskIdAndCompletedDate(taskId, completedDate)?.toDomain()
    }

    suspend fun getLastTaskHistoryByHistoryTaskIdAndTaskId(historyTaskId: Int, taskId: Int): TaskHistory? =
        taskHistoryDao.getLastTaskHistoryByHistoryTaskIdAndTaskId(historyTaskId, taskId)?.toDomain()

    suspend fun getAllTaskHistoriesList(): List<TaskHistory> =
        taskHistoryDao.getAllTaskHistoriesList().map { it.toDomain() }

    suspend fun getTaskHistoryListByHistoryTaskId(historyTaskId: Int): List<TaskHistory> =
        taskHistoryDao.getTaskHistoryListByHistoryTaskId(historyTaskId).map { it.toDomain() }

    /**
     * Unlike the other deletes, this one writes no change-log entries.
     */
    suspend fun deleteAll() {
        taskHistoryDao.deleteAll()
    }

    suspend fun deleteByHistoryTaskId(historyTaskId: Int) {
        // Rows are listed before deleting because their ids can't be read afterward. One logDelete
        // is written per removed row, and each is labeled with the shared historyTaskId rather
        // than its own.
        val items = taskHistoryDao.getTaskHistoryListByHistoryTaskId(historyTaskId)
        taskHistoryDao.deleteByHistoryTaskId(historyTaskId)
        items.forEach { item ->
            ChangeLogHelper.logDelete("TASK_HISTORY", item.id, "History #$historyTaskId")
        }
    }

    suspend fun deleteById(id: Int) {
        val item = taskHistoryDao.getTaskHistoryById(id)
        taskHistoryDao.deleteById(id)
        // A delete is logged even when no row was found. In that case the label falls back to the
        // requested id.
        val displayId = item?.historyTaskId ?: id
        ChangeLogHelper.logDelete("TASK_HISTORY", id, "History #$displayId")
    }

    suspend fun getCountByHistoryTaskIdAndDate(historyTaskId: Int, completedDate: String): Int {
        return taskHistoryDao.getCountByHistoryTaskIdAndDate(historyTaskId, completedDate)
    }

    suspend fun getLastTaskHistoryByHistoryTaskIdBeforeDate(historyTaskId: Int, beforeDate: String): TaskHistory? {
        return taskHistoryDao.getLastTaskHistoryByHistoryTaskIdBeforeDate(historyTaskId, beforeDate)?.toDomain()
    }

    suspend fun getLastTaskHistoryByHistoryTaskIdAndTimeOfDay(historyTaskId: Int, timeOfDay: String): TaskHistory? {
        return taskHistoryDao.getLastTaskHistoryByHistoryTaskIdAndTimeOfDay(historyTaskId, timeOfDay)?.toDomain()
    }

    suspend fun getTotalTimeSecondsByHistoryTaskId(historyTaskId: Int, type: String): Int {
        return taskHistoryDao.getTotalTimeSecondsByHistoryTaskId(historyTaskId, type)
    }

    suspend fun getCompletedCountByHistoryTaskId(historyTaskId: Int, type: String): Int {
        return taskHistoryDao.getCompletedCountByHistoryTaskId(historyTaskId, type)
    }

    suspend fun getCountWithTimings(historyTaskId: Int): Int {
        return taskHistoryDao.getCountWithTimings(historyTaskId)
    }

    /**
     * Integer division truncates, so a total of 125 seconds over 2 timed entries gives 62. A count
     * of zero returns 0 instead of dividing.
     */
    suspend fun getAverageTimeByTaskHistoryId(historyTaskId: Int): Int {
        val total = taskHistoryDao.getTotalTimeSecondsByHistoryTaskId(historyTaskId, "C")
        val counted = taskHistoryDao.getCountWithTimings(historyTaskId)
        return if (counted > 0) total / counted else 0
    }

    suspend fun getFirstCompletedDate(): String? = taskHistoryDao.getFirstCompletedDate()

    suspend fun getTaskIdsCompletedByDate(date: String): List<Int> = taskHistoryDao.getTaskIdsCompletedByDate(date)

    suspend fun getHistoryTaskIdsCompletedByDate(date: String): List<Int> = taskHistoryDao.getHistoryTaskIdsCompletedByDate(date)

    suspend fun getTaskIdsCompletedByDateAndType(date: String, type: String): List<Int> =
        taskHistoryDao.getTaskIdsCompletedByDateAndType(date, type)

    suspend fun getTotalTimeSumByDateAndType(date: String, type: String): Int =
        taskHistoryDao.getTotalTimeSumByDateAndType(date, type)

    // Average gap in days between consecutive entries; -1 when fewer than two entries.
    fun getAverageDaysCompletion(taskHistoryList: ArrayList<TaskHistory?>?): Int {
        var totalDays = 0.0
        val utilDateService = UtilDateService()
        // The list and each of its elements are dereferenced with !!, so only a non-null list with
        // non-null entries gets past this point.
        if (taskHistoryList!!.size < 2) {
            return -1
        }
        for (i in 0 until taskHistoryList.size - 1) {
            // Each step sums the daysDiff from entry i to entry i+1, passing the later index
            // first. Only adjacent pairs are compared, so the order of the list matters.
            totalDays += utilDateService.daysDiff(taskHistoryList[i + 1]!!.completedDateSaving, taskHistoryList[i]!!.completedDateSaving)
        }
        // With three entries whose gaps are 3 and 4 days, 7.0 / 2 = 3.5, which roundToInt turns
        // into 4.
        return (totalDays / (taskHistoryList.size - 1)).roundToInt()
    }
}
