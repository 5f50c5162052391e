/*
 * Reads and writes TaskHistory rows in tbl_task_history through Room's statement API, implementing
 * TaskHistoryDao over the one RoomDatabase held in __db. Writes go through two entity adapters
 * (insert-or-replace, and update keyed by _id) or through DELETE and UPDATE statements, each run
 * by performSuspending as a writable transaction. Reads run read-only and outside a transaction,
 * and return single rows, lists, counts, sums or id lists. Each read that builds entities follows
 * one path: prepare the SQL, bind any arguments from index 1, resolve the ten column indexes by
 * name, step through the rows, build TaskHistory in constructor order, and close the statement in
 * finally. Two methods return Flows from createFlow that re-run their query whenever
 * tbl_task_history changes, and three queries also read tbl_task.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase

import kotlinx.coroutines.flow.Flow as CachedData

import androidx.room.util.getTotalChangedRows

import com.zaltevik.cleanmyhouse.data.entities.TaskHistory

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteStatement as SqlStatement

import kotlin.reflect.KClass

import androidx.room.util.appendPlaceholders

import androidx.room.util.performSuspending

import androidx.room.coroutines.createFlow

/**
 * Every method gets its connection from the RoomDatabase passed in here, so all queries and
 * adapters share that database's connection pool and invalidation tracking. The class keeps no
 * other mutable state, so it adds no ordering rules between calls.
 */
public class TaskHistoryDao_Impl(
  private val __db: RoomDatabase,
) : TaskHistoryDao {
  /**
   * Reused by insert() for every new or replaced row. Its SQL names the ten columns in the same
   * order bind() fills the ten placeholders, so adding a column to TaskHistory means editing the
   * column list, the VALUES list and bind() together.
   */
  private val __insertAdapterOfTaskHistory: EntityInsertAdapter<TaskHistory> = object : EntityInsertAdapter<TaskHistory>() {
    // OR REPLACE means a row that hits a unique conflict, such as an existing _id, is deleted and
    // the new one is written in its place, not rejected. nullif(?, 0) turns an id of 0 into NULL,
    // so a TaskHistory built with id 0 lets the database choose the key, while a nonzero id such
    // as 12 is stored as 12 and replaces any row already holding 12.
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tbl_task_history` (`_id`,`task_id`,`history_task_id`,`task_history_completed_date`,`task_history_date_note`,`task_history_time_seconds`,`task_history_time_sum`,`task_history_note`,`task_history_type`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

    // Binds the entity's fields to placeholders 1 to 10 in the column order of createQuery.
    // Non-null Kotlin fields are bound directly; each nullable field is checked first and bound
    // with bindNull when null, because the typed bind calls take non-null values.
    public override fun bind(statement: SqlStatement, entity: TaskHistory) {
      // Placeholder 1 is the argument of nullif, so the 0 id case is settled in SQL, not here.
      statement.bindLong(1, entity.id.toLong())
      statement.bindLong(2, entity.taskId.toLong())
      // historyTaskId is nullable. A null here is what getHistoryRecordsWithNullHistoryTaskId
      // later looks for, and what getOrphanedHistoryRecords skips.
      val _tmpHistoryTaskId: Int? = entity.historyTaskId
      if (_tmpHistoryTaskId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpHistoryTaskId.toLong())
      }
      // completedDate is a non-null String and is bound as text. Every ordering, MIN and range
      // query below compares this column as text, so dates sort correctly only if they are written
      // in a form whose text order follows time order.
      statement.bindText(4, entity.completedDate)
      val _tmpDateNote: String? = entity.dateNote
      if (_tmpDateNote == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpDateNote)
      }
      statement.bindLong(6, entity.timeSeconds.toLong())
      statement.bindLong(7, entity.timeSum.toLong())
      val _tmpNote: String? = entity.note
      if (_tmpNote == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpNote)
      }
      val _tmpCompletionType: String? = entity.completionType
      if (_tmpCompletionType == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpCompletionType)
      }
      // updatedAt is already a Long, so it is bound with no conversion, unlike the Int fields,
      // which are widened with toLong().
      statement.bindLong(10, entity.updatedAt)
    }
  }

  /**
   * Used by update(). It writes all ten columns of the row whose _id equals the entity's id. If no
   * row has that id, the statement changes nothing and raises no error.
   */
  private val __updateAdapterOfTaskHistory: EntityDeleteOrUpdateAdapter<TaskHistory> = object : EntityDeleteOrUpdateAdapter<TaskHistory>() {
    // OR ABORT makes a constraint violation fail this statement and undo its own change, with no
    // replacement. _id is also in the SET list, but it gets the same value as the WHERE key, so
    // the key itself does not move.
    public override fun createQuery(): String =
        "UPDATE OR ABORT `tbl_task_history` SET `_id` = ?,`task_id` = ?,`history_task_id` = ?,`task_history_completed_date` = ?,`task_history_date_note` = ?,`task_history_time_seconds` = ?,`task_history_time_sum` = ?,`task_history_note` = ?,`task_history_type` = ?,`updated_at` = ? WHERE `_id` = ?"

    // Placeholders 1 to 10 follow the same order and null handling as the insert adapter's bind();
    // only the extra WHERE argument at position 11 differs.
    public override fun bind(statement: SqlStatement, entity: TaskHistory) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindLong(2, entity.taskId.toLong())
      val _tmpHistoryTaskId: Int? = entity.historyTaskId
      if (_tmpHistoryTaskId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpHistoryTaskId.toLong())
      }
      statement.bindText(4, entity.completedDate)
      val _tmpDateNote: String? = entity.dateNote
      if (_tmpDateNote == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpDateNote)
      }
      statement.bindLong(6, entity.timeSeconds.toLong())
      statement.bindLong(7, entity.timeSum.toLong())
      val _tmpNote: String? = entity.note
      if (_tmpNote == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpNote)
      }
      val _tmpCompletionType: String? = entity.completionType
      if (_tmpCompletionType == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpCompletionType)
      }
      statement.bindLong(10, entity.updatedAt)
      // Placeholder 11 is the WHERE _id = ? key. It reuses entity.id, so update() can only touch
      // the row whose id the caller already holds.
      statement.bindLong(11, entity.id.toLong())
    }
  }

  /**
   * Runs the insert in a writable transaction (read-only false, transaction true) and returns the
   * row id that insertAndReturnId reports for the written row. With id 0 that is the key the
   * database assigned; with a nonzero id it is that id, after any replaced row was removed.
   */
  public override suspend fun insert(history: TaskHistory): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTaskHistory.insertAndReturnId(_connection, history)
  }

  /**
   * Runs the update adapter in a writable transaction. handle() reports how many rows matched, but
   * this method returns Unit, so callers cannot tell whether a row with that id existed.
   */
  public override suspend fun update(history: TaskHistory): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTaskHistory.handle(_connection, history)
  }

  /**
   * Looks up one row by primary key. The result is null when no row has that id; otherwise it is
   * the single matching row mapped into TaskHistory.
   */
  public override suspend fun getTaskHistoryById(id: Int): TaskHistory? {
    val _sql: String = "SELECT * FROM tbl_task_history WHERE _id = ?"
    // The flags mark the work as read-only and not in a transaction; the same pair is used by
    // every read method below that goes through performSuspending.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // Column positions are resolved by name, not assumed from SELECT *. getColumnIndexOrThrow
        // throws if a name is missing from the result, so renaming a column in the table without
        // updating these strings fails at the first read, not with a silent mix-up.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // step() returning false means no row matched, which gives the null result below. Only the
        // first row is read; at most one row can match, given _id is the lookup key.
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          // Integer columns are read as Long and narrowed with toInt(), which keeps the low 32
          // bits. Stored values within Int range come back unchanged; larger ones would wrap.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          // Each nullable column is tested with isNull before reading, so a NULL comes back as
          // Kotlin null and not as 0 or an empty string. The same pattern covers dateNote, note
          // and completionType below.
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          // completedDate is read without an isNull check because the entity declares it non-null;
          // the insert and update adapters likewise bind it without a null branch.
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments go in constructor order: id, taskId, historyTaskId, completedDate, dateNote,
          // timeSeconds, timeSum, note, completionType, updatedAt. Every row reader in this class
          // passes them the same way, so a change to the constructor's parameter order must be
          // made in each of them.
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          // No matching row gives null, not an exception.
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when a column lookup or read
        // throws; every method in the class closes its statement this way.
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows whose history_task_id equals the argument. Rows with a NULL history_task_id never
   * match, since NULL = ? is not true in SQL.
   */
  public override suspend fun getCountByHistoryTaskId(historyTaskId: Int): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_history WHERE history_task_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        val _result: Int
        // COUNT(*) without GROUP BY returns exactly one row, so step() succeeds and the 0 in the
        // else branch is only a fallback. For example, three rows with history_task_id 7 give 3
        // for the argument 7.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Narrows the count to rows with both the given history_task_id and a completed date equal to
   * date. The date match is exact text equality, so the argument must be written in the same form
   * as the stored value.
   */
  public override suspend fun getCountByHistoryTaskIdAndDate(
    historyTaskId: Int,
    date: String,
  ): Int {
    // Placeholder 1 takes historyTaskId as an integer and placeholder 2 takes date as text,
    // matching the bind calls below in order.
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_history WHERE history_task_id = ? AND task_history_completed_date = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row in tbl_task_history; the SQL has no WHERE clause, so no row is left out of
   * the total.
   */
  public override suspend fun getActiveCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_history"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts only rows for this history_task_id whose time_seconds is above zero. For rows with
   * seconds 0, 30 and 90, the result is 2: a zero row is excluded, and so would a negative value
   * be.
   */
  public override suspend fun getCountWithTimings(historyTaskId: Int): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_history WHERE history_task_id = ? AND task_history_time_seconds > 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds up time_seconds for one history_task_id and one type, ignoring rows whose seconds are
   * zero or less. For matching rows with 30, 0 and 45 seconds, the sum is 75.
   */
  public override suspend fun getTotalTimeSecondsByHistoryTaskId(historyTaskId: Int,
      type: String): Int {
    // SUM over no rows yields NULL, and COALESCE turns that into 0, so an unknown id or type gives
    // 0 and not a null read. The Long total is narrowed to Int on read, so a sum beyond Int range
    // would wrap.
    val _sql: String = "SELECT COALESCE(SUM(task_history_time_seconds), 0) FROM tbl_task_history WHERE history_task_id = ? AND task_history_time_seconds > 0 AND task_history_type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds up time_sum, not time_seconds, for one completed date and one type, but only over rows
   * whose time_seconds is above zero. A row with time_sum 120 and time_seconds 0 adds nothing; a
   * row with time_sum 120 and time_seconds 5 adds 120.
   */
  public override suspend fun getTotalTimeSumByDateAndType(date: String, type: String): Int {
    val _sql: String = "SELECT COALESCE(SUM(task_history_time_sum), 0) FROM tbl_task_history WHERE task_history_time_seconds > 0 AND task_history_completed_date = ? AND task_history_type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the smallest completed date string in the whole table, compared as text. MIN over an
   * empty table still returns one row, holding NULL, which the isNull check turns into null.
   */
  public override suspend fun getFirstCompletedDate(): String? {
    val _sql: String = "SELECT MIN(task_history_completed_date) FROM tbl_task_history"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        // The isNull branch covers the empty table; the outer else, where step() fails, is a
        // fallback, since an aggregate query yields one row.
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row whose _id matches, in a writable transaction. An id with no row deletes
   * nothing and raises no error, and the number of deleted rows is not reported.
   */
  public override suspend fun deleteById(id: Int): Unit {
    val _sql: String = "DELETE FROM tbl_task_history WHERE _id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // A single step() runs a DELETE to completion; there are no rows to read, so the result of
        // step() is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row from tbl_task_history in one writable transaction. Open Flows from
   * getAllTaskHistories and getTaskHistoriesByHistoryTaskId then re-query and emit empty lists.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM tbl_task_history"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow and is not a suspend function: the query runs when the Flow is collected and
   * again after each write to tbl_task_history. Rows come newest date first, and rows on the same
   * date come highest _id first, so the order is fixed even among same-day entries.
   */
  public override fun getTaskHistoriesByHistoryTaskId(historyTaskId: Int):
      CachedData<List<TaskHistory>> {
    val _sql: String = "SELECT * FROM tbl_task_history WHERE history_task_id = ? ORDER BY task_history_completed_date DESC, _id DESC"
    // createFlow is given tbl_task_history as the only observed table, so writes elsewhere, such
    // as to tbl_task, do not make this Flow emit. The false argument runs each query outside a
    // transaction.
    return createFlow(__db, false, arrayOf("tbl_task_history")) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<TaskHistory> = mutableListOf<TaskHistory>()
        // Every matching row is read and mapped the same way as in getTaskHistoryById. No match
        // gives an empty list, never null.
        while (_stmt.step()) {
          val _item: TaskHistory
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same SQL and ordering as getTaskHistoriesByHistoryTaskId, but once, as a suspend call
   * returning a plain list. Nothing is observed afterwards, so later writes are not reflected in
   * the returned list.
   */
  public override suspend fun getTaskHistoryListByHistoryTaskId(historyTaskId: Int):
      List<TaskHistory> {
    val _sql: String = "SELECT * FROM tbl_task_history WHERE history_task_id = ? ORDER BY task_history_completed_date DESC, _id DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<TaskHistory> = mutableListOf<TaskHistory>()
        while (_stmt.step()) {
          val _item: TaskHistory
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds rows whose history_task_id is NULL. IS NULL is needed here, because = NULL would match
   * nothing. No ordering is given, so the list order is whatever the database returns.
   */
  public override suspend fun getHistoryRecordsWithNullHistoryTaskId(): List<TaskHistory> {
    val _sql: String = "SELECT * FROM tbl_task_history WHERE history_task_id IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<TaskHistory> = mutableListOf<TaskHistory>()
        while (_stmt.step()) {
          val _item: TaskHistory
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves every row from oldHistoryTaskId to newHistoryTaskId in one writable transaction and
   * returns how many rows changed. With three rows under 5, the call (5, 8) returns 3 and leaves
   * none under 5.
   */
  public override suspend fun updateHistoryTaskIdOnRecords(oldHistoryTaskId: Int,
      newHistoryTaskId: Int): Int {
    val _sql: String = "UPDATE tbl_task_history SET history_task_id = ? WHERE history_task_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newHistoryTaskId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, oldHistoryTaskId.toLong())
        _stmt.step()
        // getTotalChangedRows reads the changed-row count from the same connection right after
        // step(), so it reflects this UPDATE. It has to stay inside this block, before any other
        // statement runs on the connection.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike updateHistoryTaskIdOnRecords, this rewrites the task_id column, not history_task_id:
   * rows with task_id oldTaskId get newTaskId, and the count of changed rows is returned. A pair
   * with no matching rows returns 0.
   */
  public override suspend fun reassignHistoryTaskId(oldTaskId: Int, newTaskId: Int): Int {
    val _sql: String = "UPDATE tbl_task_history SET task_id = ? WHERE task_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, newTaskId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, oldTaskId.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row sharing one history_task_id in a single writable transaction. A NULL
   * history_task_id cannot be targeted this way, since the comparison uses = and not IS.
   */
  public override suspend fun deleteByHistoryTaskId(historyTaskId: Int): Unit {
    val _sql: String = "DELETE FROM tbl_task_history WHERE history_task_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes history rows whose history_task_id appears as task_history_task_id on a tbl_task row
   * with a non-null, non-empty task_days, and returns the number of deleted rows.
   */
  public override suspend fun deleteHistoryForIntraWeekTasks(): Int {
    // The subquery reads tbl_task inside the same statement, so the check and the delete see one
    // state. trimMargin strips the leading bars and spaces, leaving plain SQL.
    val _sql: String = """
        |DELETE FROM tbl_task_history WHERE history_task_id IN (
        |        SELECT task_history_task_id FROM tbl_task WHERE task_days IS NOT NULL AND task_days != ''
        |    )
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // The changed-row count is read on the same connection right after the DELETE, so it
        // counts only rows removed by this statement.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row with the greatest completed date for this history_task_id, or null if there is
   * none. The ordering has no tie-break, so when several rows share that date, which one comes
   * back is not fixed by the SQL.
   */
  public override suspend fun getLatestByHistoryTaskId(historyTaskId: Int): TaskHistory? {
    // LIMIT 1 with descending order picks the top date; it returns the same row set as
    // getLastTaskHistoryByHistoryTaskId.
    val _sql: String = "SELECT * FROM tbl_task_history WHERE history_task_id = ? ORDER BY task_history_completed_date DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the newest history row for a history_task_id whose task row has task_time equal to
   * timeKey. The INNER JOIN drops history rows whose task_id has no row in tbl_task, so those rows
   * are never returned.
   */
  public override suspend
      fun getLastTaskHistoryByHistoryTaskIdAndTimeOfDay(historyTaskId: Int, timeKey: String):
      TaskHistory? {
    // Selecting th.* keeps only history columns in the result, so the name lookups below find each
    // column once and are not confused by tbl_task's own _id. The join key is t._id = th.task_id,
    // not the history_task_id.
    val _sql: String = """
        |SELECT th.* FROM tbl_task_history th
        |        INNER JOIN tbl_task t ON t._id = th.task_id
        |        WHERE th.history_task_id = ? AND t.task_time = ?
        |        ORDER BY th.task_history_completed_date DESC LIMIT 1
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, timeKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds one row with this task_id, exact completed date and a type of 'C'. With no ORDER BY,
   * when several rows qualify, which one LIMIT 1 keeps is not fixed;
   * getLastCompletedHistoryByTaskIdAndDate picks the highest _id instead.
   */
  public override suspend fun findByTaskIdAndCompletedDate(taskId: Int, dateKey: String):
      TaskHistory? {
    // The type value 'C' is written into the SQL, so this method cannot be reused for other types;
    // the blank first and last lines left by trimMargin do not affect the query.
    val _sql: String = """
        |
        |        SELECT * FROM tbl_task_history
        |        WHERE task_id = ? AND task_history_completed_date = ?
        |        AND task_history_type = 'C'
        |        LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, taskId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, dateKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same filter as findByTaskIdAndCompletedDate, but ordered by _id descending, so among several
   * qualifying rows on that date it returns the one with the highest _id. With rows 10 and 14 both
   * matching, row 14 comes back.
   */
  public override suspend
      fun getLastCompletedHistoryByTaskIdAndDate(taskId: Int, dateKey: String): TaskHistory? {
    // The ORDER BY _id DESC here is the only difference from the SQL of
    // findByTaskIdAndCompletedDate.
    val _sql: String = """
        |
        |        SELECT * FROM tbl_task_history
        |        WHERE task_id = ? AND task_history_completed_date = ?
        |        AND task_history_type = 'C'
        |        ORDER BY _id DESC LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, taskId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, dateKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows for one history_task_id with a given type, passed in as text, unlike the fixed 'C'
   * in the lookups above. Rows whose type is NULL never match.
   */
  public override suspend fun getCompletedCountByHistoryTaskId(historyTaskId: Int, type: String):
      Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_history WHERE history_task_id = ? AND task_history_type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists each task_id that has at least one row on the given date with the given type. DISTINCT
   * means a task completed twice that day appears once; the list order is not fixed.
   */
  public override suspend fun getTaskIdsCompletedByDateAndType(dateKey: String, type: String):
      List<Int> {
    // The date and the type are both bound as text in placeholder order: date first, then type.
    val _sql: String = "SELECT DISTINCT task_id FROM tbl_task_history WHERE task_history_completed_date = ? AND task_history_type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, dateKey)
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        val _result: MutableList<Int> = mutableListOf<Int>()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same SQL as getLatestByHistoryTaskId, with the same missing tie-break among rows
   * sharing the newest date.
   */
  public override suspend fun getLastTaskHistoryByHistoryTaskId(historyTaskId: Int): TaskHistory? {
    val _sql: String = "SELECT * FROM tbl_task_history WHERE history_task_id = ? ORDER BY task_history_completed_date DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest row matching both a history_task_id and a task_id, or null. Ties on completed date have
   * no set order.
   */
  public override suspend
      fun getLastTaskHistoryByHistoryTaskIdAndTaskId(historyTaskId: Int, taskId: Int):
      TaskHistory? {
    val _sql: String = """
        |SELECT * FROM tbl_task_history
        |        WHERE history_task_id = ? AND task_id = ?
        |        ORDER BY task_history_completed_date DESC LIMIT 1
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, taskId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the newest row for this history_task_id whose completed date is at or before dateKey.
   * The comparison is <=, so a row dated exactly dateKey qualifies and is chosen over earlier
   * ones.
   */
  public override suspend
      fun getLastTaskHistoryByHistoryTaskIdBeforeDate(historyTaskId: Int, dateKey: String):
      TaskHistory? {
    // The <= is a text comparison, so the boundary is only as right as the text order of the
    // stored date strings.
    val _sql: String = "SELECT * FROM tbl_task_history WHERE history_task_id = ? AND task_history_completed_date <= ? ORDER BY task_history_completed_date DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, historyTaskId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, dateKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: TaskHistory?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists each distinct history_task_id with at least one row on the given date. If rows with a
   * NULL history_task_id exist on that date, DISTINCT yields NULL as one more value.
   */
  public override suspend fun getHistoryTaskIdsCompletedByDate(dateKey: String): List<Int> {
    val _sql: String = "SELECT DISTINCT history_task_id FROM tbl_task_history WHERE task_history_completed_date = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, dateKey)
        val _result: MutableList<Int> = mutableListOf<Int>()
        while (_stmt.step()) {
          val _item: Int
          // The value is read with getLong without an isNull check, unlike the entity readers that
          // test history_task_id first.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists each distinct task_id with any row on the given date, whatever its type.
   * getTaskIdsCompletedByDateAndType is the version that also filters by type.
   */
  public override suspend fun getTaskIdsCompletedByDate(dateKey: String): List<Int> {
    val _sql: String = "SELECT DISTINCT task_id FROM tbl_task_history WHERE task_history_completed_date = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, dateKey)
        val _result: MutableList<Int> = mutableListOf<Int>()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns history rows whose history_task_id is set but matches neither any tbl_task._id nor any
   * non-null tbl_task.task_history_task_id. Rows with a NULL history_task_id are excluded by the
   * first condition.
   */
  public override suspend fun getOrphanedHistoryRecords(): List<TaskHistory> {
    // The second subquery filters out NULLs before NOT IN. A NULL in a NOT IN list would make the
    // test unknown for every row, and the query would then return nothing.
    val _sql: String = """
        |
        |        SELECT th.* FROM tbl_task_history th
        |        WHERE th.history_task_id IS NOT NULL
        |        AND th.history_task_id NOT IN (SELECT _id FROM tbl_task)
        |        AND th.history_task_id NOT IN (SELECT task_history_task_id FROM tbl_task WHERE task_history_task_id IS NOT NULL)
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<TaskHistory> = mutableListOf<TaskHistory>()
        while (_stmt.step()) {
          val _item: TaskHistory
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the whole table once, with no filter and no ORDER BY, so the list order is whatever the
   * database returns. An empty table gives an empty list.
   */
  public override suspend fun getAllTaskHistoriesList(): List<TaskHistory> {
    val _sql: String = "SELECT * FROM tbl_task_history"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<TaskHistory> = mutableListOf<TaskHistory>()
        while (_stmt.step()) {
          val _item: TaskHistory
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow over the whole table, newest completed date first and then highest _id, re-queried after
   * each write to tbl_task_history. Collecting it runs the query; calling the method alone does
   * not.
   */
  public override fun getAllTaskHistories(): CachedData<List<TaskHistory>> {
    val _sql: String = "SELECT * FROM tbl_task_history ORDER BY task_history_completed_date DESC, _id DESC"
    // Only tbl_task_history is observed; changes to tbl_task do not trigger a new emission.
    return createFlow(__db, false, arrayOf("tbl_task_history")) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<TaskHistory> = mutableListOf<TaskHistory>()
        while (_stmt.step()) {
          val _item: TaskHistory
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the rows whose _id is in ids. The SQL text is built per call because the number of
   * placeholders depends on the list size; with ids [4, 9] it becomes _id IN (?,?).
   */
  public override suspend fun getByIds(ids: List<Int>): List<TaskHistory> {
    val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM tbl_task_history WHERE _id IN (")
    val _inputSize: Int = ids.size
    // appendPlaceholders writes one ? per element, comma-separated. _inputSize must equal the
    // number of binds in the loop below, or placeholders would be left unbound or indexes would
    // run past the end.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SqlStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds each id in list order starting at index 1. Duplicate ids bind more placeholders
        // but still match each row once, since IN is a membership test.
        for (_id in ids) {
          _stmt.bindLong(_argIndex, _id.toLong())
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfHistoryTaskId: Int = getColumnIndexOrThrow(_stmt, "history_task_id")
        val _columnIndexOfCompletedDate: Int = getColumnIndexOrThrow(_stmt, "task_history_completed_date")
        val _columnIndexOfDateNote: Int = getColumnIndexOrThrow(_stmt, "task_history_date_note")
        val _columnIndexOfTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "task_history_time_seconds")
        val _columnIndexOfTimeSum: Int = getColumnIndexOrThrow(_stmt, "task_history_time_sum")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "task_history_note")
        val _columnIndexOfCompletionType: Int = getColumnIndexOrThrow(_stmt, "task_history_type")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<TaskHistory> = mutableListOf<TaskHistory>()
        // Rows come back in the database's order, not the order of ids, and ids with no row are
        // simply absent from the result.
        while (_stmt.step()) {
          val _item: TaskHistory
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTaskId: Int
          _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
          val _tmpHistoryTaskId: Int?
          if (_stmt.isNull(_columnIndexOfHistoryTaskId)) {
            _tmpHistoryTaskId = null
          } else {
            _tmpHistoryTaskId = _stmt.getLong(_columnIndexOfHistoryTaskId).toInt()
          }
          val _tmpCompletedDate: String
          _tmpCompletedDate = _stmt.getText(_columnIndexOfCompletedDate)
          val _tmpDateNote: String?
          if (_stmt.isNull(_columnIndexOfDateNote)) {
            _tmpDateNote = null
          } else {
            _tmpDateNote = _stmt.getText(_columnIndexOfDateNote)
          }
          val _tmpTimeSeconds: Int
          _tmpTimeSeconds = _stmt.getLong(_columnIndexOfTimeSeconds).toInt()
          val _tmpTimeSum: Int
          _tmpTimeSum = _stmt.getLong(_columnIndexOfTimeSum).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletionType: String?
          if (_stmt.isNull(_columnIndexOfCompletionType)) {
            _tmpCompletionType = null
          } else {
            _tmpCompletionType = _stmt.getText(_columnIndexOfCompletionType)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskHistory(_tmpId,_tmpTaskId,_tmpHistoryTaskId,_tmpCompletedDate,_tmpDateNote,_tmpTimeSeconds,_tmpTimeSum,_tmpNote,_tmpCompletionType,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The companion exposes the converter list that Room asks the DAO for.
   */
  public companion object {
    /**
     * The list is empty because every column here maps to Int, Long or String, which the statement
     * reads and binds directly without a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
