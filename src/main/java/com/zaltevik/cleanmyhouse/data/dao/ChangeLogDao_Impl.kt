/*
 * Keeps a log of entity changes in the SQLite table tbl_changelog and answers queries over it.
 * Each row holds an entity type and id, an operation, an optional field with old and new values, a
 * timestamp and a synced flag. Writers add rows through insert, and readers fetch unsynced rows,
 * counts or ids filtered by type and operation. The mark and delete methods flip or clear the
 * synced flag, so a later unsynced read no longer sees those rows. Every method besides insert
 * prepares its own statement on a connection lent by performSuspending or createFlow and closes it
 * in a finally block. The two Flow methods re-run whenever tbl_changelog changes, while the
 * suspend methods run once.
 */
package com.zaltevik.cleanmyhouse.`data`.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.`data`.entities.ChangeLogEntry
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("FunctionName", "UNCHECKED_CAST", "LocalVariableName")
class ChangeLogDao_Impl(
  __db: RoomDatabase,
) : ChangeLogDao {
  /**
   * Database that lends connections to every method; assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Built in init; pairs the insert SQL with the column binding for one ChangeLogEntry.
   */
  private val __insertAdapterOfChangeLogEntry: EntityInsertAdapter<ChangeLogEntry>
  init {
    this.__db = __db
    __insertAdapterOfChangeLogEntry = object : EntityInsertAdapter<ChangeLogEntry>() {
      protected override fun createQuery(): String {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. For example,
        // entity.id = 0 yields a new _id. entity.id = 42 tries to write row 42, and under OR ABORT
        // an existing row 42 makes the insert fail.
        return "INSERT OR ABORT INTO `tbl_changelog` (`_id`,`entity_type`,`entity_id`,`entity_name`,`operation`,`field_name`,`old_value`,`new_value`,`timestamp`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
      }

      // Placeholders are 1-based and follow the column order in createQuery. Nullable strings go
      // through bindNull, so the column stores SQL NULL rather than text.
      protected override fun bind(statement: SQLiteStatement, entity: ChangeLogEntry) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.entityType)
        statement.bindLong(3, entity.entityId.toLong())
        val _tmpEntityName: String? = entity.entityName
        if (_tmpEntityName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEntityName)
        }
        statement.bindText(5, entity.operation)
        val _tmpFieldName: String? = entity.fieldName
        if (_tmpFieldName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpFieldName)
        }
        val _tmpOldValue: String? = entity.oldValue
        if (_tmpOldValue == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpOldValue)
        }
        val _tmpNewValue: String? = entity.newValue
        if (_tmpNewValue == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpNewValue)
        }
        statement.bindLong(9, entity.timestamp)
        // The Boolean is stored as an integer, 1 for true and 0 for false. The synced = 0 and
        // synced = 1 filters below rely on this encoding.
        statement.bindLong(10, if (entity.synced) 1L else 0L)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the rowid SQLite gave the new row.
   */
  public override suspend fun insert(entry: ChangeLogEntry): Long {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfChangeLogEntry.insertAndReturnId(_connection, entry)
    }
  }

  /**
   * Emits the number of unsynced rows. tbl_changelog is the observed table, so a new count is
   * emitted after each write to it.
   */
  public override fun getUnsyncedCountFlow(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM tbl_changelog WHERE synced = 0"
    return createFlow(__db, false, arrayOf("tbl_changelog")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // COUNT(*) yields one row even on an empty table, so the fallback 0 only covers a step
        // that returns no row.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getUnsyncedCountFlow; the flags ask for a read-only connection without a
   * transaction.
   */
  public override suspend fun getUnsyncedCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM tbl_changelog WHERE synced = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DISTINCT collapses several unsynced entries for the same entity into one id; for example,
   * three edits to entity 7 give [7].
   */
  public override suspend fun getUnsyncedEntityIds(entityType: String): List<Int> {
    val _sql: String = "SELECT DISTINCT entity_id FROM tbl_changelog WHERE synced = 0 AND entity_type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, entityType)
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_stmt.getLong(0).toInt())
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same as getUnsyncedEntityIds, but limited to rows whose operation text is exactly DELETE.
   */
  public override suspend fun getUnsyncedDeletedIds(entityType: String): List<Int> {
    val _sql: String = "SELECT DISTINCT entity_id FROM tbl_changelog WHERE synced = 0 AND entity_type = ? AND operation = 'DELETE'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, entityType)
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_stmt.getLong(0).toInt())
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUnsynced(): List<ChangeLogEntry> {
    // Ascending timestamp returns the oldest pending change first, so callers see edits in the
    // order they were logged.
    val _sql: String = "SELECT * FROM tbl_changelog WHERE synced = 0 ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow
        // throws if the result lacks any of these columns.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entity_type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfEntityName: Int = getColumnIndexOrThrow(_stmt, "entity_name")
        val _columnIndexOfOperation: Int = getColumnIndexOrThrow(_stmt, "operation")
        val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "field_name")
        val _columnIndexOfOldValue: Int = getColumnIndexOrThrow(_stmt, "old_value")
        val _columnIndexOfNewValue: Int = getColumnIndexOrThrow(_stmt, "new_value")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<ChangeLogEntry> = mutableListOf()
        while (_stmt.step()) {
          val _tmpId: Long = _stmt.getLong(_columnIndexOfId)
          val _tmpEntityType: String = _stmt.getText(_columnIndexOfEntityType)
          val _tmpEntityId: Int = _stmt.getLong(_columnIndexOfEntityId).toInt()
          // Nullable columns are checked with isNull first, so a stored NULL comes back as Kotlin
          // null instead of text.
          val _tmpEntityName: String? = if (_stmt.isNull(_columnIndexOfEntityName)) null else _stmt.getText(_columnIndexOfEntityName)
          val _tmpOperation: String = _stmt.getText(_columnIndexOfOperation)
          val _tmpFieldName: String? = if (_stmt.isNull(_columnIndexOfFieldName)) null else _stmt.getText(_columnIndexOfFieldName)
          val _tmpOldValue: String? = if (_stmt.isNull(_columnIndexOfOldValue)) null else _stmt.getText(_columnIndexOfOldValue)
          val _tmpNewValue: String? = if (_stmt.isNull(_columnIndexOfNewValue)) null else _stmt.getText(_columnIndexOfNewValue)
          val _tmpTimestamp: Long = _stmt.getLong(_columnIndexOfTimestamp)
          // Any nonzero stored value reads as true, matching the 1/0 encoding used on insert.
          val _tmpSynced: Boolean = _stmt.getLong(_columnIndexOfSynced).toInt() != 0
          _result.add(ChangeLogEntry(_tmpId, _tmpEntityType, _tmpEntityId, _tmpEntityName, _tmpOperation, _tmpFieldName, _tmpOldValue, _tmpNewValue, _tmpTimestamp, _tmpSynced))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds one placeholder per id, so the statement text depends on the list size. For example,
   * ids [4, 9] give "_id IN (?,?)", with 4 bound at index 1 and 9 at index 2.
   */
  public override suspend fun markSyncedByIds(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE tbl_changelog SET synced = 1 WHERE _id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performSuspending<Unit>(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step executes the UPDATE, which produces no result rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks every pending row as synced in one statement, regardless of which rows a caller has
   * actually read.
   */
  public override suspend fun markAllSynced() {
    val _sql: String = "UPDATE tbl_changelog SET synced = 1 WHERE synced = 0"
    performSuspending<Unit>(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Discards all changes not yet synced; rows already marked synced remain.
   */
  public override suspend fun deleteUnsynced() {
    val _sql: String = "DELETE FROM tbl_changelog WHERE synced = 0"
    performSuspending<Unit>(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears only history already synced, leaving pending rows in place.
   */
  public override suspend fun deleteSynced() {
    val _sql: String = "DELETE FROM tbl_changelog WHERE synced = 1"
    performSuspending<Unit>(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM tbl_changelog"
    performSuspending<Unit>(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a count rather than a Boolean; a result above 0 means at least one unsynced INSERT
   * exists for that entity.
   */
  public override suspend fun hasPendingInsert(entityType: String, entityId: Int): Int {
    val _sql: String = "\n        SELECT COUNT(*) FROM tbl_changelog\n        WHERE entity_type = ? AND entity_id = ?\n        AND synced = 0 AND operation = 'INSERT'\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, entityType)
        _stmt.bindLong(2, entityId.toLong())
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Mirror of hasPendingInsert that counts unsynced DELETE rows for the entity.
   */
  public override suspend fun hasPendingDelete(entityType: String, entityId: Int): Int {
    val _sql: String = "\n        SELECT COUNT(*) FROM tbl_changelog\n        WHERE entity_type = ? AND entity_id = ?\n        AND synced = 0 AND operation = 'DELETE'\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, entityType)
        _stmt.bindLong(2, entityId.toLong())
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM tbl_changelog WHERE _id = ?"
    performSuspending<Unit>(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks for an unsynced UPDATE of one field on one entity. Returns its _id, or null when no row
   * matches.
   */
  public override suspend fun findPendingUpdate(
    entityType: String,
    entityId: Int,
    fieldName: String,
  ): Long? {
    val _sql: String = "\n        SELECT _id FROM tbl_changelog\n        WHERE entity_type = ? AND entity_id = ? AND field_name = ?\n        AND synced = 0 AND operation = 'UPDATE'\n        LIMIT 1\n    "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, entityType)
        _stmt.bindLong(2, entityId.toLong())
        _stmt.bindText(3, fieldName)
        // With LIMIT 1 and no ORDER BY, only one matching _id is read; if several match, SQLite
        // decides which one comes first.
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAll(): Flow<List<ChangeLogEntry>> {
    // Newest entries come first here, the reverse of getUnsynced. The Flow re-queries after each
    // change to the table.
    val _sql: String = "SELECT * FROM tbl_changelog ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("tbl_changelog")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entity_type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfEntityName: Int = getColumnIndexOrThrow(_stmt, "entity_name")
        val _columnIndexOfOperation: Int = getColumnIndexOrThrow(_stmt, "operation")
        val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "field_name")
        val _columnIndexOfOldValue: Int = getColumnIndexOrThrow(_stmt, "old_value")
        val _columnIndexOfNewValue: Int = getColumnIndexOrThrow(_stmt, "new_value")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<ChangeLogEntry> = mutableListOf()
        while (_stmt.step()) {
          val _tmpId: Long = _stmt.getLong(_columnIndexOfId)
          val _tmpEntityType: String = _stmt.getText(_columnIndexOfEntityType)
          val _tmpEntityId: Int = _stmt.getLong(_columnIndexOfEntityId).toInt()
          val _tmpEntityName: String? = if (_stmt.isNull(_columnIndexOfEntityName)) null else _stmt.getText(_columnIndexOfEntityName)
          val _tmpOperation: String = _stmt.getText(_columnIndexOfOperation)
          val _tmpFieldName: String? = if (_stmt.isNull(_columnIndexOfFieldName)) null else _stmt.getText(_columnIndexOfFieldName)
          val _tmpOldValue: String? = if (_stmt.isNull(_columnIndexOfOldValue)) null else _stmt.getText(_columnIndexOfOldValue)
          val _tmpNewValue: String? = if (_stmt.isNull(_columnIndexOfNewValue)) null else _stmt.getText(_columnIndexOfNewValue)
          val _tmpTimestamp: Long = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSynced: Boolean = _stmt.getLong(_columnIndexOfSynced).toInt() != 0
          _result.add(ChangeLogEntry(_tmpId, _tmpEntityType, _tmpEntityId, _tmpEntityName, _tmpOperation, _tmpFieldName, _tmpOldValue, _tmpNewValue, _tmpTimestamp, _tmpSynced))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every unsynced row for one entity whatever its operation, so pending INSERT, UPDATE
   * and DELETE entries all go; synced rows are kept.
   */
  public override suspend fun deletePendingForEntity(entityType: String, entityId: Int) {
    val _sql: String = "\n        DELETE FROM tbl_changelog\n        WHERE entity_type = ? AND entity_id = ? AND synced = 0\n    "
    performSuspending<Unit>(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, entityType)
        _stmt.bindLong(2, entityId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empty because every column binds as Long, Int, Boolean or String, so no type converters take
   * part.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
