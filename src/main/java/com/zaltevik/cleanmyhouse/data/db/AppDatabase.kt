/*
 * Builds and hands out the app's single Room database and the eight DAOs that every data access
 * goes through. The first getInstance call builds the database under a lock, then hooks
 * ChangeLogHelper to the change-log DAO, sets its forceEnabled flag from the stored login state
 * and installs a callback that starts a sync after each logged change. The migration chain sends
 * versions 1 to 10 straight to 11 through LegacyMigrations, then steps from 11 up to 16 one
 * version at a time. The 14→15 and 15→16 steps rebuild tables by creating a new one, copying rows,
 * dropping the old one and renaming, which SQLite needs to change column constraints.
 */
package com.zaltevik.cleanmyhouse.data.db

import androidx.room.migration.Migration as b_2
import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.Room as g_2
import com.zaltevik.cleanmyhouse.data.dao.CategoryDao
import com.zaltevik.cleanmyhouse.data.dao.CategoryMapDao
import com.zaltevik.cleanmyhouse.data.dao.ChangeLogDao
import com.zaltevik.cleanmyhouse.data.dao.MasterTaskDao
import com.zaltevik.cleanmyhouse.data.dao.ReminderDao
import com.zaltevik.cleanmyhouse.data.dao.TaskDao
import com.zaltevik.cleanmyhouse.data.dao.TaskHistoryDao
import com.zaltevik.cleanmyhouse.data.dao.TaskMapDao
import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChangeLogHelper
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncPreferences
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncWorker
import androidx.sqlite.db.SupportSQLiteDatabase as a_2

abstract class AppDatabase : RoomDatabase() {

    abstract fun taskDao(): TaskDao
    abstract fun categoryDao(): CategoryDao
    abstract fun taskHistoryDao(): TaskHistoryDao
    abstract fun masterTaskDao(): MasterTaskDao
    abstract fun reminderDao(): ReminderDao
    abstract fun taskMapDao(): TaskMapDao
    abstract fun categoryMapDao(): CategoryMapDao
    abstract fun changeLogDao(): ChangeLogDao

    companion object {
        /**
         * Room opens this file in the app's database directory; renaming it would create a new
         * empty database and leave existing data behind.
         */
        private const val DATABASE_NAME = "cleanMyHouseDatabase.db"

        /**
         * Volatile makes a write made inside the lock visible to the unlocked first read in
         * getInstance on other threads.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the fast path reads INSTANCE without a lock, and the second
         * check inside synchronized stops two racing threads from both building. Only the thread
         * that builds runs the also block, so ChangeLogHelper is wired once per INSTANCE.
         */
        fun getInstance(context: Context): AppDatabase =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: buildDatabase(context).also {
                        INSTANCE = it
                        ChangeLogHelper.init(it.changeLogDao())
                        // The login state is read once, when the instance is created; this method
                        // does not refresh it afterwards.
                        ChangeLogHelper.forceEnabled = SyncPreferences(context).isLoggedIn
                        // The callback holds the application context rather than the caller's, so
                        // a short-lived context passed to getInstance is not kept alive by
                        // ChangeLogHelper.
                        ChangeLogHelper.onChangeLogged = { syncAfterChangeOnCreate(context.applicationContext) }
                    }
                }

        private fun buildDatabase(context: Context): AppDatabase {
            // The singleton keeps only the application context, so an Activity passed in is not
            // retained.
            val appContext = context.applicationContext
            // No destructive fallback is set, so Room fails on open if no path exists from the
            // stored version to the current one. For example, a version-7 file takes the legacy
            // 7→11 step, then the 11→12, 12→13, 13→14, 14→15 and 15→16 steps, six migrations in
            // all.
            return g_2.databaseBuilder(appContext, AppDatabase::class.java, DATABASE_NAME)
                    .addMigrations(
                            *LegacyMigrations.getAll(),
                            MIGRATION_11_12,
                            MIGRATION_12_13,
                            MIGRATION_13_14,
                            MIGRATION_14_15,
                            MIGRATION_15_16
                    )
                    .build()
        }

        /**
         * Empty, but Room still needs a registered step from 11 to 12; without it a version-11
         * database has no path upward.
         */
        private val MIGRATION_11_12: b_2 = object : b_2(11, 12) {
            override fun migrate(db: a_2) {
                // No schema changes from version 11 to 12.
            }
        }

        private val MIGRATION_12_13: b_2 = object : b_2(12, 13) {
            override fun migrate(db: a_2) {
                // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given;
                // existing rows get updated_at 0.
                db.execSQL("ALTER TABLE tbl_category ADD COLUMN updated_at INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE tbl_task ADD COLUMN updated_at INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE tbl_task_history ADD COLUMN updated_at INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE tbl_task_master_list ADD COLUMN updated_at INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_13_14: b_2 = object : b_2(13, 14) {
            override fun migrate(db: a_2) {
                // synced and timestamp default to 0, so rows inserted without them count as
                // unsynced. IF NOT EXISTS turns a second run into a no-op.
                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_changelog (
                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    entity_type TEXT NOT NULL,
                    entity_id INTEGER NOT NULL,
                    entity_name TEXT,
                    operation TEXT NOT NULL,
                    field_name TEXT,
                    old_value TEXT,
                    new_value TEXT,
                    timestamp INTEGER NOT NULL DEFAULT 0,
                    synced INTEGER NOT NULL DEFAULT 0
                )""".trimIndent())
            }
        }

        private val MIGRATION_14_15: b_2 = object : b_2(14, 15) {
            override fun migrate(db: a_2) {
                // SQLite's ALTER TABLE cannot change a column's nullability or default, so the
                // task table is rebuilt under a temporary name with NOT NULL constraints and
                // defaults on its columns.
                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_task_new (
                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    task_name TEXT NOT NULL,
                    task_start_date TEXT NOT NULL,
                    task_next_date TEXT,
                    task_last_date TEXT NOT NULL,
                    task_repeat_number INTEGER NOT NULL,
                    task_repeat_frequency TEXT NOT NULL,
                    task_repeat_text TEXT NOT NULL,
                    task_repeat_type TEXT NOT NULL DEFAULT 'C',
                    category_id INTEGER NOT NULL DEFAULT 1,
                    task_archived INTEGER NOT NULL DEFAULT 0,
                    average_completion INTEGER NOT NULL DEFAULT -1,
                    master_list_id INTEGER NOT NULL DEFAULT 0,
                    task_deleted INTEGER NOT NULL DEFAULT 0,
                    task_average_time INTEGER NOT NULL DEFAULT 0,
                    task_times TEXT DEFAULT '',
                    task_time TEXT DEFAULT '',
                    task_days TEXT DEFAULT '',
                    task_day INTEGER DEFAULT 0,
                    task_parent_task_id INTEGER,
                    task_history_task_id INTEGER,
                    updated_at INTEGER NOT NULL DEFAULT 0
                )""".trimIndent())

                // The INSERT gives no column list, so the SELECT order must match the CREATE order
                // exactly. COALESCE turns NULLs left by the legacy nullable columns into defaults:
                // a row with task_day NULL and task_times NULL arrives with 0 and ''.
                db.execSQL("""
                INSERT INTO tbl_task_new SELECT
                    _id, task_name, task_start_date, task_next_date, task_last_date,
                    task_repeat_number, task_repeat_frequency, task_repeat_text,
                    task_repeat_type, category_id, task_archived, average_completion,
                    master_list_id, task_deleted, task_average_time,
                    COALESCE(task_times, ''),
                    COALESCE(task_time, ''),
                    COALESCE(task_days, ''),
                    COALESCE(task_day, 0),
                    task_parent_task_id, task_history_task_id, updated_at
                FROM tbl_task""".trimIndent())

                // All four views are dropped before the table swap, so none is left bound to the
                // old tbl_task when it is dropped and the new table is renamed.
                db.execSQL("DROP VIEW IF EXISTS v_task_next_date")
                db.execSQL("DROP VIEW IF EXISTS v_task_select")
                db.execSQL("DROP VIEW IF EXISTS v_task_history_tod")
                db.execSQL("DROP VIEW IF EXISTS v_task_history_time_of_day")

                // The drop must come after the copy, or the rows are lost. The rename gives the
                // new table the name that the DAOs query.
                db.execSQL("DROP TABLE tbl_task")
                db.execSQL("ALTER TABLE tbl_task_new RENAME TO tbl_task")
            }
        }

        /**
         * Runs on every change that ChangeLogHelper logs, once the callback is installed in
         * getInstance.
         */
        private fun syncAfterChangeOnCreate(context: Context) {
            SyncWorker.syncAfterChange(context)
        }

        /**
         * Six tables are rebuilt with the same create, copy, drop, rename sequence, to add NOT
         * NULL constraints and defaults. Each table is finished before the next begins, so only
         * one temporary table exists at a time.
         */
        private val MIGRATION_15_16: b_2 = object : b_2(15, 16) {
            override fun migrate(db: a_2) {
                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_category_new (
                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    category_name TEXT NOT NULL,
                    category_colour_hex_code TEXT NOT NULL,
                    category_code TEXT NOT NULL,
                    category_selected INTEGER NOT NULL DEFAULT 0,
                    category_master_task_selected INTEGER NOT NULL DEFAULT 0,
                    category_order INTEGER NOT NULL DEFAULT 99,
                    category_deleted INTEGER NOT NULL DEFAULT 0,
                    category_use INTEGER NOT NULL DEFAULT 0,
                    count_tasks INTEGER NOT NULL DEFAULT 0,
                    count_master_tasks INTEGER NOT NULL DEFAULT 0,
                    count_archived_tasks INTEGER NOT NULL DEFAULT 0,
                    updated_at INTEGER NOT NULL DEFAULT 0
                )""".trimIndent())
                // This copy uses no COALESCE, so the old category rows must hold no NULL in
                // columns that are NOT NULL in the new table, or the insert fails and the
                // migration stops.
                db.execSQL("""
                INSERT INTO tbl_category_new SELECT
                    _id, category_name, category_colour_hex_code, category_code,
                    category_selected, category_master_task_selected, category_order,
                    category_deleted, category_use, count_tasks, count_master_tasks,
                    count_archived_tasks, updated_at
                FROM tbl_category""".trimIndent())
                db.execSQL("DROP TABLE tbl_category")
                db.execSQL("ALTER TABLE tbl_category_new RENAME TO tbl_category")

                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_task_history_new (
                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    task_id INTEGER NOT NULL,
                    history_task_id INTEGER,
                    task_history_completed_date TEXT NOT NULL,
                    task_history_date_note TEXT,
                    task_history_time_seconds INTEGER NOT NULL DEFAULT 0,
                    task_history_time_sum INTEGER NOT NULL DEFAULT 0,
                    task_history_note TEXT,
                    task_history_type TEXT DEFAULT 'C',
                    updated_at INTEGER NOT NULL DEFAULT 0
                )""".trimIndent())
                // A history row with NULL time_seconds and NULL type is copied with 0 and 'C'.
                db.execSQL("""
                INSERT INTO tbl_task_history_new SELECT
                    _id, task_id, history_task_id, task_history_completed_date,
                    task_history_date_note,
                    COALESCE(task_history_time_seconds, 0),
                    COALESCE(task_history_time_sum, 0),
                    task_history_note,
                    COALESCE(task_history_type, 'C'),
                    updated_at
                FROM tbl_task_history""".trimIndent())
                db.execSQL("DROP TABLE tbl_task_history")
                db.execSQL("ALTER TABLE tbl_task_history_new RENAME TO tbl_task_history")

                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_task_master_list_new (
                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    task_name TEXT NOT NULL,
                    task_repeat_number INTEGER NOT NULL,
                    task_repeat_frequency TEXT NOT NULL,
                    category_name TEXT NOT NULL,
                    category_id INTEGER NOT NULL DEFAULT 0,
                    task_deleted INTEGER NOT NULL DEFAULT 0,
                    task_id INTEGER NOT NULL DEFAULT -1,
                    updated_at INTEGER NOT NULL DEFAULT 0
                )""".trimIndent())
                // NULL category_id becomes 0, and NULL task_id becomes -1, matching the column
                // defaults in the new table.
                db.execSQL("""
                INSERT INTO tbl_task_master_list_new SELECT
                    _id, task_name, task_repeat_number, task_repeat_frequency,
                    category_name,
                    COALESCE(category_id, 0),
                    COALESCE(task_deleted, 0),
                    COALESCE(task_id, -1),
                    updated_at
                FROM tbl_task_master_list""".trimIndent())
                db.execSQL("DROP TABLE tbl_task_master_list")
                db.execSQL("ALTER TABLE tbl_task_master_list_new RENAME TO tbl_task_master_list")

                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_task_master_list_template_new (
                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    task_name TEXT NOT NULL,
                    task_repeat_number INTEGER NOT NULL DEFAULT 0,
                    task_repeat_frequency TEXT NOT NULL,
                    category_name TEXT NOT NULL,
                    task_deleted INTEGER NOT NULL DEFAULT 0
                )""".trimIndent())
                // Only the repeat number and the deleted flag are filled with COALESCE; the other
                // columns are copied as they are.
                db.execSQL("""
                INSERT INTO tbl_task_master_list_template_new SELECT
                    _id, task_name,
                    COALESCE(task_repeat_number, 0),
                    task_repeat_frequency, category_name,
                    COALESCE(task_deleted, 0)
                FROM tbl_task_master_list_template""".trimIndent())
                db.execSQL("DROP TABLE tbl_task_master_list_template")
                db.execSQL("ALTER TABLE tbl_task_master_list_template_new RENAME TO tbl_task_master_list_template")

                // Same three columns, with both values NOT NULL and no defaults.
                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_reminder_new (
                    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    reminder_time INTEGER NOT NULL,
                    reminder_task_id INTEGER NOT NULL
                )""".trimIndent())
                db.execSQL("""
                INSERT INTO tbl_reminder_new SELECT
                    _id, reminder_time, reminder_task_id
                FROM tbl_reminder""".trimIndent())
                db.execSQL("DROP TABLE tbl_reminder")
                db.execSQL("ALTER TABLE tbl_reminder_new RENAME TO tbl_reminder")

                // The composite key allows each old_id/new_id pair only once, but one old_id may
                // still map to several new_id values.
                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_task_map_new (
                    old_id INTEGER NOT NULL,
                    new_id INTEGER NOT NULL,
                    PRIMARY KEY(old_id, new_id)
                )""".trimIndent())
                db.execSQL("INSERT INTO tbl_task_map_new SELECT old_id, new_id FROM tbl_task_map")
                db.execSQL("DROP TABLE tbl_task_map")
                db.execSQL("ALTER TABLE tbl_task_map_new RENAME TO tbl_task_map")

                // Rebuilt the same way as the task map, with the same composite key.
                db.execSQL("""
                CREATE TABLE IF NOT EXISTS tbl_category_map_new (
                    old_id INTEGER NOT NULL,
                    new_id INTEGER NOT NULL,
                    PRIMARY KEY(old_id, new_id)
                )""".trimIndent())
                db.execSQL("INSERT INTO tbl_category_map_new SELECT old_id, new_id FROM tbl_category_map")
                db.execSQL("DROP TABLE tbl_category_map")
                db.execSQL("ALTER TABLE tbl_category_map_new RENAME TO tbl_category_map")
            }
        }
    }
}
