/*
 * Declares Room queries over tbl_task, where task_deleted marks soft-deleted rows and
 * task_archived marks finished ones, and both are compared with 0 or 1. Rows that share a
 * task_history_task_id form a group, and each ByHistoryTaskId update changes every row in the
 * group at once, soft-deleted rows included. Dates are stored as text, so date filters and sorts
 * compare strings. Most of the query updates stamp updated_at from a timestamp that defaults to 0,
 * but the link updates, the day updates and deleteFinishedByCategoryId leave it alone. Two
 * raw-query methods run SQL that the caller builds.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.zaltevik.cleanmyhouse.data.entities.Task

@Dao
interface TaskDao {
    /**
     * Returns the new row id.
     */
    @Insert
    suspend fun insert(task: Task): Long

    @Update
    suspend fun update(task: Task)

    /**
     * Removes the row outright, whereas softDelete only flags it.
     */
    @Query("DELETE FROM tbl_task WHERE _id = :id")
    suspend fun deleteById(id: Int)

    /**
     * Sets the task_deleted flag. updated_at still gets the caller's value, which is 0 by default.
     */
    @Query("UPDATE tbl_task SET task_deleted = 1, updated_at = :timestamp WHERE _id = :id")
    suspend fun softDelete(id: Int, timestamp: Long = 0L)

    /**
     * Removes every row in the category, archived and soft-deleted ones too.
     */
    @Query("DELETE FROM tbl_task WHERE category_id = :categoryId")
    suspend fun deleteByCategoryId(categoryId: Int)

    /**
     * Despite the name, this is a soft delete. It sets task_deleted and leaves updated_at as it is.
     */
    @Query("UPDATE tbl_task SET task_deleted = 1 WHERE task_archived = 1 AND category_id = :categoryId")
    suspend fun deleteFinishedByCategoryId(categoryId: Int)

    /**
     * Removes the whole group that shares this history task id, soft-deleted rows included.
     */
    @Query("DELETE FROM tbl_task WHERE task_history_task_id = :historyTaskId")
    suspend fun deleteByHistoryTaskId(historyTaskId: Int)

    @Query("SELECT * FROM tbl_task WHERE _id = :id")
    suspend fun getTaskById(id: Int): Task?

    @Query("SELECT * FROM tbl_task")
    fun getAllTasks(): kotlinx.coroutines.flow.Flow<List<Task>>

    @Query("SELECT * FROM tbl_task WHERE task_deleted = 0")
    fun getAllActiveTasks(): kotlinx.coroutines.flow.Flow<List<Task>>

    /**
     * Archived rows drop out as well, so finishing a task removes it from the next emission.
     */
    @Query("SELECT * FROM tbl_task WHERE task_archived = 0 AND task_deleted = 0")
    fun getActiveNonFinishedTasks(): kotlinx.coroutines.flow.Flow<List<Task>>

    /**
     * finished is compared with task_archived as given, so 1 returns finished tasks and 0 returns
     * unfinished ones.
     */
    @Query("SELECT * FROM tbl_task WHERE task_archived = :finished AND task_deleted = 0")
    suspend fun getTasksByFinished(finished: Int): List<Task>

    /**
     * Despite the name, archived and unarchived rows both come back as long as they are not
     * soft-deleted. The sort uses the next date as text, then category id, then name.
     */
    @Query("SELECT * FROM tbl_task WHERE task_deleted = 0 ORDER BY task_next_date, category_id, task_name")
    suspend fun getAllActiveAndArchivedTasks(): List<Task>

    /**
     * Soft-deleted rows are included.
     */
    @Query("SELECT * FROM tbl_task")
    suspend fun getAllTasksList(): List<Task>

    @Query("SELECT * FROM tbl_task WHERE task_deleted = 0")
    suspend fun getActiveTasksList(): List<Task>

    /**
     * When several finished tasks share the name, the one with the highest _id wins.
     */
    @Query("SELECT * FROM tbl_task WHERE task_name = :name AND task_archived = 1 AND task_deleted = 0 ORDER BY _id DESC LIMIT 1")
    suspend fun findFinishedTaskByName(name: String): Task?

    @Query("SELECT * FROM tbl_task WHERE _id IN (:ids)")
    suspend fun getByIds(ids: List<Int>): List<Task>

    /**
     * The query has no ORDER BY or LIMIT, so when several rows match, only the first row SQLite
     * yields is returned.
     */
    @Query("SELECT * FROM tbl_task WHERE task_name = :name AND category_id = :categoryId AND task_archived = :finished AND task_deleted = 0")
    suspend fun findTaskByNameCategoryFinished(name: String, categoryId: Int, finished: Int): Task?

    @Query("SELECT COUNT(*) FROM tbl_task WHERE task_repeat_frequency = 'intraWeek' AND task_history_task_id IS NULL")
    suspend fun countUnmigratedIntraWeekTasks(): Int

    /**
     * A NULL category_id also fails != 0, so those rows are left out.
     */
    @Query("SELECT * FROM tbl_task WHERE category_id != 0")
    suspend fun getTasksWithNonZeroCategoryId(): List<Task>

    /**
     * Returns the number of rows removed, whether linked to a history task or not and whether
     * soft-deleted or not.
     */
    @Query("DELETE FROM tbl_task WHERE task_repeat_frequency = 'intraWeek'")
    suspend fun deleteIntraWeekTasks(): Int

    @Query("SELECT * FROM tbl_task WHERE task_repeat_frequency = 'intraWeek'")
    suspend fun getIntraWeekTasks(): List<Task>

    /**
     * A NULL task_history_task_id marks intra-week rows not yet linked to a history task.
     */
    @Query("SELECT * FROM tbl_task WHERE task_repeat_frequency = 'intraWeek' AND task_history_task_id IS NULL")
    suspend fun getUnmigratedIntraWeekTasks(): List<Task>

    /**
     * Returns the newest row first, by _id.
     */
    @Query("SELECT * FROM tbl_task WHERE task_history_task_id = :historyTaskId AND task_deleted = 0 ORDER BY _id DESC")
    suspend fun getTasksByHistoryTaskId(historyTaskId: Int): List<Task>

    /**
     * task_time must equal timeOfDay exactly as text.
     */
    @Query("SELECT * FROM tbl_task WHERE task_history_task_id = :historyTaskId AND task_time = :timeOfDay AND task_deleted = 0 ORDER BY _id DESC")
    suspend fun getTasksByHistoryTaskIdAndTimeOfDay(historyTaskId: Int, timeOfDay: String): List<Task>

    /**
     * The next date and :date are compared as text. "Before" matches chronology only when both use the
     * same fixed-width format with the most significant part first.
     */
    @Query("SELECT * FROM tbl_task WHERE task_history_task_id = :historyTaskId AND task_next_date < :date AND _id != :taskId AND task_deleted = 0 ORDER BY _id DESC")
    suspend fun getTasksByHistoryTaskIdBeforeDate(historyTaskId: Int, date: String, taskId: Int): List<Task>

    /**
     * Unlike getTasksByHistoryTaskIdBeforeDate, this query has no ORDER BY, so the row order is up
     * to SQLite.
     */
    @Query("SELECT * FROM tbl_task WHERE task_history_task_id = :historyTaskId AND task_next_date < :date AND _id != :taskId AND task_time = :timeOfDay AND task_deleted = 0")
    suspend fun getTasksByHistoryTaskIdBeforeDateAndTimeOfDay(historyTaskId: Int, date: String, taskId: Int, timeOfDay: String): List<Task>

    /**
     * Soft-deleted rows are included.
     */
    @Query("SELECT * FROM tbl_task WHERE task_history_task_id IN (:historyTaskIds)")
    suspend fun getTasksByHistoryTaskIds(historyTaskIds: List<Int>): List<Task>

    /**
     * Leaves updated_at untouched, unlike updateParentAndHistoryIds.
     */
    @Query("UPDATE tbl_task SET task_history_task_id = :historyTaskId WHERE _id = :id")
    suspend fun updateHistoryTaskId(id: Int, historyTaskId: Int)

    @Query("UPDATE tbl_task SET task_parent_task_id = :parentTaskId WHERE _id = :id")
    suspend fun updateParentTaskId(id: Int, parentTaskId: Int)

    @Query("UPDATE tbl_task SET task_average_time = :averageTime, updated_at = :timestamp WHERE _id = :id")
    suspend fun updateAverageTime(id: Int, averageTime: Int, timestamp: Long = 0L)

    /**
     * Sets both links in one statement and stamps updated_at.
     */
    @Query("UPDATE tbl_task SET task_history_task_id = :historyTaskId, task_parent_task_id = :parentTaskId, updated_at = :timestamp WHERE _id = :id")
    suspend fun updateParentAndHistoryIds(id: Int, parentTaskId: Int, historyTaskId: Int, timestamp: Long = 0L)

    /**
     * Applies to every row in the group, so one call flags all of its occurrences.
     */
    @Query("UPDATE tbl_task SET task_archived = :finished, updated_at = :timestamp WHERE task_history_task_id = :historyTaskId")
    suspend fun updateFinishedByHistoryTaskId(historyTaskId: Int, finished: Int, timestamp: Long = 0L)

    @Query("UPDATE tbl_task SET task_last_date = :lastDate, updated_at = :timestamp WHERE task_history_task_id = :historyTaskId")
    suspend fun updateLastDateByHistoryTaskId(historyTaskId: Int, lastDate: String, timestamp: Long = 0L)

    @Query("UPDATE tbl_task SET task_average_time = :averageTime, updated_at = :timestamp WHERE task_history_task_id = :historyTaskId")
    suspend fun updateAverageTimeByHistoryTaskId(historyTaskId: Int, averageTime: Int, timestamp: Long = 0L)

    /**
     * Narrows the group to rows whose task_time equals timeOfDay exactly.
     */
    @Query("UPDATE tbl_task SET task_last_date = :lastDate, updated_at = :timestamp WHERE task_history_task_id = :historyTaskId AND task_time = :timeOfDay")
    suspend fun updateLastDateByHistoryTaskIdAndTimeOfDay(historyTaskId: Int, lastDate: String, timeOfDay: String, timestamp: Long = 0L)

    @Query("UPDATE tbl_task SET task_last_date = :lastDate, updated_at = :timestamp WHERE _id = :id")
    suspend fun updateLastDate(id: Int, lastDate: String, timestamp: Long = 0L)

    @Query("UPDATE tbl_task SET task_next_date = :nextDate, updated_at = :timestamp WHERE _id = :id")
    suspend fun updateNextDate(id: Int, nextDate: String, timestamp: Long = 0L)

    @Query("UPDATE tbl_task SET task_archived = :finished, updated_at = :timestamp WHERE _id = :id")
    suspend fun updateFinished(id: Int, finished: Int, timestamp: Long = 0L)

    /**
     * Runs the same query as getByIds.
     */
    @Query("SELECT * FROM tbl_task WHERE _id IN (:ids)")
    suspend fun getTasksByIds(ids: List<Int>): List<Task>

    @Query("SELECT * FROM tbl_task WHERE category_id IN (:categoryIds) AND task_archived = :finished AND task_deleted = 0")
    suspend fun getTasksByCategoryAndFinished(categoryIds: List<Int>, finished: Int): List<Task>

    /**
     * Uses the same filter as getTasksByCategoryAndFinished but sorts rows by name. An empty
     * categoryIds list matches nothing.
     */
    @Query("SELECT * FROM tbl_task WHERE category_id IN (:categoryIds) AND task_archived = :finished AND task_deleted = 0 ORDER BY task_name")
    suspend fun getTasksByCategoryAndFinishedSorted(categoryIds: List<Int>, finished: Int): List<Task>

    /**
     * Rows are sorted by task_next_date in ascending text order.
     */
    @Query("SELECT * FROM tbl_task WHERE task_archived = :finished AND task_deleted = 0 ORDER BY task_next_date")
    suspend fun getTasksByFinishedSorted(finished: Int): List<Task>

    /**
     * A null nextDate writes NULL. updated_at is left as it is.
     */
    @Query("UPDATE tbl_task SET task_day = :dayOfWeek, task_next_date = :nextDate WHERE _id = :id")
    suspend fun updateDayOfWeekAndNextDate(id: Int, dayOfWeek: Int, nextDate: String?)

    /**
     * daysOfWeek is stored as the given text, and updated_at is not touched.
     */
    @Query("UPDATE tbl_task SET task_days = :daysOfWeek, task_day = :dayOfWeek WHERE _id = :id")
    suspend fun updateDaysOfWeekAndDayOfWeek(id: Int, daysOfWeek: String, dayOfWeek: Int)

    @Query("SELECT COUNT(*) FROM tbl_task WHERE task_archived = :finished AND task_deleted = 0")
    suspend fun getTaskCountByFinished(finished: Int): Int

    /**
     * Counts archived and soft-deleted rows too, unlike getTaskCountByCategoryAndFinished.
     */
    @Query("SELECT COUNT(*) FROM tbl_task WHERE category_id = :categoryId")
    suspend fun getTaskCountByCategory(categoryId: Int): Int

    @Query("SELECT COUNT(*) FROM tbl_task WHERE task_archived = :finished AND task_deleted = 0 AND category_id = :categoryId")
    suspend fun getTaskCountByCategoryAndFinished(categoryId: Int, finished: Int): Int

    @Query("SELECT * FROM tbl_task WHERE task_repeat_frequency = :repeatFrequency AND task_deleted = 0")
    suspend fun getTasksByRepeatFrequency(repeatFrequency: String): List<Task>

    /**
     * Counts the same rows that getActiveNonFinishedTasks emits.
     */
    @Query("SELECT COUNT(*) FROM tbl_task WHERE task_archived = 0 AND task_deleted = 0")
    suspend fun getActiveTaskCount(): Int

    /**
     * Returns how many rows were removed.
     */
    @Query("DELETE FROM tbl_task WHERE task_deleted = 1")
    suspend fun purgeSoftDeleted(): Int

    @Query("DELETE FROM tbl_task")
    suspend fun deleteAll()

    /**
     * Room cannot check this SQL at build time, so the caller's query must return columns that map
     * onto Task.
     */
    @RawQuery
    suspend fun getTasksRaw(query: SupportSQLiteQuery): List<Task>

    /**
     * The count is read from the first column of the first row, so the caller's query must put it
     * there.
     */
    @RawQuery
    suspend fun getTaskCountRaw(query: SupportSQLiteQuery): Int
}
