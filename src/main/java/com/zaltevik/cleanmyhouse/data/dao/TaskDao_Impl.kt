/*
 * Runs every read and write on tbl_task for the TaskDao contract. Each method hands its SQL and
 * arguments to one of four private paths: queryList, queryInt, write, or observe. These bind the
 * arguments in order, step the prepared statement, and close it in a finally block. List-shaped
 * queries build their "IN (?,?,…)" text first with inList. Reads open a read-only connection with
 * no transaction, while writes and the two adapter calls run in a write transaction. The Flow
 * queries re-run whenever tbl_task changes.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import com.zaltevik.cleanmyhouse.data.entities.Task
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room data access for tbl_task. Every SELECT * query maps the 22 columns into Task by name
 * through readTasks; the writes go through TaskInsertAdapter and TaskUpdateAdapter.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class TaskDao_Impl(
  __db: RoomDatabase,
) : TaskDao {
  /**
   * The database every connection and Flow is taken from; set once in init and shared by all
   * methods.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT used by insert; insertAndReturnId gives back the new row id.
   */
  private val __insertAdapterOfTask: EntityInsertAdapter<Task>

  /**
   * Holds the UPDATE used by update; the row it targets is found from the Task passed in.
   */
  private val __updateAdapterOfTask: EntityDeleteOrUpdateAdapter<Task>
  init {
    this.__db = __db
    this.__insertAdapterOfTask = TaskInsertAdapter()
    this.__updateAdapterOfTask = TaskUpdateAdapter()
  }

  /**
   * The flags mean not read-only and in a transaction. The id returned is the row id SQLite
   * assigned to the new row.
   */
  public override suspend fun insert(task: Task): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTask.insertAndReturnId(_connection, task)
  }

  /**
   * The adapter's changed-row count is dropped, so an update whose _id matches no row passes
   * silently.
   */
  public override suspend fun update(task: Task) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfTask.handle(_connection, task)
    }
  }

  /**
   * A hard delete: the row is gone. softDelete, by contrast, keeps the row and only flags it.
   */
  public override suspend fun deleteById(id: Int) {
    write("DELETE FROM tbl_task WHERE _id = ?", id)
  }

  /**
   * Arguments follow placeholder order: the timestamp binds to updated_at before the id binds to
   * _id. Active reads then hide the row through task_deleted = 0 until purgeSoftDeleted removes
   * it.
   */
  public override suspend fun softDelete(id: Int, timestamp: Long) {
    write("UPDATE tbl_task SET task_deleted = 1, updated_at = ? WHERE _id = ?", timestamp, id)
  }

  /**
   * Removes every task of the category, whether finished, deleted or active.
   */
  public override suspend fun deleteByCategoryId(categoryId: Int) {
    write("DELETE FROM tbl_task WHERE category_id = ?", categoryId)
  }

  public override suspend fun deleteFinishedByCategoryId(categoryId: Int) {
    // Finished tasks are stored in task_archived. This flags them as deleted, but unlike
    // softDelete it leaves updated_at unchanged.
    write("UPDATE tbl_task SET task_deleted = 1 WHERE task_archived = 1 AND category_id = ?", categoryId)
  }

  /**
   * Removes the whole group that shares this history task id.
   */
  public override suspend fun deleteByHistoryTaskId(historyTaskId: Int) {
    write("DELETE FROM tbl_task WHERE task_history_task_id = ?", historyTaskId)
  }

  /**
   * Yields null when no row has the id; deleted rows are still returned here.
   */
  public override suspend fun getTaskById(id: Int): Task? =
      queryList("SELECT * FROM tbl_task WHERE _id = ?", id).firstOrNull()

  /**
   * Each emission is a fresh list of all rows, deleted ones included.
   */
  public override fun getAllTasks(): Flow<List<Task>> = observe("SELECT * FROM tbl_task")

  public override fun getAllActiveTasks(): Flow<List<Task>> =
      observe("SELECT * FROM tbl_task WHERE task_deleted = 0")

  public override fun getActiveNonFinishedTasks(): Flow<List<Task>> =
      observe("SELECT * FROM tbl_task WHERE task_archived = 0 AND task_deleted = 0")

  /**
   * The finished value is matched against task_archived; for example, 1 lists finished tasks that
   * are not deleted.
   */
  public override suspend fun getTasksByFinished(finished: Int): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_archived = ? AND task_deleted = 0", finished)

  /**
   * Sorts by next date, then category, then name, so tasks due on the same date group by category.
   */
  public override suspend fun getAllActiveAndArchivedTasks(): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_deleted = 0 ORDER BY task_next_date, category_id, task_name")

  public override suspend fun getAllTasksList(): List<Task> = queryList("SELECT * FROM tbl_task")

  public override suspend fun getActiveTasksList(): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_deleted = 0")

  /**
   * With several finished rows of the same name, ORDER BY _id DESC LIMIT 1 picks the one with the
   * highest id.
   */
  public override suspend fun findFinishedTaskByName(name: String): Task? =
      queryList("SELECT * FROM tbl_task WHERE task_name = ? AND task_archived = 1 AND task_deleted = 0 ORDER BY _id DESC LIMIT 1", name).firstOrNull()

  /**
   * For example, ids [4, 7, 9] give "… _id IN (?,?,?)", bound to 4, 7 and 9 at indexes 1 to 3.
   */
  public override suspend fun getByIds(ids: List<Int>): List<Task> =
      queryList(inList("SELECT * FROM tbl_task WHERE _id IN (", ids.size, ")"), *ids.toTypedArray())

  public override suspend fun findTaskByNameCategoryFinished(
    name: String,
    categoryId: Int,
    finished: Int,
  ): Task? = queryList("SELECT * FROM tbl_task WHERE task_name = ? AND category_id = ? AND task_archived = ? AND task_deleted = 0", name, categoryId, finished).firstOrNull()

  /**
   * Counts intraWeek rows that have no history task id yet; deleted rows count too.
   */
  public override suspend fun countUnmigratedIntraWeekTasks(): Int =
      queryInt("SELECT COUNT(*) FROM tbl_task WHERE task_repeat_frequency = 'intraWeek' AND task_history_task_id IS NULL")

  public override suspend fun getTasksWithNonZeroCategoryId(): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE category_id != 0")

  /**
   * Returns how many rows were removed, through write's changed-row count.
   */
  public override suspend fun deleteIntraWeekTasks(): Int =
      write("DELETE FROM tbl_task WHERE task_repeat_frequency = 'intraWeek'")

  public override suspend fun getIntraWeekTasks(): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_repeat_frequency = 'intraWeek'")

  /**
   * Same filter as countUnmigratedIntraWeekTasks, returning the rows instead of the count.
   */
  public override suspend fun getUnmigratedIntraWeekTasks(): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_repeat_frequency = 'intraWeek' AND task_history_task_id IS NULL")

  /**
   * Newest rows of the group come first, by descending id.
   */
  public override suspend fun getTasksByHistoryTaskId(historyTaskId: Int): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_history_task_id = ? AND task_deleted = 0 ORDER BY _id DESC", historyTaskId)

  public override suspend fun getTasksByHistoryTaskIdAndTimeOfDay(historyTaskId: Int, timeOfDay: String): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_history_task_id = ? AND task_time = ? AND task_deleted = 0 ORDER BY _id DESC", historyTaskId, timeOfDay)

  /**
   * Leaves out taskId itself. task_next_date < ? compares the strings as text, and rows with a
   * NULL next date never match.
   */
  public override suspend fun getTasksByHistoryTaskIdBeforeDate(
    historyTaskId: Int,
    date: String,
    taskId: Int,
  ): List<Task> = queryList("SELECT * FROM tbl_task WHERE task_history_task_id = ? AND task_next_date < ? AND _id != ? AND task_deleted = 0 ORDER BY _id DESC", historyTaskId, date, taskId)

  /**
   * Unlike the method above, this has no ORDER BY, so rows come back in whatever order SQLite
   * reads them.
   */
  public override suspend fun getTasksByHistoryTaskIdBeforeDateAndTimeOfDay(
    historyTaskId: Int,
    date: String,
    taskId: Int,
    timeOfDay: String,
  ): List<Task> = queryList("SELECT * FROM tbl_task WHERE task_history_task_id = ? AND task_next_date < ? AND _id != ? AND task_time = ? AND task_deleted = 0", historyTaskId, date, taskId, timeOfDay)

  /**
   * Matches any of the given history ids, with one placeholder per id.
   */
  public override suspend fun getTasksByHistoryTaskIds(historyTaskIds: List<Int>): List<Task> =
      queryList(inList("SELECT * FROM tbl_task WHERE task_history_task_id IN (", historyTaskIds.size, ")"), *historyTaskIds.toTypedArray())

  /**
   * Changes only the history id; updated_at is left as it was.
   */
  public override suspend fun updateHistoryTaskId(id: Int, historyTaskId: Int) {
    write("UPDATE tbl_task SET task_history_task_id = ? WHERE _id = ?", historyTaskId, id)
  }

  public override suspend fun updateParentTaskId(id: Int, parentTaskId: Int) {
    write("UPDATE tbl_task SET task_parent_task_id = ? WHERE _id = ?", parentTaskId, id)
  }

  /**
   * Argument order mirrors the SQL: average time, then timestamp, then id.
   */
  public override suspend fun updateAverageTime(id: Int, averageTime: Int, timestamp: Long) {
    write("UPDATE tbl_task SET task_average_time = ?, updated_at = ? WHERE _id = ?", averageTime, timestamp, id)
  }

  /**
   * Sets both links and the timestamp in one statement, so the row never holds only one of the two
   * new ids.
   */
  public override suspend fun updateParentAndHistoryIds(
    id: Int,
    parentTaskId: Int,
    historyTaskId: Int,
    timestamp: Long,
  ) {
    // historyTaskId is bound before parentTaskId because task_history_task_id comes first in the
    // SET list.
    write("UPDATE tbl_task SET task_history_task_id = ?, task_parent_task_id = ?, updated_at = ? WHERE _id = ?", historyTaskId, parentTaskId, timestamp, id)
  }

  /**
   * Applies to every row in the group, deleted rows included, and stamps each with the same
   * timestamp.
   */
  public override suspend fun updateFinishedByHistoryTaskId(historyTaskId: Int, finished: Int, timestamp: Long) {
    write("UPDATE tbl_task SET task_archived = ?, updated_at = ? WHERE task_history_task_id = ?", finished, timestamp, historyTaskId)
  }

  public override suspend fun updateLastDateByHistoryTaskId(historyTaskId: Int, lastDate: String, timestamp: Long) {
    write("UPDATE tbl_task SET task_last_date = ?, updated_at = ? WHERE task_history_task_id = ?", lastDate, timestamp, historyTaskId)
  }

  public override suspend fun updateAverageTimeByHistoryTaskId(historyTaskId: Int, averageTime: Int, timestamp: Long) {
    write("UPDATE tbl_task SET task_average_time = ?, updated_at = ? WHERE task_history_task_id = ?", averageTime, timestamp, historyTaskId)
  }

  /**
   * Narrows the group update to rows whose task_time equals timeOfDay.
   */
  public override suspend fun updateLastDateByHistoryTaskIdAndTimeOfDay(
    historyTaskId: Int,
    lastDate: String,
    timeOfDay: String,
    timestamp: Long,
  ) {
    write("UPDATE tbl_task SET task_last_date = ?, updated_at = ? WHERE task_history_task_id = ? AND task_time = ?", lastDate, timestamp, historyTaskId, timeOfDay)
  }

  /**
   * Single-row forms of the group updates below; each also stamps updated_at.
   */
  public override suspend fun updateLastDate(id: Int, lastDate: String, timestamp: Long) {
    write("UPDATE tbl_task SET task_last_date = ?, updated_at = ? WHERE _id = ?", lastDate, timestamp, id)
  }

  public override suspend fun updateNextDate(id: Int, nextDate: String, timestamp: Long) {
    write("UPDATE tbl_task SET task_next_date = ?, updated_at = ? WHERE _id = ?", nextDate, timestamp, id)
  }

  /**
   * The finished value is written to task_archived.
   */
  public override suspend fun updateFinished(id: Int, finished: Int, timestamp: Long) {
    write("UPDATE tbl_task SET task_archived = ?, updated_at = ? WHERE _id = ?", finished, timestamp, id)
  }

  /**
   * Same query as getByIds.
   */
  public override suspend fun getTasksByIds(ids: List<Int>): List<Task> = getByIds(ids)

  /**
   * The category placeholders come before task_archived = ?, so finished is bound last. For
   * example, [2, 5] with 0 binds 2, 5, then 0.
   */
  public override suspend fun getTasksByCategoryAndFinished(categoryIds: List<Int>, finished: Int): List<Task> =
      queryList(inList("SELECT * FROM tbl_task WHERE category_id IN (", categoryIds.size, ") AND task_archived = ? AND task_deleted = 0"), *categoryIds.toTypedArray(), finished)

  /**
   * Same bindings as above, sorted by task_name.
   */
  public override suspend fun getTasksByCategoryAndFinishedSorted(categoryIds: List<Int>, finished: Int): List<Task> =
      queryList(inList("SELECT * FROM tbl_task WHERE category_id IN (", categoryIds.size, ") AND task_archived = ? AND task_deleted = 0 ORDER BY task_name"), *categoryIds.toTypedArray(), finished)

  /**
   * Sorts by next date; rows with a NULL next date sort first in SQLite's ascending order.
   */
  public override suspend fun getTasksByFinishedSorted(finished: Int): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_archived = ? AND task_deleted = 0 ORDER BY task_next_date", finished)

  /**
   * A null nextDate binds NULL through bindAll. updated_at is not touched.
   */
  public override suspend fun updateDayOfWeekAndNextDate(id: Int, dayOfWeek: Int, nextDate: String?) {
    write("UPDATE tbl_task SET task_day = ?, task_next_date = ? WHERE _id = ?", dayOfWeek, nextDate, id)
  }

  /**
   * Sets both day columns together; updated_at is not touched.
   */
  public override suspend fun updateDaysOfWeekAndDayOfWeek(id: Int, daysOfWeek: String, dayOfWeek: Int) {
    write("UPDATE tbl_task SET task_days = ?, task_day = ? WHERE _id = ?", daysOfWeek, dayOfWeek, id)
  }

  /**
   * COUNT(*) always yields one row, so queryInt never falls back to 0 here.
   */
  public override suspend fun getTaskCountByFinished(finished: Int): Int =
      queryInt("SELECT COUNT(*) FROM tbl_task WHERE task_archived = ? AND task_deleted = 0", finished)

  /**
   * Counts all rows of the category, including finished and deleted ones.
   */
  public override suspend fun getTaskCountByCategory(categoryId: Int): Int =
      queryInt("SELECT COUNT(*) FROM tbl_task WHERE category_id = ?", categoryId)

  /**
   * finished is bound before categoryId to follow the placeholder order in the SQL.
   */
  public override suspend fun getTaskCountByCategoryAndFinished(categoryId: Int, finished: Int): Int =
      queryInt("SELECT COUNT(*) FROM tbl_task WHERE task_archived = ? AND task_deleted = 0 AND category_id = ?", finished, categoryId)

  public override suspend fun getTasksByRepeatFrequency(repeatFrequency: String): List<Task> =
      queryList("SELECT * FROM tbl_task WHERE task_repeat_frequency = ? AND task_deleted = 0", repeatFrequency)

  /**
   * Counts rows that are neither finished nor deleted.
   */
  public override suspend fun getActiveTaskCount(): Int =
      queryInt("SELECT COUNT(*) FROM tbl_task WHERE task_archived = 0 AND task_deleted = 0")

  /**
   * Removes the rows that softDelete and deleteFinishedByCategoryId flagged, and returns how many
   * were removed.
   */
  public override suspend fun purgeSoftDeleted(): Int = write("DELETE FROM tbl_task WHERE task_deleted = 1")

  /**
   * Empties tbl_task and returns nothing.
   */
  public override suspend fun deleteAll() {
    write("DELETE FROM tbl_task")
  }

  /**
   * The query's own bindings are copied into a RoomRawQuery and applied to the prepared
   * statement; its columns must be those of tbl_task.
   */
  public override suspend fun getTasksRaw(query: SupportSQLiteQuery): List<Task> {
    // The copy is made before the connection is taken, outside the read.
    val _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    // Runs read-only with no transaction, like queryList.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawQuery.sql)
      try {
        // Applies the caller's bindings to this statement before readTasks steps it.
        _rawQuery.getBindingFunction().invoke(_stmt)
        // The SQL must return every column readTasks looks up, or the lookup throws before any row
        // is read.
        readTasks(_stmt)
      } finally {
        // Closes the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * Reads the first column of the first row as a count.
   */
  public override suspend fun getTaskCountRaw(query: SupportSQLiteQuery): Int {
    val _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawQuery.sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        // Returns 0 when the query gives no row. The Long is narrowed to Int.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /** "head ?,?,? tail" with one placeholder per list element. */
  private fun inList(head: String, size: Int, tail: String): String {
    // For example, head "… IN (", size 3 and tail ")" give "… IN (?,?,?)".
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append(head)
    appendPlaceholders(_stringBuilder, size)
    _stringBuilder.append(tail)
    return _stringBuilder.toString()
  }

  /**
   * Read-only and without a transaction; args go to bindAll in the order given.
   */
  private suspend fun queryList(sql: String, vararg args: Any?): List<Task> =
      performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      bindAll(_stmt, args)
      readTasks(_stmt)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Like queryList, but reads one integer from column 0 of the first row.
   */
  private suspend fun queryInt(sql: String, vararg args: Any?): Int =
      performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      bindAll(_stmt, args)
      // Gives 0 when the statement yields no row.
      if (_stmt.step()) _stmt.getLong(0).toInt() else 0
    } finally {
      _stmt.close()
    }
  }

  /** Runs one write statement and returns the number of rows it changed. */
  private suspend fun write(sql: String, vararg args: Any?): Int =
      performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    // Runs in a write transaction, so the statement and the changed-row count come from the same
    // connection.
    try {
      bindAll(_stmt, args)
      // One step is enough: UPDATE and DELETE return no rows.
      _stmt.step()
      // Returns the count of rows changed on this connection, so a call such as
      // deleteIntraWeekTasks can report how many rows it removed.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Takes no arguments, so only SQL without placeholders can be observed. The block re-runs and
   * emits a new list each time tbl_task is invalidated.
   */
  private fun observe(sql: String): Flow<List<Task>> = createFlow(__db, false, arrayOf("tbl_task")) { _connection: SQLiteConnection ->
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      readTasks(_stmt)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Placeholders are numbered from 1, so the arguments must be passed in the same order as the ?
   * marks in the SQL.
   */
  private fun bindAll(_stmt: SQLiteStatement, args: Array<out Any?>) {
    var _argIndex = 1
    for (arg in args) {
      when (arg) {
        is String -> _stmt.bindText(_argIndex, arg)
        is Int -> _stmt.bindLong(_argIndex, arg.toLong())
        is Long -> _stmt.bindLong(_argIndex, arg)
        // A Kotlin null becomes SQL NULL, for example the null nextDate in
        // updateDayOfWeekAndNextDate.
        null -> _stmt.bindNull(_argIndex)
      }
      // The index moves on for every argument, keeping argument i tied to placeholder i.
      _argIndex++
    }
  }

  /**
   * Looks each column up by name once, before stepping, so column order in the SELECT does not
   * matter.
   */
  private fun readTasks(_stmt: SQLiteStatement): List<Task> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
    val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "task_start_date")
    val _columnIndexOfNextDate: Int = getColumnIndexOrThrow(_stmt, "task_next_date")
    val _columnIndexOfLastDate: Int = getColumnIndexOrThrow(_stmt, "task_last_date")
    val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
    val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
    val _columnIndexOfRepeatText: Int = getColumnIndexOrThrow(_stmt, "task_repeat_text")
    val _columnIndexOfRepeatType: Int = getColumnIndexOrThrow(_stmt, "task_repeat_type")
    val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
    val _columnIndexOfFinished: Int = getColumnIndexOrThrow(_stmt, "task_archived")
    val _columnIndexOfAverageCompletion: Int = getColumnIndexOrThrow(_stmt, "average_completion")
    val _columnIndexOfMasterListId: Int = getColumnIndexOrThrow(_stmt, "master_list_id")
    val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
    val _columnIndexOfAverageTime: Int = getColumnIndexOrThrow(_stmt, "task_average_time")
    val _columnIndexOfTimesOfDay: Int = getColumnIndexOrThrow(_stmt, "task_times")
    val _columnIndexOfTimeOfDay: Int = getColumnIndexOrThrow(_stmt, "task_time")
    val _columnIndexOfDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "task_days")
    val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "task_day")
    val _columnIndexOfParentTaskId: Int = getColumnIndexOrThrow(_stmt, "task_parent_task_id")
    val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "task_history_task_id")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
    // Stays empty when no row matches, so callers such as getTaskById receive an empty list, not
    // null.
    val _result: MutableList<Task> = mutableListOf()
    // Each true step is one row; false ends the loop once the rows are exhausted.
    while (_stmt.step()) {
      // Values are passed by position, so their order must follow Task's constructor. Nullable
      // columns are checked with isNull first, and updated_at stays a Long because millisecond
      // timestamps such as 1700000000000 exceed Int.
      _result.add(Task(
        _stmt.getLong(_columnIndexOfId).toInt(),
        _stmt.getText(_columnIndexOfName),
        _stmt.getText(_columnIndexOfStartDate),
        if (_stmt.isNull(_columnIndexOfNextDate)) null else _stmt.getText(_columnIndexOfNextDate),
        _stmt.getText(_columnIndexOfLastDate),
        _stmt.getLong(_columnIndexOfRepeatNumber).toInt(),
        _stmt.getText(_columnIndexOfRepeatFrequency),
        _stmt.getText(_columnIndexOfRepeatText),
        _stmt.getText(_columnIndexOfRepeatType),
        _stmt.getLong(_columnIndexOfCategoryId).toInt(),
        _stmt.getLong(_columnIndexOfFinished).toInt(),
        _stmt.getLong(_columnIndexOfAverageCompletion).toInt(),
        _stmt.getLong(_columnIndexOfMasterListId).toInt(),
        _stmt.getLong(_columnIndexOfDeleted).toInt(),
        _stmt.getLong(_columnIndexOfAverageTime).toInt(),
        if (_stmt.isNull(_columnIndexOfTimesOfDay)) null else _stmt.getText(_columnIndexOfTimesOfDay),
        if (_stmt.isNull(_columnIndexOfTimeOfDay)) null else _stmt.getText(_columnIndexOfTimeOfDay),
        if (_stmt.isNull(_columnIndexOfDaysOfWeek)) null else _stmt.getText(_columnIndexOfDaysOfWeek),
        if (_stmt.isNull(_columnIndexOfDayOfWeek)) null else _stmt.getLong(_columnIndexOfDayOfWeek).toInt(),
        if (_stmt.isNull(_columnIndexOfParentTaskId)) null else _stmt.getLong(_columnIndexOfParentTaskId).toInt(),
        if (_stmt.isNull(_columnIndexOfHistoryTaskId)) null else _stmt.getLong(_columnIndexOfHistoryTaskId).toInt(),
        _stmt.getLong(_columnIndexOfUpdatedAt),
      ))
    }
    // The list is built in full before the caller closes the statement.
    return _result
  }

  /**
   * Every column is read directly as text or an integer, so no type converters are required.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
