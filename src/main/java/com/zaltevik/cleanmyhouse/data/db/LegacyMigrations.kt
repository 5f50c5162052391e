/*
 * Gives each old schema version from 1 to 10 a direct Room migration to version 11, and every one
 * of them runs the same upgrade routine. That routine does not check which version it starts from.
 * It attempts every column addition, backfill and table creation in order and skips any statement
 * that fails, such as adding a column that already exists. AppDatabase passes the resulting array
 * to its builder ahead of the 11→16 steps.
 */
package com.zaltevik.cleanmyhouse.data.db

import androidx.room.migration.Migration as b_2
import androidx.sqlite.db.SupportSQLiteDatabase as a_2

object LegacyMigrations {
    /**
     * Produces ten Migration objects, one for each start version. A version-4 database uses
     * Migration(4, 11) and never passes through versions 5 to 10.
     */
    fun getAll(): Array<b_2> = (1..10).map { version ->
        object : b_2(version, 11) {
            override fun migrate(db: a_2) {
                migrateLegacySchema(db)
            }
        }
    }.toTypedArray()

    /**
     * Order matters: the parent and history id columns are added before the UPDATE statements that
     * fill them, so on a database without them the backfill runs on the new columns.
     */
    private fun migrateLegacySchema(db: a_2) {
        safeExec(db, "alter table tbl_task ADD master_list_id integer default 0;")
        safeExec(db, "alter table tbl_task ADD task_deleted integer default 0;")
        safeExec(db, "alter table tbl_task ADD task_repeat_type text default 'C' not null;")
        safeExec(db, "alter table tbl_task ADD task_average_time integer default 0;")
        safeExec(db, "alter table tbl_task ADD task_days text  null;")
        safeExec(db, "alter table tbl_task ADD task_day integer  null;")
        safeExec(db, "alter table tbl_task ADD task_times text  null;")
        safeExec(db, "alter table tbl_task ADD task_time text  null;")
        safeExec(db, "alter table tbl_task ADD task_parent_task_id integer  null;")
        safeExec(db, "alter table tbl_task ADD task_history_task_id integer  null;")
        // Each task with no parent is made its own parent; a task with _id 5 gets
        // task_parent_task_id 5, and the next line gives it task_history_task_id 5 as well.
        safeExec(db, " update tbl_task set task_parent_task_id = _id where task_parent_task_id ISNULL;")
        safeExec(db, " update tbl_task set task_history_task_id = _id where task_history_task_id ISNULL;")
        safeExec(db, " alter table tbl_category ADD category_order integer default 99;")
        safeExec(db, " alter table tbl_category ADD category_master_task_selected integer default 0;")
        safeExec(db, " alter table tbl_category ADD category_deleted integer default 0;")
        safeExec(db, " alter table tbl_category ADD category_use integer default 0;")
        safeExec(db, " alter table tbl_category ADD count_tasks integer default 0;")
        safeExec(db, " alter table tbl_category ADD count_master_tasks integer default 0;")
        safeExec(db, " alter table tbl_category ADD count_archived_tasks integer default 0;")
        safeExec(db, "alter table tbl_task_history ADD task_history_time_seconds integer default 0;")
        safeExec(db, "alter table tbl_task_history ADD task_history_time_sum integer default 0;")
        safeExec(db, "alter table tbl_task_history ADD task_history_note text null;")
        safeExec(db, "alter table tbl_task_history ADD task_history_type text null;")
        safeExec(db, "alter table tbl_task_history ADD history_task_id integer null;")
        safeExec(db, "alter table tbl_task_history ADD task_history_date_note text null;")
        // Each history row with no history_task_id takes the value of its own task_id.
        safeExec(db, " update tbl_task_history set history_task_id = task_id where history_task_id ISNULL;")
        // These tables use IF NOT EXISTS, so on a database that already has them nothing changes.
        safeExec(db, "create table if not exists tbl_task_master_list (_id integer not null primary key autoincrement, task_name text    not null, task_repeat_number integer not null, task_repeat_frequency text    not null, category_name text    not null, category_id integer not null default 0, task_deleted integer not null default 0, task_id integer not null default -1);")
        safeExec(db, "create table if not exists tbl_task_master_list_template (_id integer not null primary key autoincrement, task_name text    not null, task_repeat_number integer not null default 0, task_repeat_frequency text    not null, category_name text    not null,task_deleted integer not null default 0);")
        safeExec(db, "create table if not exists tbl_reminder (_id integer not null primary key autoincrement, reminder_time integer not null, reminder_task_id integer not null );")
        safeExec(db, "create table if not exists tbl_task_map (old_id integer not null, new_id integer not null, primary key(old_id, new_id));")
        safeExec(db, "create table if not exists tbl_category_map (old_id integer not null, new_id integer not null, primary key(old_id, new_id));")
    }

    /**
     * Any Exception is caught, not only one for a duplicate column, so a statement that fails for
     * any reason is skipped and the next one still runs.
     */
    private fun safeExec(db: a_2, sql: String) {
        try {
            db.execSQL(sql)
        } catch (_: Exception) {
            // A statement that fails is skipped.
        }
    }
}
