/*
 * Implements ReminderDao on tbl_reminder by preparing SQLite statements directly on connections
 * that Room hands out. Each public method passes a private companion helper either to
 * performSuspending, which supplies a connection and runs writes in a transaction, or to
 * createFlow for the observable list. Each helper prepares, binds, steps and closes its own
 * statement. The readers build a Reminder from each row's three columns. The only instance state
 * is the database and the insert adapter, which insertStatement reaches through the instance
 * passed to it.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.data.entities.Reminder
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

class ReminderDao_Impl(
    private val __db: RoomDatabase
) : ReminderDao {
    /**
     * Holds the INSERT OR REPLACE statement and the way a Reminder is bound into it.
     * insertStatement uses it on every insert.
     */
    private val __insertAdapterOfReminder: EntityInsertAdapter<Reminder> = object : EntityInsertAdapter<Reminder>() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid, while a nonzero
        // id replaces any row with that id. For example, Reminder(0, t, 5) makes a new row, and
        // Reminder(7, t, 5) overwrites row 7.
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tbl_reminder` (`_id`,`reminder_time`,`reminder_task_id`) VALUES (nullif(?, 0),?,?)"

        // Binding positions 1 to 3 follow the column order in the INSERT text.
        protected override fun bind(statement: SQLiteStatement, entity: Reminder) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.reminderTime.toLong())
            statement.bindLong(3, entity.taskId.toLong())
        }
    }

    /**
     * The two flags mark the call as a write that runs in a transaction. The result is the row id
     * of the inserted or replaced row.
     */
    override suspend fun insert(reminder: Reminder): Long = performSuspending(__db, false, true) { _connection ->
        insertStatement(this, _connection, reminder)
    }

    override suspend fun deleteById(id: Int) {
        performSuspending(__db, false, true) { _connection -> deleteByIdStatement(_connection, id) }
    }

    override suspend fun deleteByTaskId(id: Int) {
        performSuspending(__db, false, true) { _connection -> deleteByTaskIdStatement(_connection, id) }
    }

    override suspend fun deleteAll() {
        performSuspending(__db, false, true) { _connection -> deleteAllStatement(_connection) }
    }

    /**
     * Re-runs the query and emits a new list whenever tbl_reminder is invalidated, which the write
     * methods here cause.
     */
    override fun getAllReminders(): Flow<List<Reminder>> = createFlow(__db, false, arrayOf("tbl_reminder")) { _connection ->
        getAllRemindersStatement(_connection)
    }

    /**
     * Reads are marked read-only and run outside a transaction.
     */
    override suspend fun getReminderById(id: Int): Reminder? = performSuspending(__db, true, false) { _connection ->
        getReminderByIdStatement(_connection, id)
    }

    override suspend fun getRemindersByTaskId(id: Int): List<Reminder> = performSuspending(__db, true, false) { _connection ->
        getRemindersByTaskIdStatement(_connection, id)
    }

    public companion object {
        /**
         * Empty because every column is bound and read as a plain Long, so no type converter is
         * needed.
         */
        public val requiredConverters: List<KClass<*>>
            get() = emptyList()

        /**
         * Takes the instance because the insert adapter is an instance field, while this helper
         * lives in the companion.
         */
        private fun insertStatement(impl: ReminderDao_Impl, _connection: SQLiteConnection, reminder: Reminder): Long {
            return impl.__insertAdapterOfReminder.insertAndReturnId(_connection, reminder)
        }

        private fun deleteByIdStatement(_connection: SQLiteConnection, id: Int) {
            val _sql: String = "DELETE FROM tbl_reminder WHERE _id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The finally block closes the statement even when step throws, so no prepared
            // statement is left open on the connection.
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id.toLong())
                // A DELETE yields no rows, so one step runs it to completion. An id with no
                // matching row deletes nothing and raises no error.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        private fun deleteByTaskIdStatement(_connection: SQLiteConnection, id: Int) {
            val _sql: String = "DELETE FROM tbl_reminder WHERE reminder_task_id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        private fun deleteAllStatement(_connection: SQLiteConnection) {
            val _sql: String = "DELETE FROM tbl_reminder"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        private fun getAllRemindersStatement(_connection: SQLiteConnection): List<Reminder> {
            val _sql: String = "SELECT * FROM tbl_reminder ORDER BY reminder_time"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are looked up by name once, before the loop. A missing column
                // throws instead of reading the wrong one.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfReminderTime: Int = getColumnIndexOrThrow(_stmt, "reminder_time")
                val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "reminder_task_id")
                val _result: MutableList<Reminder> = mutableListOf<Reminder>()
                // Each step moves to the next row until it returns false. No matching rows give an
                // empty list, not null.
                while (_stmt.step()) {
                    val _item: Reminder
                    val _tmpId: Int
                    // Each value is read as a Long and narrowed to Int to fit the Reminder
                    // constructor.
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpReminderTime: Int
                    _tmpReminderTime = _stmt.getLong(_columnIndexOfReminderTime).toInt()
                    val _tmpTaskId: Int
                    _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
                    _item = Reminder(_tmpId, _tmpReminderTime, _tmpTaskId)
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun getReminderByIdStatement(_connection: SQLiteConnection, id: Int): Reminder? {
            val _sql: String = "SELECT * FROM tbl_reminder WHERE _id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id.toLong())
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfReminderTime: Int = getColumnIndexOrThrow(_stmt, "reminder_time")
                val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "reminder_task_id")
                val _result: Reminder?
                if (_stmt.step()) {
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpReminderTime: Int
                    _tmpReminderTime = _stmt.getLong(_columnIndexOfReminderTime).toInt()
                    val _tmpTaskId: Int
                    _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
                    _result = Reminder(_tmpId, _tmpReminderTime, _tmpTaskId)
                } else {
                    _result = null
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun getRemindersByTaskIdStatement(_connection: SQLiteConnection, id: Int): List<Reminder> {
            val _sql: String = "SELECT * FROM tbl_reminder WHERE reminder_task_id = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id.toLong())
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _columnIndexOfReminderTime: Int = getColumnIndexOrThrow(_stmt, "reminder_time")
                val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "reminder_task_id")
                val _result: MutableList<Reminder> = mutableListOf<Reminder>()
                // Rows come back in whatever order SQLite yields, because this query has no ORDER
                // BY, unlike getAllReminders.
                while (_stmt.step()) {
                    val _item: Reminder
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpReminderTime: Int
                    _tmpReminderTime = _stmt.getLong(_columnIndexOfReminderTime).toInt()
                    val _tmpTaskId: Int
                    _tmpTaskId = _stmt.getLong(_columnIndexOfTaskId).toInt()
                    _item = Reminder(_tmpId, _tmpReminderTime, _tmpTaskId)
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }
    }
}
