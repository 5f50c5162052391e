/*
 * Implements TaskMapDao over a Room database, storing pairs of old and new task ids in
 * tbl_task_map. Each public suspend method passes a lambda to performSuspending together with the
 * database and two flags, and that lambda calls a private companion helper on the connection it is
 * given. Writes go through one insert adapter built in init, which uses INSERT OR REPLACE, so a
 * pair that clashes with an existing row's key replaces it. Reads and the delete prepare their own
 * statement and close it in a finally block, even if stepping or reading throws.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase

import com.zaltevik.cleanmyhouse.data.entities.TaskMap

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection as a_2
import androidx.sqlite.SQLiteStatement as c_2

import androidx.room.util.performSuspending

@Suppress(names = ["ktlint:standard:max-line-length", "ktlint:standard:backing-property-naming"])
public class TaskMapDao_Impl(
    __db: RoomDatabase,
) : TaskMapDao {
    /**
     * Database that every call runs against, assigned once in init.
     */
    private val __db: RoomDatabase

    /**
     * Built once and shared by insert and insertAll, so both use the same SQL and binding.
     */
    private val __insertAdapterOfTaskMap: EntityInsertAdapter<TaskMap>

    init {
        this.__db = __db
        this.__insertAdapterOfTaskMap =
            object : EntityInsertAdapter<TaskMap>() {
                // bind relies on this column order: position 1 is old_id and position 2 is new_id.
                public override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `tbl_task_map` (`old_id`,`new_id`) VALUES (?,?)"

                public override fun bind(
                    statement: c_2,
                    entity: TaskMap,
                ) {
                    statement.bindLong(1, entity.oldId.toLong())
                    statement.bindLong(2, entity.newId.toLong())
                }
            }
    }

    override suspend fun insert(map: TaskMap) {
        // The flags are isReadOnly = false and inTransaction = true, the reverse of the read
        // methods. All three write methods follow this pattern.
        performSuspending(
            this.__db,
            false,
            true,
        ) { connection: a_2 ->
            Companion.executeInsert(this, map, connection)
            // Unit makes the lambda's value match this method's Unit return.
            Unit
        }
    }

    override suspend fun insertAll(list: List<TaskMap>) {
        // The whole list goes to the adapter, so every pair is inserted on the same connection
        // within the one transaction.
        performSuspending(
            this.__db,
            false,
            true,
        ) { connection: a_2 ->
            Companion.executeInsertAll(this, list, connection)
            Unit
        }
    }

    override suspend fun deleteAll() {
        performSuspending(
            this.__db,
            false,
            true,
        ) { connection: a_2 ->
            Companion.executeDeleteAll(connection)
            Unit
        }
    }

    /**
     * This read is read-only and runs without a transaction. It returns every stored pair, or an
     * empty list when the table has no rows.
     */
    override suspend fun getAll(): List<TaskMap> =
        performSuspending(
            this.__db,
            true,
            false,
        ) { connection: a_2 ->
            Companion.queryAllMaps(connection)
        }

    /**
     * Returns null both when no row has this oldId and when the matching row's new_id is NULL.
     */
    override suspend fun getNewId(oldId: Int): Int? =
        performSuspending(
            this.__db,
            true,
            false,
        ) { connection: a_2 ->
            Companion.queryNewId(oldId, connection)
        }

    public companion object {
        /**
         * The list is empty because these columns need no type converters.
         */
        public val requiredConverters: List<kotlin.reflect.KClass<*>>
            get() = emptyList()

        private fun executeInsert(
            dao: TaskMapDao_Impl,
            map: TaskMap,
            connection: a_2,
        ) = dao.__insertAdapterOfTaskMap.insert(connection, map)

        private fun executeInsertAll(
            dao: TaskMapDao_Impl,
            list: List<TaskMap>,
            connection: a_2,
        ) = dao.__insertAdapterOfTaskMap.insert(connection, list)

        private fun executeDeleteAll(connection: a_2) = deleteAllWith("DELETE FROM tbl_task_map", connection)

        private fun queryAllMaps(connection: a_2): List<TaskMap> = getAllWith("SELECT * FROM tbl_task_map", connection)

        private fun queryNewId(
            oldId: Int,
            connection: a_2,
        ): Int? = getNewIdWith("SELECT new_id FROM tbl_task_map WHERE old_id = ? LIMIT 1", oldId, connection)

        private fun getAllWith(
            sql: String,
            connection: a_2,
        ): List<TaskMap> {
            val statement: c_2 = connection.prepare(sql)
            try {
                // Indices are looked up by name once, before the loop. getColumnIndexOrThrow
                // throws if the result of SELECT * lacks either column.
                val _columnIndexOfOldId: Int = getColumnIndexOrThrow(statement, "old_id")
                val _columnIndexOfNewId: Int = getColumnIndexOrThrow(statement, "new_id")
                val _result: MutableList<TaskMap> = ArrayList<TaskMap>()
                while (statement.step()) {
                    val _item: TaskMap
                    // Values are read as Long and narrowed with toInt, which keeps only the low 32
                    // bits of any larger value.
                    val _tmpOldId: Int = statement.getLong(_columnIndexOfOldId).toInt()
                    val _tmpNewId: Int = statement.getLong(_columnIndexOfNewId).toInt()
                    _item = TaskMap(_tmpOldId, _tmpNewId)
                    _result.add(_item)
                }
                return _result
            } finally {
                statement.close()
            }
        }

        private fun getNewIdWith(
            sql: String,
            oldId: Int,
            connection: a_2,
        ): Int? {
            val statement: c_2 = connection.prepare(sql)
            try {
                var _argIndex = 1
                statement.bindLong(_argIndex, oldId.toLong())
                val _result: Int?
                if (statement.step()) {
                    val _tmp: Int?
                    if (statement.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = statement.getLong(0).toInt()
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                return _result
            } finally {
                statement.close()
            }
        }

        private fun deleteAllWith(
            sql: String,
            connection: a_2,
        ) {
            val statement: c_2 = connection.prepare(sql)
            try {
                // One step runs the DELETE. It yields no rows, so the value that step returns is
                // ignored.
                statement.step()
                Unit
            } finally {
                statement.close()
            }
        }
    }
}
