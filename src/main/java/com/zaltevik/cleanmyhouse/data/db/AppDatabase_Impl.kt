/*
 * Defines the SQLite schema behind the database, checks that an existing file matches it, and
 * hands out one lazily built DAO per entity group. When a connection is opened, the open delegate
 * either creates all nine tables or compares each table against the expected column layout. The
 * invalidation tracker and the clear operation work from the same nine table names. Adding,
 * renaming or changing a table therefore means editing createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables together. If any one of them is
 * left out, opening the database fails validation, or change notifications and clearing skip that
 * table.
 */
package com.zaltevik.cleanmyhouse.data.db

import androidx.room.migration.AutoMigrationSpec
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.zaltevik.cleanmyhouse.data.dao.CategoryDao
import com.zaltevik.cleanmyhouse.data.dao.CategoryDao_Impl
import com.zaltevik.cleanmyhouse.data.dao.CategoryMapDao
import com.zaltevik.cleanmyhouse.data.dao.CategoryMapDao_Impl
import com.zaltevik.cleanmyhouse.data.dao.ChangeLogDao
import com.zaltevik.cleanmyhouse.data.dao.ChangeLogDao_Impl
import com.zaltevik.cleanmyhouse.data.dao.MasterTaskDao
import com.zaltevik.cleanmyhouse.data.dao.MasterTaskDao_Impl
import com.zaltevik.cleanmyhouse.data.dao.ReminderDao
import com.zaltevik.cleanmyhouse.data.dao.ReminderDao_Impl
import com.zaltevik.cleanmyhouse.data.dao.TaskDao
import com.zaltevik.cleanmyhouse.data.dao.TaskDao_Impl
import com.zaltevik.cleanmyhouse.data.dao.TaskHistoryDao
import com.zaltevik.cleanmyhouse.data.dao.TaskHistoryDao_Impl
import com.zaltevik.cleanmyhouse.data.dao.TaskMapDao
import com.zaltevik.cleanmyhouse.data.dao.TaskMapDao_Impl

import kotlin.reflect.KClass

/**
 * Concrete database that implements AppDatabase's DAO accessors and Room's schema hooks. Each DAO
 * implementation receives this instance, so every query it runs goes through this database's
 * connections and invalidation tracker. Nothing here declares foreign keys or indices, and
 * validation expects none of either.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Every DAO below is wrapped in Kotlin's lazy, which is synchronized by default. Each DAO is
   * therefore built once, on first use, and the same instance is returned afterwards, even when
   * several threads ask for it at the same moment.
   */
  private val _categoryDao: Lazy<CategoryDao> = lazy { CategoryDao_Impl(this) }

  private val _taskDao: Lazy<TaskDao> = lazy { TaskDao_Impl(this) }

  private val _taskHistoryDao: Lazy<TaskHistoryDao> = lazy { TaskHistoryDao_Impl(this) }

  private val _masterTaskDao: Lazy<MasterTaskDao> = lazy { MasterTaskDao_Impl(this) }

  private val _taskMapDao: Lazy<TaskMapDao> = lazy { TaskMapDao_Impl(this) }

  private val _categoryMapDao: Lazy<CategoryMapDao> = lazy { CategoryMapDao_Impl(this) }

  private val _reminderDao: Lazy<ReminderDao> = lazy { ReminderDao_Impl(this) }

  private val _changeLogDao: Lazy<ChangeLogDao> = lazy { ChangeLogDao_Impl(this) }

  /**
   * Builds the delegate that Room calls while opening the database file: to create tables on a
   * fresh file, to drop them during destructive migration, around migrations, and to validate the
   * schema afterwards.
   */
  public override fun createOpenDelegate(): RoomOpenDelegate {
    // The first constructor argument is the schema version. The two strings are identity hashes
    // that Room compares with the one stored in room_master_table when it opens the file.
    // createAllTables writes the first hash, so the stored value and this argument must be the
    // same literal.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(16,
        "4665e9b520aa8cadd147ab50005b86ce", "544a41adc4377729693b23f50f26d127") {
      // Runs only for a database that does not exist yet, or after dropAllTables. IF NOT EXISTS
      // keeps a repeated call from failing on tables that are already there. Every DEFAULT clause
      // and every NOT NULL here must match the column entries in onValidateSchema, or the check
      // that follows creation will report a mismatch.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The count_* columns and category_order are plain stored integers with defaults. Nothing
        // in the schema recalculates them, so whichever code changes tasks must also keep these
        // counts current.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_category` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT NOT NULL, `category_colour_hex_code` TEXT NOT NULL, `category_code` TEXT NOT NULL, `category_selected` INTEGER NOT NULL DEFAULT 0, `category_master_task_selected` INTEGER NOT NULL DEFAULT 0, `category_order` INTEGER NOT NULL DEFAULT 99, `category_deleted` INTEGER NOT NULL DEFAULT 0, `category_use` INTEGER NOT NULL DEFAULT 0, `count_tasks` INTEGER NOT NULL DEFAULT 0, `count_master_tasks` INTEGER NOT NULL DEFAULT 0, `count_archived_tasks` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL DEFAULT 0)")
        // task_next_date, task_times, task_time, task_days, task_day and the two *_task_id links
        // may be NULL. The last four of those have defaults, so an insert that leaves them out
        // gets an empty string or 0, while an insert that passes NULL explicitly stores NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_task` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `task_name` TEXT NOT NULL, `task_start_date` TEXT NOT NULL, `task_next_date` TEXT, `task_last_date` TEXT NOT NULL, `task_repeat_number` INTEGER NOT NULL, `task_repeat_frequency` TEXT NOT NULL, `task_repeat_text` TEXT NOT NULL, `task_repeat_type` TEXT NOT NULL DEFAULT 'C', `category_id` INTEGER NOT NULL DEFAULT 1, `task_archived` INTEGER NOT NULL DEFAULT 0, `average_completion` INTEGER NOT NULL DEFAULT -1, `master_list_id` INTEGER NOT NULL DEFAULT 0, `task_deleted` INTEGER NOT NULL DEFAULT 0, `task_average_time` INTEGER NOT NULL DEFAULT 0, `task_times` TEXT DEFAULT '', `task_time` TEXT DEFAULT '', `task_days` TEXT DEFAULT '', `task_day` INTEGER DEFAULT 0, `task_parent_task_id` INTEGER, `task_history_task_id` INTEGER, `updated_at` INTEGER NOT NULL DEFAULT 0)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_task_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `task_id` INTEGER NOT NULL, `history_task_id` INTEGER, `task_history_completed_date` TEXT NOT NULL, `task_history_date_note` TEXT, `task_history_time_seconds` INTEGER NOT NULL DEFAULT 0, `task_history_time_sum` INTEGER NOT NULL DEFAULT 0, `task_history_note` TEXT, `task_history_type` TEXT DEFAULT 'C', `updated_at` INTEGER NOT NULL DEFAULT 0)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_task_master_list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `task_name` TEXT NOT NULL, `task_repeat_number` INTEGER NOT NULL, `task_repeat_frequency` TEXT NOT NULL, `category_name` TEXT NOT NULL, `category_id` INTEGER NOT NULL DEFAULT 0, `task_deleted` INTEGER NOT NULL DEFAULT 0, `task_id` INTEGER NOT NULL DEFAULT -1, `updated_at` INTEGER NOT NULL DEFAULT 0)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_task_master_list_template` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `task_name` TEXT NOT NULL, `task_repeat_number` INTEGER NOT NULL DEFAULT 0, `task_repeat_frequency` TEXT NOT NULL, `category_name` TEXT NOT NULL, `task_deleted` INTEGER NOT NULL DEFAULT 0)")
        // The primary key spans both columns. One old_id can therefore map to several new_id
        // values: rows (5, 9) and (5, 10) can coexist, but a second (5, 9) conflicts with the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_task_map` (`old_id` INTEGER NOT NULL, `new_id` INTEGER NOT NULL, PRIMARY KEY(`old_id`, `new_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_category_map` (`old_id` INTEGER NOT NULL, `new_id` INTEGER NOT NULL, PRIMARY KEY(`old_id`, `new_id`))")
        // Nothing in the schema ties reminder_task_id to tbl_task rows. Deleting a task leaves its
        // reminders in place unless some other code removes them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_reminder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reminder_time` INTEGER NOT NULL, `reminder_task_id` INTEGER NOT NULL)")
        // timestamp and synced are NOT NULL and have no default, so every insert must supply both
        // of them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tbl_changelog` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entity_type` TEXT NOT NULL, `entity_id` INTEGER NOT NULL, `entity_name` TEXT, `operation` TEXT NOT NULL, `field_name` TEXT, `old_value` TEXT, `new_value` TEXT, `timestamp` INTEGER NOT NULL, `synced` INTEGER NOT NULL)")
        // Room keeps its bookkeeping row here. INSERT OR REPLACE on a fixed id keeps exactly one
        // row, which holds the identity hash that later opens check.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4665e9b520aa8cadd147ab50005b86ce')")
      }

      // Drops the nine entity tables but leaves room_master_table in place. Room calls
      // createAllTables afterwards, and its INSERT OR REPLACE overwrites the stored hash.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `tbl_category`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_task`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_task_history`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_task_master_list`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_task_master_list_template`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_task_map`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_category_map`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_reminder`")
        connection.execSQL("DROP TABLE IF EXISTS `tbl_changelog`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up the invalidation tracker on the newly opened connection. Without this, observers
      // of the tables listed in createInvalidationTracker would not be told about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes Room's FTS synchronization triggers before any migration runs, so that migration
      // steps work on bare tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks tables one at a time, in a fixed order. For each table it builds the expected
      // TableInfo and reads the actual one from the connection with read. It returns a failed
      // result at the first table that differs, so later tables are not inspected in that run. It
      // returns success only when all nine match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each Column gets, in order: name, SQL type, NOT NULL flag, position in the primary key
        // (0 means the column is not part of the key), default value as SQL text, and a marker
        // that this entry is the expected side of the comparison. LinkedHashMap keeps the columns
        // in declaration order, which makes the Expected/Found text easier to read.
        val _columnsCategory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Position 1 marks _id as the sole primary key column, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT in createAllTables.
        _columnsCategory.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("category_name", TableInfo.Column("category_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("category_colour_hex_code", TableInfo.Column("category_colour_hex_code",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("category_code", TableInfo.Column("category_code", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Defaults are given as the SQL text from the DEFAULT clause. For example, DEFAULT 0
        // becomes "0", and a column with no DEFAULT clause has null here.
        _columnsCategory.put("category_selected", TableInfo.Column("category_selected", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("category_master_task_selected",
            TableInfo.Column("category_master_task_selected", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // Must stay "99" so that it agrees with DEFAULT 99 in the CREATE TABLE for tbl_category.
        _columnsCategory.put("category_order", TableInfo.Column("category_order", "INTEGER", true,
            0, "99", TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("category_deleted", TableInfo.Column("category_deleted", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("category_use", TableInfo.Column("category_use", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("count_tasks", TableInfo.Column("count_tasks", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("count_master_tasks", TableInfo.Column("count_master_tasks", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("count_archived_tasks",
            TableInfo.Column("count_archived_tasks", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // Empty sets state that the expected table has no foreign keys and no indices. A foreign
        // key or index added in SQL without being listed here would make the comparison fail.
        val _foreignKeysCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCategory: TableInfo = TableInfo("tbl_category", _columnsCategory, _foreignKeysCategory,
            _indicesCategory)
        // Reads the live column, foreign-key and index metadata for the table through the given
        // connection.
        val _existingCategory: TableInfo = read(connection, "tbl_category")
        // Any difference in the compared table metadata ends validation here with a failed result.
        if (!_infoCategory.equals(_existingCategory)) {
          // The message names the table and its entity class, then prints the expected and found
          // TableInfo, so a mismatch can be traced to a specific column.
          return ValidationResult(false,
              "tbl_category(com.zaltevik.cleanmyhouse.data.entities.Category).\n Expected:\n" +
              _infoCategory + "\n Found:\n" + _existingCategory)
        }
        // Expected layout of tbl_task. There are 22 columns, one for each column in its CREATE
        // TABLE statement.
        val _columnsTask: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTask.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_name", TableInfo.Column("task_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_start_date", TableInfo.Column("task_start_date", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The false flag marks task_next_date as nullable. It is the only nullable date column in
        // tbl_task.
        _columnsTask.put("task_next_date", TableInfo.Column("task_next_date", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_last_date", TableInfo.Column("task_last_date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_repeat_number", TableInfo.Column("task_repeat_number", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_repeat_frequency", TableInfo.Column("task_repeat_frequency", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_repeat_text", TableInfo.Column("task_repeat_text", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // String defaults keep their SQL quotes: DEFAULT 'C' is written as "'C'", not "C".
        _columnsTask.put("task_repeat_type", TableInfo.Column("task_repeat_type", "TEXT", true, 0,
            "'C'", TableInfo.CREATED_FROM_ENTITY))
        // Rows inserted without a category_id get category 1.
        _columnsTask.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, "1",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_archived", TableInfo.Column("task_archived", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // A negative default such as -1 is written with its sign inside the string, exactly as it
        // appears in the DEFAULT clause.
        _columnsTask.put("average_completion", TableInfo.Column("average_completion", "INTEGER", true,
            0, "-1", TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("master_list_id", TableInfo.Column("master_list_id", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_deleted", TableInfo.Column("task_deleted", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_average_time", TableInfo.Column("task_average_time", "INTEGER", true,
            0, "0", TableInfo.CREATED_FROM_ENTITY))
        // Nullable, yet with an empty-string default, written as "''". The same pattern applies to
        // task_time and task_days.
        _columnsTask.put("task_times", TableInfo.Column("task_times", "TEXT", false, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_time", TableInfo.Column("task_time", "TEXT", false, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_days", TableInfo.Column("task_days", "TEXT", false, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_day", TableInfo.Column("task_day", "INTEGER", false, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // Nullable links with no default. A row inserted without them stores NULL.
        _columnsTask.put("task_parent_task_id", TableInfo.Column("task_parent_task_id", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("task_history_task_id", TableInfo.Column("task_history_task_id", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTask.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTask: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTask: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTask: TableInfo = TableInfo("tbl_task", _columnsTask, _foreignKeysTask, _indicesTask)
        val _existingTask: TableInfo = read(connection, "tbl_task")
        if (!_infoTask.equals(_existingTask)) {
          return ValidationResult(false,
              "tbl_task(com.zaltevik.cleanmyhouse.data.entities.Task).\n Expected:\n" +
              _infoTask + "\n Found:\n" + _existingTask)
        }
        // Expected layout of tbl_task_history. task_id is required, while history_task_id and both
        // note columns may be NULL.
        val _columnsTaskHistory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTaskHistory.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("task_id", TableInfo.Column("task_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("history_task_id", TableInfo.Column("history_task_id", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("task_history_completed_date",
            TableInfo.Column("task_history_completed_date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("task_history_date_note", TableInfo.Column("task_history_date_note",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("task_history_time_seconds",
            TableInfo.Column("task_history_time_seconds", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("task_history_time_sum", TableInfo.Column("task_history_time_sum",
            "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("task_history_note", TableInfo.Column("task_history_note", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Unlike task_repeat_type in tbl_task, this 'C'-defaulted column is nullable. The false
        // flag here and the missing NOT NULL in createAllTables must stay consistent with each
        // other.
        _columnsTaskHistory.put("task_history_type", TableInfo.Column("task_history_type", "TEXT",
            false, 0, "'C'", TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskHistory.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTaskHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTaskHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTaskHistory: TableInfo = TableInfo("tbl_task_history", _columnsTaskHistory,
            _foreignKeysTaskHistory, _indicesTaskHistory)
        val _existingTaskHistory: TableInfo = read(connection, "tbl_task_history")
        if (!_infoTaskHistory.equals(_existingTaskHistory)) {
          return ValidationResult(false,
              "tbl_task_history(com.zaltevik.cleanmyhouse.data.entities.TaskHistory).\n Expected:\n" +
              _infoTaskHistory + "\n Found:\n" + _existingTaskHistory)
        }
        // Expected layout of tbl_task_master_list. It stores category_name alongside category_id.
        val _columnsMasterTask: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMasterTask.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTask.put("task_name", TableInfo.Column("task_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTask.put("task_repeat_number", TableInfo.Column("task_repeat_number", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTask.put("task_repeat_frequency", TableInfo.Column("task_repeat_frequency",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTask.put("category_name", TableInfo.Column("category_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTask.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTask.put("task_deleted", TableInfo.Column("task_deleted", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        // task_id defaults to -1 here, while most other id-like columns in the schema default to
        // 0.
        _columnsMasterTask.put("task_id", TableInfo.Column("task_id", "INTEGER", true, 0, "-1",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTask.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMasterTask: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMasterTask: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMasterTask: TableInfo = TableInfo("tbl_task_master_list", _columnsMasterTask,
            _foreignKeysMasterTask, _indicesMasterTask)
        val _existingMasterTask: TableInfo = read(connection, "tbl_task_master_list")
        if (!_infoMasterTask.equals(_existingMasterTask)) {
          return ValidationResult(false,
              "tbl_task_master_list(com.zaltevik.cleanmyhouse.data.entities.MasterTask).\n Expected:\n" +
              _infoMasterTask + "\n Found:\n" + _existingMasterTask)
        }
        // Expected layout of tbl_task_master_list_template. It has six columns and, unlike the
        // other task tables, no updated_at column. task_repeat_number has a default of "0" here,
        // whereas the same column in tbl_task_master_list has none.
        val _columnsMasterTaskTemplate: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMasterTaskTemplate.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTaskTemplate.put("task_name", TableInfo.Column("task_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTaskTemplate.put("task_repeat_number", TableInfo.Column("task_repeat_number",
            "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTaskTemplate.put("task_repeat_frequency",
            TableInfo.Column("task_repeat_frequency", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTaskTemplate.put("category_name", TableInfo.Column("category_name", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMasterTaskTemplate.put("task_deleted", TableInfo.Column("task_deleted", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMasterTaskTemplate: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMasterTaskTemplate: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMasterTaskTemplate: TableInfo = TableInfo("tbl_task_master_list_template",
            _columnsMasterTaskTemplate, _foreignKeysMasterTaskTemplate,
            _indicesMasterTaskTemplate)
        val _existingMasterTaskTemplate: TableInfo = read(connection, "tbl_task_master_list_template")
        if (!_infoMasterTaskTemplate.equals(_existingMasterTaskTemplate)) {
          return ValidationResult(false,
              "tbl_task_master_list_template(com.zaltevik.cleanmyhouse.data.entities.MasterTaskTemplate).\n Expected:\n" +
              _infoMasterTaskTemplate + "\n Found:\n" + _existingMasterTaskTemplate)
        }
        // The key positions 1 and 2 must follow the column order in PRIMARY KEY(`old_id`,
        // `new_id`). Swapping them, or setting either to 0, would not match the table that
        // createAllTables builds.
        val _columnsTaskMap: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTaskMap.put("old_id", TableInfo.Column("old_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMap.put("new_id", TableInfo.Column("new_id", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTaskMap: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTaskMap: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTaskMap: TableInfo = TableInfo("tbl_task_map", _columnsTaskMap, _foreignKeysTaskMap,
            _indicesTaskMap)
        val _existingTaskMap: TableInfo = read(connection, "tbl_task_map")
        if (!_infoTaskMap.equals(_existingTaskMap)) {
          return ValidationResult(false,
              "tbl_task_map(com.zaltevik.cleanmyhouse.data.entities.TaskMap).\n Expected:\n" +
              _infoTaskMap + "\n Found:\n" + _existingTaskMap)
        }
        // Same two-column composite key as tbl_task_map, with old_id first and new_id second.
        val _columnsCategoryMap: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCategoryMap.put("old_id", TableInfo.Column("old_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryMap.put("new_id", TableInfo.Column("new_id", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategoryMap: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategoryMap: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCategoryMap: TableInfo = TableInfo("tbl_category_map", _columnsCategoryMap,
            _foreignKeysCategoryMap, _indicesCategoryMap)
        val _existingCategoryMap: TableInfo = read(connection, "tbl_category_map")
        if (!_infoCategoryMap.equals(_existingCategoryMap)) {
          return ValidationResult(false,
              "tbl_category_map(com.zaltevik.cleanmyhouse.data.entities.CategoryMap).\n Expected:\n" +
              _infoCategoryMap + "\n Found:\n" + _existingCategoryMap)
        }
        // Expected layout of tbl_reminder. It has three required columns and no defaults.
        val _columnsReminder: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReminder.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReminder.put("reminder_time", TableInfo.Column("reminder_time", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReminder.put("reminder_task_id", TableInfo.Column("reminder_task_id", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReminder: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReminder: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReminder: TableInfo = TableInfo("tbl_reminder", _columnsReminder, _foreignKeysReminder,
            _indicesReminder)
        val _existingReminder: TableInfo = read(connection, "tbl_reminder")
        if (!_infoReminder.equals(_existingReminder)) {
          return ValidationResult(false,
              "tbl_reminder(com.zaltevik.cleanmyhouse.data.entities.Reminder).\n Expected:\n" +
              _infoReminder + "\n Found:\n" + _existingReminder)
        }
        // Expected layout of tbl_changelog. The entity, field and value columns that may be NULL
        // are marked false. The type, id, operation, timestamp and synced columns are required.
        val _columnsChangeLog: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsChangeLog.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("entity_type", TableInfo.Column("entity_type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("entity_id", TableInfo.Column("entity_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("entity_name", TableInfo.Column("entity_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("operation", TableInfo.Column("operation", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("field_name", TableInfo.Column("field_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("old_value", TableInfo.Column("old_value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("new_value", TableInfo.Column("new_value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChangeLog.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // No default is expected for synced, matching its CREATE TABLE definition.
        _columnsChangeLog.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChangeLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChangeLog: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChangeLog: TableInfo = TableInfo("tbl_changelog", _columnsChangeLog,
            _foreignKeysChangeLog, _indicesChangeLog)
        val _existingChangeLog: TableInfo = read(connection, "tbl_changelog")
        if (!_infoChangeLog.equals(_existingChangeLog)) {
          return ValidationResult(false,
              "tbl_changelog(com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry).\n Expected:\n" +
              _infoChangeLog + "\n Found:\n" + _existingChangeLog)
        }
        // Reached only after all nine tables have matched.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists every table that observers can watch. The shadow-table and view maps are empty because
   * the schema declares no FTS tables and no views. A table left out of this list would not
   * trigger notifications to queries that read it.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_category", "tbl_task",
        "tbl_task_history", "tbl_task_master_list", "tbl_task_master_list_template", "tbl_task_map",
        "tbl_category_map", "tbl_reminder", "tbl_changelog")
  }

  /**
   * The false argument tells performClear that there are no foreign keys to account for, which
   * matches the empty foreign-key sets in onValidateSchema. The table list must match the one
   * passed to the invalidation tracker.
   */
  public override fun clearAllTables() {
    super.performClear(false, "tbl_category", "tbl_task", "tbl_task_history", "tbl_task_master_list",
        "tbl_task_master_list_template", "tbl_task_map", "tbl_category_map", "tbl_reminder",
        "tbl_changelog")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs, so Room can
   * check that those converters are available to the database. Each entry reads the list from the
   * matching implementation class.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TaskDao::class, TaskDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TaskHistoryDao::class, TaskHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MasterTaskDao::class, MasterTaskDao_Impl.getRequiredConverters())
    // This implementation exposes its list as a requiredConverters property rather than a
    // getRequiredConverters() function. Both forms yield a list of KClass.
    _typeConvertersMap.put(TaskMapDao::class, TaskMapDao_Impl.requiredConverters)
    _typeConvertersMap.put(CategoryMapDao::class, CategoryMapDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReminderDao::class, ReminderDao_Impl.requiredConverters)
    _typeConvertersMap.put(ChangeLogDao::class, ChangeLogDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so this database supplies no auto-migration spec classes.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so none of the schema changes to version 16 are handled by an
   * auto-migration from this class.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the shared lazily created DAO. Repeated calls return the same instance
   * rather than a new one.
   */
  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun taskDao(): TaskDao = _taskDao.value

  public override fun taskHistoryDao(): TaskHistoryDao = _taskHistoryDao.value

  public override fun masterTaskDao(): MasterTaskDao = _masterTaskDao.value

  public override fun taskMapDao(): TaskMapDao = _taskMapDao.value

  public override fun categoryMapDao(): CategoryMapDao = _categoryMapDao.value

  public override fun reminderDao(): ReminderDao = _reminderDao.value

  public override fun changeLogDao(): ChangeLogDao = _changeLogDao.value
}
