/*
 * Implements MasterTaskDao over a RoomDatabase using fixed SQL on two tables: tbl_task_master_list
 * for tasks and tbl_task_master_list_template for templates. Each public method passes a private
 * run* helper to performSuspending; reads run read-only with no transaction, and writes run
 * read-write inside a transaction. getAllActiveMasterTasks uses createFlow instead. Helpers
 * prepare a statement, bind arguments by 1-based position, step it, map rows to MasterTask or
 * MasterTaskTemplate by column name, and close the statement in finally. Removal is either a soft
 * delete that sets task_deleted to 1 or a hard DELETE, and inserts and full-row updates go through
 * three adapters built in init.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.`data`.entities.MasterTask
import com.zaltevik.cleanmyhouse.`data`.entities.MasterTaskTemplate
import androidx.room.util.getColumnIndexOrThrow
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import androidx.room.util.appendPlaceholders
import androidx.room.coroutines.createFlow

/**
 * Holds one RoomDatabase and three reusable adapters. Every call borrows a connection from the
 * database through performSuspending or createFlow, so the class keeps no per-call state and the
 * adapters are shared by all calls.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class MasterTaskDao_Impl(
  __db: RoomDatabase,
) : MasterTaskDao {
  /**
   * Source of connections for every query; each method hands it to performSuspending or createFlow
   * rather than opening a connection itself.
   */
  private val __db: RoomDatabase

  /**
   * Builds and binds the INSERT OR REPLACE for template rows; only runInsertTemplate uses it.
   */
  private val __insertAdapterOfMasterTaskTemplate: EntityInsertAdapter<MasterTaskTemplate>

  /**
   * Only runInsert uses this; MasterTaskInsertionAdapter turns an id of 0 into NULL for _id.
   */
  private val __insertAdapterOfMasterTask: EntityInsertAdapter<MasterTask>

  /**
   * Only runUpdate uses this; it finds the row by _id and rewrites every column.
   */
  private val __updateAdapterOfMasterTask: EntityDeleteOrUpdateAdapter<MasterTask>

  /**
   * The adapters are built once here and reused, so their SQL text stays fixed for the life of
   * this object.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfMasterTaskTemplate = MasterTaskTemplateInsertionAdapter()
    this.__insertAdapterOfMasterTask = MasterTaskInsertionAdapter()
    this.__updateAdapterOfMasterTask = MasterTaskUpdateAdapter()
  }

  /**
   * Hard-deletes every task row, soft-deleted or not, and leaves the template table alone. Like
   * every write here it runs read-write inside a transaction, so a failure leaves the table
   * unchanged.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    runDeleteAll(_connection)
  }

  /**
   * Returns how many rows were removed. Only rows with task_deleted = 0 go, so soft-deleted rows
   * stay available to restoreDeleted or purgeSoftDeleted.
   */
  public override suspend fun deleteAllActive(): Int = performSuspending(__db, false, true) { _connection ->
    runDeleteAllActive(_connection)
  }

  /**
   * Empties the template table only; task rows, including their task_id values, are not touched.
   */
  public override suspend fun deleteAllTemplates(): Unit = performSuspending(__db, false, true) { _connection ->
    runDeleteAllTemplates(_connection)
  }

  /**
   * Hard-deletes all task rows with this category_id, soft-deleted ones included. Compare
   * removeCategoryId, which keeps the rows and sets category_id to -1.
   */
  public override suspend fun deleteByCategoryId(categoryId: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    runDeleteByCategoryId(_connection, categoryId)
  }

  /**
   * Removes the row outright, unlike softDelete. An id that matches no row changes nothing and
   * raises no error.
   */
  public override suspend fun deleteById(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    runDeleteById(_connection, id)
  }

  /**
   * Returns a row matching all three values exactly, or null. deleted is compared as a number with
   * task_deleted, whose values elsewhere in this class are 0 and 1, so the caller chooses whether
   * to look among live rows or soft-deleted ones. task_name must match exactly, so names that
   * differ only in case or spacing count as different.
   */
  public override suspend fun findByNameCategoryDeleted(
    taskName: String,
    categoryId: Int,
    deleted: Int,
  ): MasterTask? {
    return performSuspending(__db, true, false) { _connection ->
      runFindByNameCategoryDeleted(_connection, taskName, categoryId, deleted)
    }
  }

  /**
   * A one-shot read with the same SQL as the flow from getAllActiveMasterTasks: rows with
   * task_deleted = 0, sorted by category_name and then task_name.
   */
  public override suspend fun getActiveMasterTasksList(): List<MasterTask> =
      performSuspending(__db, true, false) { _connection ->
    runGetActiveMasterTasksList(_connection)
  }

  /**
   * Counts task rows with task_deleted = 0; 0 comes back when none exist.
   */
  public override suspend fun getActiveTaskCount(): Int = performSuspending(__db, true, false) { _connection ->
    runGetActiveTaskCount(_connection)
  }

  /**
   * Counts only templates with task_deleted = 0, while getAllTemplateCount counts soft-deleted
   * ones too.
   */
  public override suspend fun getActiveTemplateCount(): Int = performSuspending(__db, true, false) { _connection ->
    runGetActiveTemplateCount(_connection)
  }

  // Re-queried whenever tbl_task_master_list changes
  public override fun getAllActiveMasterTasks(): Flow<List<MasterTask>> =
      createFlow(__db, false, arrayOf("tbl_task_master_list")) { _connection ->
    runGetAllActiveMasterTasks(_connection)
  }

  /**
   * Returns templates that are not soft-deleted. The query has no ORDER BY, so the order is not
   * fixed.
   */
  public override suspend fun getAllActiveTemplates(): List<MasterTaskTemplate> =
      performSuspending(__db, true, false) { _connection ->
    runGetAllActiveTemplates(_connection)
  }

  /**
   * Returns every task row, soft-deleted ones included, sorted by category_name and then
   * task_name.
   */
  public override suspend fun getAllMasterTasksList(): List<MasterTask> =
      performSuspending(__db, true, false) { _connection ->
    runGetAllMasterTasksList(_connection)
  }

  /**
   * Counts every template row whatever its task_deleted value.
   */
  public override suspend fun getAllTemplateCount(): Int = performSuspending(__db, true, false) { _connection ->
    runGetAllTemplateCount(_connection)
  }

  /**
   * The IN list is built at call time because its length depends on ids. The result follows the
   * table's row order rather than the order of ids, an id listed twice still yields one row, and
   * soft-deleted rows are included.
   */
  public override suspend fun getByIds(ids: List<Int>): List<MasterTask> {
    val _stringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM tbl_task_master_list WHERE _id IN (")
    // The number of placeholders must equal the number of ids bound later in runGetByIds, so ids
    // must not change between here and the bind loop.
    val _inputSize = ids.size
    // One "?" placeholder per id
    appendPlaceholders(_stringBuilder, _inputSize)
    // For an empty list the text ends in "IN ()", which SQLite accepts and which matches no row,
    // so the result is an empty list.
    _stringBuilder.append(")")
    val _sql = _stringBuilder.toString()
    // The finished SQL string is passed into the helper, which prepares it and binds one id to
    // each placeholder.
    return performSuspending(__db, true, false) { _connection ->
      runGetByIds(_connection, _sql, ids)
    }
  }

  /**
   * Looks up the row by _id whatever its task_deleted value, so a soft-deleted task is still
   * returned.
   */
  public override suspend fun getMasterTaskById(id: Int): MasterTask? =
      performSuspending(__db, true, false) { _connection ->
    runGetMasterTaskById(_connection, id)
  }

  /**
   * Works like getByIds but skips soft-deleted rows and sorts the result. For example, categoryIds
   * [2, 5] gives "category_id IN (?,?)" with 2 and 5 bound in that order.
   */
  public override suspend fun getMasterTasksByCategories(categoryIds: List<Int>): List<MasterTask> {
    val _stringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM tbl_task_master_list WHERE task_deleted = 0 AND category_id IN (")
    val _inputSize = categoryIds.size
    // One "?" placeholder per category id
    appendPlaceholders(_stringBuilder, _inputSize)
    // The ORDER BY has to follow the closing parenthesis, so it is appended after the placeholders
    // rather than with the prefix.
    _stringBuilder.append(") ORDER BY category_name, task_name")
    val _sql = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      runGetMasterTasksByCategories(_connection, _sql, categoryIds)
    }
  }

  /**
   * Matches category_name exactly, includes soft-deleted rows and applies no ORDER BY.
   */
  public override suspend fun getMasterTasksByCategoryName(categoryName: String): List<MasterTask> =
      performSuspending(__db, true, false) { _connection ->
    runGetMasterTasksByCategoryName(_connection, categoryName)
  }

  /**
   * Uses the same SQL and gives the same result as getByIds; only the helper it calls differs.
   */
  public override suspend fun getMasterTasksByIds(ids: List<Int>): List<MasterTask> {
    val _stringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM tbl_task_master_list WHERE _id IN (")
    val _inputSize = ids.size
    // One "?" placeholder per id
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      runGetMasterTasksByIds(_connection, _sql, ids)
    }
  }

  /**
   * Counts live tasks (task_deleted = 0) in one category; a category with no rows yields 0.
   */
  public override suspend fun getTaskCountByCategory(categoryId: Int): Int =
      performSuspending(__db, true, false) { _connection ->
    runGetTaskCountByCategory(_connection, categoryId)
  }

  /**
   * Returns every row with this category_id, soft-deleted ones included, in no fixed order.
   * getTaskCountByCategory counts only live rows, so this list's size and that count can differ.
   */
  public override suspend fun getTasksByCategory(categoryId: Int): List<MasterTask> =
      performSuspending(__db, true, false) { _connection ->
    runGetTasksByCategory(_connection, categoryId)
  }

  /**
   * Returns rows whose task_id is above 0, ordered by task_id, soft-deleted ones included. Rows
   * with a task_id of 0 or below are left out.
   */
  public override suspend fun getTemplateBased(): List<MasterTask> = performSuspending(__db, true, false) { _connection ->
    runGetTemplateBased(_connection)
  }

  /**
   * Returns the rowid of the inserted row. An id of 0 is bound as NULL for _id, and a row that
   * clashes on a unique key is replaced rather than causing an error.
   */
  public override suspend fun insert(task: MasterTask): Long = performSuspending(__db, false, true) { _connection ->
    runInsert(_connection, task)
  }

  /**
   * Uses the same INSERT OR REPLACE pattern as insert, on the template table, and returns the new
   * rowid.
   */
  public override suspend fun insertTemplate(template: MasterTaskTemplate): Long =
      performSuspending(__db, false, true) { _connection ->
    runInsertTemplate(_connection, template)
  }

  /**
   * Removes rows with task_deleted = 1 and returns how many were removed; rows with task_deleted =
   * 0 are untouched.
   */
  public override suspend fun purgeSoftDeleted(): Int = performSuspending(__db, false, true) { _connection ->
    runPurgeSoftDeleted(_connection)
  }

  /**
   * Detaches tasks from a category by setting their category_id to -1 and stamping updated_at;
   * category_name keeps its old value. For example, id 3 with updatedAt 1000 turns every row with
   * category_id 3 into one with category_id -1 and updated_at 1000.
   */
  public override suspend fun removeCategoryId(id: Int, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    runRemoveCategoryId(_connection, id, updatedAt)
  }

  /**
   * Sets task_deleted back to 0 and updated_at to the given value on the row with this _id, which
   * undoes softDelete.
   */
  public override suspend fun restoreDeleted(id: Int, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    runRestoreDeleted(_connection, id, updatedAt)
  }

  /**
   * Sets category_id on every task row whose category_name equals categoryName, so rows are
   * matched by name, not by id. The helper receives this name as its oldName parameter.
   */
  public override suspend fun setCategoryId(
    categoryName: String,
    categoryId: Int,
    updatedAt: Long,
  ): Unit {
    performSuspending(__db, false, true) { _connection ->
      runSetCategoryId(_connection, categoryName, categoryId, updatedAt)
    }
  }

  /**
   * Marks the row with task_deleted = 1 and records updatedAt instead of removing it. Queries that
   * filter on task_deleted = 0 stop returning the row, while lookups by id still find it.
   */
  public override suspend fun softDelete(id: Int, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    runSoftDelete(_connection, id, updatedAt)
  }

  /**
   * Marks one template deleted. No timestamp is written, since the template table's SQL in this
   * class has no updated_at column.
   */
  public override suspend fun softDeleteTemplate(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    runSoftDeleteTemplate(_connection, id)
  }

  /**
   * Soft-deletes all templates whose category_name matches exactly; task rows in that category are
   * not changed.
   */
  public override suspend fun softDeleteTemplatesByCategoryName(categoryName: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    runSoftDeleteTemplatesByCategoryName(_connection, categoryName)
  }

  /**
   * Rewrites every column of the row whose _id equals task.id; if no row has that id, nothing
   * changes.
   */
  public override suspend fun update(task: MasterTask): Unit = performSuspending(__db, false, true) { _connection ->
    runUpdate(_connection, task)
  }

  /**
   * Renames a category across task rows and stamps updated_at on each one. Templates keep the old
   * category_name, because only tbl_task_master_list is updated.
   */
  public override suspend fun updateCategoryName(
    oldName: String,
    newName: String,
    updatedAt: Long,
  ): Unit {
    performSuspending(__db, false, true) { _connection ->
      runUpdateCategoryName(_connection, oldName, newName, updatedAt)
    }
  }

  /**
   * Unlike most helpers this one is not private, so code that already holds a connection can
   * insert without going through performSuspending.
   */
  fun runInsert(_connection: SQLiteConnection, task: MasterTask): Long {
    val _result: Long = __insertAdapterOfMasterTask.insertAndReturnId(_connection, task)
    return _result
  }

  private fun runInsertTemplate(_connection: SQLiteConnection, template: MasterTaskTemplate): Long {
    val _result: Long = __insertAdapterOfMasterTaskTemplate.insertAndReturnId(_connection, template)
    return _result
  }

  /**
   * Not private, like runInsert. handle binds the task through MasterTaskUpdateAdapter and runs
   * its UPDATE on the given connection.
   */
  fun runUpdate(_connection: SQLiteConnection, task: MasterTask) {
    __updateAdapterOfMasterTask.handle(_connection, task)
  }

  /**
   * A prepared statement must be closed on every path, so the finally block closes it even when
   * step throws.
   */
  private fun runDeleteAll(_connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tbl_task_master_list")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runPurgeSoftDeleted(_connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tbl_task_master_list WHERE task_deleted = 1")
    try {
      _stmt.step()
      // Read after step and before close, so it reports the rows removed by this DELETE and not by
      // some later statement on the same connection.
      return getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  private fun runRestoreDeleted(_connection: SQLiteConnection, id: Int, updatedAt: Long) {
    // Placeholders are bound by 1-based position, with 1 as updated_at and 2 as _id; swapping them
    // would write the id into updated_at.
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE tbl_task_master_list SET task_deleted = 0, updated_at = ? WHERE _id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runSoftDelete(_connection: SQLiteConnection, id: Int, updatedAt: Long) {
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE tbl_task_master_list SET task_deleted = 1, updated_at = ? WHERE _id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runSoftDeleteTemplate(_connection: SQLiteConnection, id: Int) {
    // Only task_deleted changes here; unlike softDelete on the task table, no updated_at is
    // written.
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE tbl_task_master_list_template SET task_deleted = 1 WHERE _id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runSoftDeleteTemplatesByCategoryName(_connection: SQLiteConnection, categoryName: String) {
    // The name is bound as text and compared exactly, so a category spelled differently leaves its
    // templates untouched.
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE tbl_task_master_list_template SET task_deleted = 1 WHERE category_name = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, categoryName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runUpdateCategoryName(
    _connection: SQLiteConnection,
    oldName: String,
    newName: String,
    updatedAt: Long,
  ) {
    // Bind order follows the placeholders: newName first, updatedAt second and oldName last for
    // the WHERE clause. Renaming a category to its own name still rewrites updated_at.
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE tbl_task_master_list SET category_name = ?, updated_at = ? WHERE category_name = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, oldName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runSetCategoryId(
    _connection: SQLiteConnection,
    oldName: String,
    id: Int,
    updatedAt: Long,
  ) {
    // Placeholders are category_id, updated_at and then the category_name that selects the rows.
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE tbl_task_master_list SET category_id = ?, updated_at = ? WHERE category_name = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, oldName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runRemoveCategoryId(_connection: SQLiteConnection, id: Int, updatedAt: Long) {
    // The -1 is written into the SQL itself, so only updatedAt and the matched id need binding.
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE tbl_task_master_list SET category_id = -1, updated_at = ? WHERE category_id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runDeleteByCategoryId(_connection: SQLiteConnection, categoryId: Int) {
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tbl_task_master_list WHERE category_id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, categoryId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runDeleteById(_connection: SQLiteConnection, id: Int) {
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tbl_task_master_list WHERE _id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runDeleteAllTemplates(_connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tbl_task_master_list_template")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun runDeleteAllActive(_connection: SQLiteConnection): Int {
    // Gives the same changed-row count as purgeSoftDeleted, but for live rows.
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tbl_task_master_list WHERE task_deleted = 0")
    try {
      _stmt.step()
      return getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  private fun runFindByNameCategoryDeleted(
    _connection: SQLiteConnection,
    taskName: String,
    categoryId: Int,
    deleted: Int,
  ): MasterTask? {
    // LIMIT 1 with no ORDER BY returns one match, and which one is not fixed when several rows
    // qualify.
    val _sql: String = "SELECT * FROM tbl_task_master_list WHERE task_name = ? AND category_id = ? AND task_deleted = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, taskName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, categoryId.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, deleted.toLong())
      // Column positions are looked up by name once, before stepping, and the lookup throws if a
      // column is missing. Each field is then read by index, whatever order SELECT * returns the
      // columns in.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      // step returns false when no row matched, and that is the only path that gives null.
      val _result: MasterTask?
      if (_stmt.step()) {
        val _tmpId: Int
        // Integer columns are read as Long and narrowed with toInt, so a stored value outside the
        // Int range would wrap.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        // task_id is the column behind masterTemplateId.
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Arguments are positional, so their order must match the parameter order of MasterTask's
        // constructor.
        _result = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetTaskCountByCategory(_connection: SQLiteConnection, categoryId: Int): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_master_list WHERE task_deleted = 0 AND category_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, categoryId.toLong())
      val _result: Int
      // COUNT(*) yields exactly one row even when nothing matches, so step is true and the else
      // branch is only a fallback. The Long count is narrowed to Int.
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetAllMasterTasksList(_connection: SQLiteConnection): List<MasterTask> {
    val _sql: String = "SELECT * FROM tbl_task_master_list ORDER BY category_name, task_name"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      // Rows are added in the order the cursor returns them, so the ORDER BY in the SQL sets the
      // list order.
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetAllActiveMasterTasks(_connection: SQLiteConnection): List<MasterTask> {
    // Has the same SQL as runGetActiveMasterTasksList; createFlow runs this one again each time
    // the table changes.
    val _sql: String = "SELECT * FROM tbl_task_master_list WHERE task_deleted = 0 ORDER BY category_name, task_name"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetTemplateBased(_connection: SQLiteConnection): List<MasterTask> {
    // The filter task_id > 0 leaves out rows whose task_id is 0 or negative.
    val _sql: String = "SELECT * FROM tbl_task_master_list WHERE task_id > 0 ORDER BY task_id"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetByIds(_connection: SQLiteConnection, _sql: String, ids: List<Int>): List<MasterTask> {
    // Binding starts at index 1 and moves on once per id. For example, ids [4, 9, 4] bind ?1=4,
    // ?2=9 and ?3=4, and the result holds rows 4 and 9 once each.
    val _stmt = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: Int in ids) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item_1: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item_1 = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetAllTemplateCount(_connection: SQLiteConnection): Int {
    // There is no WHERE clause, so soft-deleted templates are counted too.
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_master_list_template"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetActiveTemplateCount(_connection: SQLiteConnection): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_master_list_template WHERE task_deleted = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetActiveTaskCount(_connection: SQLiteConnection): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_task_master_list WHERE task_deleted = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetAllActiveTemplates(_connection: SQLiteConnection): List<MasterTaskTemplate> {
    // Only six columns are read, because the template rows in this class carry no category_id,
    // task_id or updated_at.
    val _sql: String = "SELECT * FROM tbl_task_master_list_template WHERE task_deleted = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _result: MutableList<MasterTaskTemplate> = mutableListOf()
      while (_stmt.step()) {
        val _item: MasterTaskTemplate
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        // Arguments are positional and must match the parameter order of MasterTaskTemplate's
        // constructor.
        _item = MasterTaskTemplate(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpDeleted)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetMasterTasksByCategoryName(_connection: SQLiteConnection, categoryName: String): List<MasterTask> {
    val _sql: String = "SELECT * FROM tbl_task_master_list WHERE category_name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, categoryName)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetMasterTasksByIds(_connection: SQLiteConnection, _sql: String, ids: List<Int>): List<MasterTask> {
    // Binds and maps rows exactly as runGetByIds does.
    val _stmt = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: Int in ids) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item_1: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item_1 = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetTasksByCategory(_connection: SQLiteConnection, categoryId: Int): List<MasterTask> {
    val _sql: String = "SELECT * FROM tbl_task_master_list WHERE category_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, categoryId.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetMasterTaskById(_connection: SQLiteConnection, id: Int): MasterTask? {
    // Only the first row is read; with no match the result is null.
    val _sql: String = "SELECT * FROM tbl_task_master_list WHERE _id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MasterTask?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the category ids in list order to the placeholders that getMasterTasksByCategories
   * appended, so the two counts must match.
   */
  private fun runGetMasterTasksByCategories(_connection: SQLiteConnection, _sql: String, categoryIds: List<Int>): List<MasterTask> {
    val _stmt = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: Int in categoryIds) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item_1: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item_1 = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun runGetActiveMasterTasksList(_connection: SQLiteConnection): List<MasterTask> {
    val _sql: String = "SELECT * FROM tbl_task_master_list WHERE task_deleted = 0 ORDER BY category_name, task_name"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "task_name")
      val _columnIndexOfRepeatNumber: Int = getColumnIndexOrThrow(_stmt, "task_repeat_number")
      val _columnIndexOfRepeatFrequency: Int = getColumnIndexOrThrow(_stmt, "task_repeat_frequency")
      val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "category_name")
      val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
      val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "task_deleted")
      val _columnIndexOfMasterTemplateId: Int = getColumnIndexOrThrow(_stmt, "task_id")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
      val _result: MutableList<MasterTask> = mutableListOf()
      while (_stmt.step()) {
        val _item: MasterTask
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpRepeatNumber: Int
        _tmpRepeatNumber = _stmt.getLong(_columnIndexOfRepeatNumber).toInt()
        val _tmpRepeatFrequency: String
        _tmpRepeatFrequency = _stmt.getText(_columnIndexOfRepeatFrequency)
        val _tmpCategoryName: String
        _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        val _tmpCategoryId: Int
        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
        val _tmpDeleted: Int
        _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
        val _tmpMasterTemplateId: Int
        _tmpMasterTemplateId = _stmt.getLong(_columnIndexOfMasterTemplateId).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = MasterTask(_tmpId,_tmpName,_tmpRepeatNumber,_tmpRepeatFrequency,_tmpCategoryName,_tmpCategoryId,_tmpDeleted,_tmpMasterTemplateId,_tmpUpdatedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column is read and written as a plain Long or text value, so no type
     * converter is involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
