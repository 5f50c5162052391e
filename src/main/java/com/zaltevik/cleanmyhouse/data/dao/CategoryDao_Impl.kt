/*
 * Implements CategoryDao against the tbl_category table of a Room database, turning each call into
 * SQL run on a connection that Room supplies. Writes go through performSuspending inside a write
 * transaction. One-shot reads use a read-only connection with no transaction. The Flow-returning
 * queries use createFlow, which runs the query again whenever Room reports a write to
 * tbl_category. Each query that returns categories looks up thirteen column indexes by name and
 * passes the values by position to the Category constructor. The two adapters built in init bind a
 * Category's fields in the same column order, and together with the database handle they are the
 * only shared state, so calls need no particular order.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.data.entities.Category
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Every method prepares its own statement and closes it before returning, so no statement outlives
 * a call. Only the database handle and the two adapters are kept between calls, and none of them
 * changes after construction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  /**
   * The database every method gets its connection from. It is passed in by the caller, and nothing
   * in this class closes it.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter used only by insert. Its SQL and bind order are fixed here and reused on every
   * call.
   */
  private val __insertAdapterOfCategory: EntityInsertAdapter<Category>

  /**
   * Update adapter used only by update. It writes all thirteen columns and finds the row by the
   * entity's id.
   */
  private val __updateAdapterOfCategory: EntityDeleteOrUpdateAdapter<Category>
  /**
   * The three vals are assigned here rather than where they are declared, so both adapters exist
   * before any DAO method can be called.
   */
  init {
    this.__db = __db
    // The insert adapter object. createQuery gives the statement text and bind fills its thirteen
    // placeholders from one Category.
    this.__insertAdapterOfCategory = object : EntityInsertAdapter<Category>() {
      // The first placeholder is wrapped in nullif(?, 0), so a Category whose id is 0 is written
      // with a NULL _id and SQLite picks the key when _id is the integer primary key, while any
      // nonzero id is kept. OR REPLACE means a collision with an existing row on a key or unique
      // constraint deletes that row and writes this one instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tbl_category` (`_id`,`category_name`,`category_colour_hex_code`,`category_code`,`category_selected`,`category_master_task_selected`,`category_order`,`category_deleted`,`category_use`,`count_tasks`,`count_master_tasks`,`count_archived_tasks`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the thirteen fields in exactly the column order of the INSERT list, using 1-based
      // indexes, so index 1 is _id. Adding or reordering a column means changing the SQL list and
      // these indexes together. Example: a new Category with id 0 and name Kitchen binds 0 at
      // index 1, which nullif turns into NULL, and Kitchen at index 2.
      protected override fun bind(statement: SQLiteStatement, entity: Category) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.colourHexCode)
        statement.bindText(4, entity.code)
        // The Int flags and counters are widened with toLong for bindLong, which loses nothing.
        // The flags are stored as plain integers, and the filter queries below compare them with 0
        // and 1.
        statement.bindLong(5, entity.selected.toLong())
        statement.bindLong(6, entity.masterListSelected.toLong())
        statement.bindLong(7, entity.sortOrder.toLong())
        statement.bindLong(8, entity.deleted.toLong())
        statement.bindLong(9, entity.use.toLong())
        statement.bindLong(10, entity.taskCount.toLong())
        statement.bindLong(11, entity.masterTaskCount.toLong())
        statement.bindLong(12, entity.finishedTaskCount.toLong())
        // updatedAt is already a Long and is bound as it is.
        statement.bindLong(13, entity.updatedAt)
      }
    }
    // The update adapter object. UPDATE OR ABORT makes a constraint violation fail this statement
    // and undo its own change. The error then leaves the transaction that update opens.
    this.__updateAdapterOfCategory = object : EntityDeleteOrUpdateAdapter<Category>() {
      // The SET list also assigns _id. Because the WHERE clause uses the same value, the row keeps
      // its id. When no row has that _id, nothing changes and no error is raised.
      protected override fun createQuery(): String = "UPDATE OR ABORT `tbl_category` SET `_id` = ?,`category_name` = ?,`category_colour_hex_code` = ?,`category_code` = ?,`category_selected` = ?,`category_master_task_selected` = ?,`category_order` = ?,`category_deleted` = ?,`category_use` = ?,`count_tasks` = ?,`count_master_tasks` = ?,`count_archived_tasks` = ?,`updated_at` = ? WHERE `_id` = ?"

      // Binds the same thirteen SET values as the insert adapter, in the same order, then binds
      // the key again for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Category) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.colourHexCode)
        statement.bindText(4, entity.code)
        statement.bindLong(5, entity.selected.toLong())
        statement.bindLong(6, entity.masterListSelected.toLong())
        statement.bindLong(7, entity.sortOrder.toLong())
        statement.bindLong(8, entity.deleted.toLong())
        statement.bindLong(9, entity.use.toLong())
        statement.bindLong(10, entity.taskCount.toLong())
        statement.bindLong(11, entity.masterTaskCount.toLong())
        statement.bindLong(12, entity.finishedTaskCount.toLong())
        statement.bindLong(13, entity.updatedAt)
        // Parameter 14 is the WHERE _id and takes the entity's id. A Category with id 0 therefore
        // only matches a row whose _id really is 0.
        statement.bindLong(14, entity.id.toLong())
      }
    }
  }

  /**
   * Runs the insert with read-only set to false and transaction set to true, and returns the rowid
   * SQLite reports for the row just written. Under OR REPLACE a clashing row is deleted and a new
   * one is written. Example: a Category with id 12 returns 12, and one with id 0 returns the key
   * SQLite chose.
   */
  public override suspend fun insert(category: Category): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCategory.insertAndReturnId(_connection, category)
    // The id comes back from insertAndReturnId. A failure inside the transaction is thrown to the
    // caller instead of being returned as a value.
    _result
  }

  /**
   * Runs the update in a write transaction. The changed-row count from handle is dropped, so a
   * caller cannot tell whether any row matched.
   */
  public override suspend fun update(category: Category) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfCategory.handle(_connection, category)
    }
  }

  /**
   * Returns a cold Flow. Nothing runs when this method is called. The query runs when the Flow is
   * collected and again each time Room's invalidation tracker reports a write to tbl_category, and
   * each run emits a new list sorted by category_order.
   */
  public override fun getAllCategories(): Flow<List<Category>> {
    // Rows with equal category_order have no defined order relative to each other, so ties may
    // come out in any order between runs.
    val _sql: String = "SELECT * FROM tbl_category ORDER BY category_order"
    // The table-name array is what ties this Flow to invalidation. A query that also read another
    // table would need that table listed here to refresh when it changes. The false argument means
    // the query does not run inside a transaction.
    return createFlow(__db, false, arrayOf("tbl_category")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the statement even when reading a column or building a Category throws.
      // This keeps the connection from being left with an open statement.
      try {
        // Column indexes are found by name once per run, not once per row. getColumnIndexOrThrow
        // throws if a name is missing from the result, so a renamed or dropped column fails the
        // whole query instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // A new mutable list is built on each run, so every emission is a separate list object.
        val _result: MutableList<Category> = mutableListOf()
        // step returns true while there is a row to read and false once they run out. An empty
        // table therefore emits an empty list, never null.
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          // Integer columns are read as Long and narrowed with toInt, which keeps only the low 32
          // bits. A stored value outside Int range would come back as a different number.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          // The three text columns are read with getText into non-null String values, matching the
          // String parameters of Category.
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The arguments are passed by position, so this order must match the Category
          // constructor. Many of the fields are Int, so swapping two of them would still compile
          // and would silently mix up the values.
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of getAllCategories. It uses the same SQL and mapping but runs once and
   * suspends until the whole list is built.
   */
  public override suspend fun getAllCategoriesList(): List<Category> {
    val _sql: String = "SELECT * FROM tbl_category ORDER BY category_order"
    // The arguments true and false ask for a read-only connection and no transaction, because this
    // method only reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same thirteen name lookups as in the Flow version. They must stay in line with the
        // Category columns if either one changes.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        // Rows are appended in the order step returns them, so the list follows ORDER BY
        // category_order.
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Same positional constructor call as in getAllCategories. Any change to the Category
          // parameters must be made in every one of these mapping blocks.
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by _id. It returns that row as a Category, or null when no row has the id.
   */
  public override suspend fun getCategoryById(id: Int): Category? {
    val _sql: String = "SELECT * FROM tbl_category WHERE _id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // _argIndex starts at 1 because SQLite parameter indexes are 1-based.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Only the first step is examined, so at most one row is read.
        val _result: Category?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
        } else {
          // When step finds no row, the result is null instead of an exception, so callers must
          // handle a missing category.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first row whose category_name equals the argument under the column's collation, or
   * null when there is none. When several categories share a name, LIMIT 1 keeps one of them. The
   * SQL has no ORDER BY, so which one is not fixed.
   */
  public override suspend fun getCategoryByName(categoryName: String): Category? {
    val _sql: String = "SELECT * FROM tbl_category WHERE category_name = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The name is bound as a parameter, not joined into the SQL, so quotes or other special
        // characters in it are compared as ordinary text.
        _stmt.bindText(_argIndex, categoryName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: Category?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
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
   * Sets category_selected from 1 to 0 on every row that holds 1. Rows with any other value are
   * not touched. resetFilters undoes it, so clear followed by reset leaves every row that started
   * at 0 or 1 with a value of 1.
   */
  public override suspend fun clearFilters() {
    // The WHERE category_selected = 1 clause limits the write to rows that actually change.
    val _sql: String = "UPDATE tbl_category SET category_selected = 0 WHERE category_selected = 1"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the UPDATE to completion. The changed-row count is not read, so the method
        // returns nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets category_selected to 1 on every row where it is 0, whatever its category_use or task
   * counts. Example: rows with flags 0, 1 and 0 end up as 1, 1 and 1.
   */
  public override suspend fun resetFilters() {
    val _sql: String = "UPDATE tbl_category SET category_selected = 1 WHERE category_selected = 0"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets category_selected to 1 on the single row with the given id. An unknown id changes nothing
   * and raises no error, and a row that already holds 1 keeps it.
   */
  public override suspend fun enableCategoryFilter(id: Int) {
    val _sql: String = "UPDATE tbl_category SET category_selected = 1 WHERE _id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is the only parameter. If the statement were stepped without this bind, SQLite
        // would treat the parameter as NULL and the WHERE would match no row.
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists rows whose category_selected is 1 and whose category_use is not useId. The SQL has no
   * ORDER BY, so the order is not set. Example: with useId 2, the rows (selected 1, use 0) and
   * (selected 1, use 2) give only the first.
   */
  public override suspend fun getSelectedFilters(useId: Int): List<Category> {
    val _sql: String = "SELECT * FROM tbl_category WHERE category_selected = 1 AND category_use != ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // useId is the single parameter, used for the != test on category_use.
        _stmt.bindLong(_argIndex, useId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // The list starts empty, so when no category matches, an empty list is returned.
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists rows with category_selected 0, a category_use other than useId and a positive
   * count_tasks. Unselected categories with no tasks are left out. Example: with useId 2, a row
   * with use 1, selected 0 and count_tasks 0 is excluded, and the same row with count_tasks 3 is
   * included.
   */
  public override suspend fun getUnselectedFilters(useId: Int): List<Category> {
    val _sql: String = "SELECT * FROM tbl_category WHERE category_selected = 0 AND category_use != ? AND count_tasks > 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds useId to the single placeholder. The count_tasks > 0 test is part of the SQL and
        // needs no parameter.
        _stmt.bindLong(_argIndex, useId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same shape as getUnselectedFilters, but it tests category_master_task_selected and
   * count_master_tasks instead of category_selected and count_tasks.
   */
  public override suspend fun getUnselectedMasterListFilters(useId: Int): List<Category> {
    val _sql: String = "SELECT * FROM tbl_category WHERE category_master_task_selected = 0 AND category_use != ? AND count_master_tasks > 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Example: with useId 2, a row with use 0, master flag 0 and count_master_tasks 4 is
        // returned. The same row with count_master_tasks 0 is not.
        _stmt.bindLong(_argIndex, useId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Master-list counterpart of getSelectedFilters. It returns rows with
   * category_master_task_selected 1 and a category_use other than useId, with no condition on the
   * task count.
   */
  public override suspend fun getSelectedMasterListFilters(useId: Int): List<Category> {
    val _sql: String = "SELECT * FROM tbl_category WHERE category_master_task_selected = 1 AND category_use != ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // useId is bound once and excludes rows whose use equals it exactly.
        _stmt.bindLong(_argIndex, useId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets category_selected to 1 on every category whose count_tasks is 0 and whose flag is 0.
   * getUnselectedFilters never returns such rows because of its count_tasks > 0 test. After this
   * call they also appear in getSelectedFilters, provided their use differs from the useId passed
   * there.
   */
  public override suspend fun selectEmptyCategories() {
    // Rows whose flag holds a value other than 0 or 1 are not changed by either condition.
    val _sql: String = "UPDATE tbl_category SET category_selected = 1 WHERE count_tasks = 0 AND category_selected = 0"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow like getAllCategories, but ordered by category_name under the column's collation. It
   * emits again on every write to tbl_category.
   */
  public override fun getAllCategoriesByName(): Flow<List<Category>> {
    val _sql: String = "SELECT * FROM tbl_category ORDER BY category_name"
    // The query runs again whenever tbl_category is written, including writes to columns that do
    // not affect the name order.
    return createFlow(__db, false, arrayOf("tbl_category")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of getAllCategoriesByName. It runs the name-ordered query once on a read-only
   * connection and returns the list.
   */
  public override suspend fun getAllCategoriesByNameList(): List<Category> {
    val _sql: String = "SELECT * FROM tbl_category ORDER BY category_name"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list keeps step order, so it is in name order. Categories with equal names follow no
        // fixed order.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Master-list counterpart of resetFilters. It sets category_master_task_selected to 1 on every
   * row where it is 0, and category_selected is not changed.
   */
  public override suspend fun resetMasterListFilters() {
    val _sql: String = "UPDATE tbl_category SET category_master_task_selected = 1 WHERE category_master_task_selected = 0"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Master-list counterpart of clearFilters. It turns category_master_task_selected from 1 to 0
   * and leaves other values alone.
   */
  public override suspend fun clearMasterListFilters() {
    val _sql: String = "UPDATE tbl_category SET category_master_task_selected = 0 WHERE category_master_task_selected = 1"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Master-list counterpart of selectEmptyCategories. Rows with count_master_tasks 0 and a master
   * flag of 0 are switched to 1, so they join the rows returned by getSelectedMasterListFilters.
   */
  public override suspend fun selectEmptyMasterListCategories() {
    val _sql: String = "UPDATE tbl_category SET category_master_task_selected = 1 WHERE count_master_tasks = 0 AND category_master_task_selected = 0"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whose category_deleted is 1 and returns how many rows were removed. Example:
   * with deleted flags 0, 1 and 1 it removes two rows and returns 2. With no flagged rows it
   * returns 0.
   */
  public override suspend fun purgeSoftDeleted(): Int {
    val _sql: String = "DELETE FROM tbl_category WHERE category_deleted = 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The DELETE must be stepped before the count is read, because the count describes the
        // statement that ran last.
        _stmt.step()
        // getTotalChangedRows asks SQLite for the change count of the last statement on this
        // connection. It must come right after step, on the same connection and inside the same
        // block, before any other write runs there.
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with the given id. A missing id deletes nothing and no count is returned, so
   * callers cannot tell which of the two happened.
   */
  public override suspend fun deleteById(id: Int) {
    val _sql: String = "DELETE FROM tbl_category WHERE _id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row with one DELETE that has no WHERE clause, whatever the values of
   * category_deleted. The write transaction means a failure leaves the table as it was.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM tbl_category"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads only the _id column. The SQL has no ORDER BY, so the ids come in whatever order SQLite
   * returns the rows, and rows flagged as deleted are included.
   */
  public override suspend fun getAllCategoryIds(): List<Int> {
    val _sql: String = "SELECT _id FROM tbl_category"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // The result has a single column, so it is read by position 0 instead of by name.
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
   * An aggregate without GROUP BY returns exactly one row even from an empty table, and MAX over
   * no rows is NULL. The isNull branch is what turns an empty table into null. Example: sort
   * orders 1, 3 and 7 give 7, and an empty table gives null.
   */
  public override suspend fun getMaxSortOrder(): Int? {
    val _sql: String = "SELECT MAX(category_order) FROM tbl_category"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          // This branch runs only if step finds no row. For this single aggregate row, the null
          // normally comes from the isNull check above.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the smallest _id in the table, including rows flagged as deleted, or null when the
   * table is empty. It handles NULL the same way as getMaxSortOrder. Example: ids 5, 2 and 9 give
   * 2.
   */
  public override suspend fun getFirstCategoryId(): Int? {
    val _sql: String = "SELECT MIN(_id) FROM tbl_category"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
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
   * Counts rows whose category_deleted is 0. Rows holding 1 or any other value are not counted.
   */
  public override suspend fun getActiveCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_category WHERE category_deleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces one row, so this branch reads the count. The fallback of 0
        // below covers only the case where step returns no row.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * Builds the IN list when the method is called, with one placeholder per id, then binds the ids
   * in list order. Example: [4, 9, 2] gives "IN (?,?,?)" with 4, 9 and 2 bound at indexes 1, 2 and
   * 3. Rows come back in table order, not in the order of ids. A repeated id matches its row once,
   * and unknown ids are skipped.
   */
  public override suspend fun getByIds(ids: List<Int>): List<Category> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM tbl_category WHERE _id IN (")
    val _inputSize: Int = ids.size
    // appendPlaceholders writes ids.size comma-separated question marks. An empty list gives an
    // empty IN (), which SQLite accepts and which matches no row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The placeholder count is fixed in the SQL before the block runs, so it must equal the number
    // of ids bound below. Very long lists can go over SQLite's limit on bound parameters.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Each id is bound at the next index, counting up from 1, in step with the placeholders
        // written above.
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item_1 = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same SQL, binding and mapping as getByIds, so for the same list the two methods
   * return the same rows.
   */
  public override suspend fun getCategoriesByIds(ids: List<Int>): List<Category> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM tbl_category WHERE _id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bind loop runs over the same list that set the placeholder count, so the two always
        // agree for a single call.
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item_1 = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of the rows whose category_use is not in excludeUses, ordered by category_order. The
   * placeholder count is fixed when this method is called. The values are bound from excludeUses
   * each time the query runs, so the list must keep the same size while the Flow is collected.
   */
  public override fun getCategoriesExcludingUses(excludeUses: List<Int>): Flow<List<Category>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM tbl_category WHERE category_use NOT IN (")
    val _inputSize: Int = excludeUses.size
    // An empty excludeUses gives NOT IN (), which is true for every row, so every category is
    // emitted.
    appendPlaceholders(_stringBuilder, _inputSize)
    // The ORDER BY is added after the closing parenthesis, so the list has the same order as
    // getAllCategories, with ties in no fixed order.
    _stringBuilder.append(") ORDER BY category_order")
    val _sql: String = _stringBuilder.toString()
    return createFlow(__db, false, arrayOf("tbl_category")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding happens inside the Flow block, so every rerun after an invalidation binds the
        // values again on a newly prepared statement.
        for (_item: Int in excludeUses) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "category_name")
        val _columnIndexOfColourHexCode: Int = getColumnIndexOrThrow(_stmt, "category_colour_hex_code")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "category_code")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "category_selected")
        val _columnIndexOfMasterListSelected: Int = getColumnIndexOrThrow(_stmt, "category_master_task_selected")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "category_order")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "category_deleted")
        val _columnIndexOfUse: Int = getColumnIndexOrThrow(_stmt, "category_use")
        val _columnIndexOfTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_tasks")
        val _columnIndexOfMasterTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_master_tasks")
        val _columnIndexOfFinishedTaskCount: Int = getColumnIndexOrThrow(_stmt, "count_archived_tasks")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<Category> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: Category
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColourHexCode: String
          _tmpColourHexCode = _stmt.getText(_columnIndexOfColourHexCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpSelected: Int
          _tmpSelected = _stmt.getLong(_columnIndexOfSelected).toInt()
          val _tmpMasterListSelected: Int
          _tmpMasterListSelected = _stmt.getLong(_columnIndexOfMasterListSelected).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpDeleted: Int
          _tmpDeleted = _stmt.getLong(_columnIndexOfDeleted).toInt()
          val _tmpUse: Int
          _tmpUse = _stmt.getLong(_columnIndexOfUse).toInt()
          val _tmpTaskCount: Int
          _tmpTaskCount = _stmt.getLong(_columnIndexOfTaskCount).toInt()
          val _tmpMasterTaskCount: Int
          _tmpMasterTaskCount = _stmt.getLong(_columnIndexOfMasterTaskCount).toInt()
          val _tmpFinishedTaskCount: Int
          _tmpFinishedTaskCount = _stmt.getLong(_columnIndexOfFinishedTaskCount).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item_1 = Category(_tmpId,_tmpName,_tmpColourHexCode,_tmpCode,_tmpSelected,_tmpMasterListSelected,_tmpSortOrder,_tmpDeleted,_tmpUse,_tmpTaskCount,_tmpMasterTaskCount,_tmpFinishedTaskCount,_tmpUpdatedAt)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list, telling Room that this DAO needs no type converters. Every Category
   * field is bound and read directly as an integer or as text.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
