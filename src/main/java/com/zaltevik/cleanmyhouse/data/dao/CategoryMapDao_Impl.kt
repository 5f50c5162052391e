/*
 * Stores and reads pairs that map an old category id to a new one in the tbl_category_map table,
 * using Room's suspending connection helper. Writes go through a shared insert adapter or a direct
 * DELETE, while reads prepare a statement, step through rows and close it in a finally block.
 * Write calls pass read-only false and transaction true, and read calls pass the reverse.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.data.entities.CategoryMap
import kotlin.reflect.KClass

public class CategoryMapDao_Impl(
        private val __db: RoomDatabase, ) : CategoryMapDao
{
    // Built once and reused by both insert methods; INSERT OR REPLACE makes a row that conflicts
    // on a key overwrite the stored one rather than fail.
    private val __insertAdapterOfCategoryMap: EntityInsertAdapter<CategoryMap> = object :
            EntityInsertAdapter<CategoryMap>()
    {
        override fun createQuery(): String =
                "INSERT OR REPLACE INTO `tbl_category_map` (`old_id`,`new_id`) VALUES (?,?)"

        override fun bind(statement: SQLiteStatement, entity: CategoryMap)
        {
            statement.bindLong(1, entity.oldId.toLong())
            statement.bindLong(2, entity.newId.toLong())
        }
    }


    override suspend fun insert(map: CategoryMap): Unit = performSuspending(__db, false, true) { connection
        -> __insertAdapterOfCategoryMap.insert(connection, map) }

    // The whole list is inserted inside one transaction, so an empty list writes nothing.
    override suspend fun insertAll(list: List<CategoryMap>): Unit = performSuspending(__db, false, true) { connection
        -> __insertAdapterOfCategoryMap.insert(connection, list) }

    // Returns the first matching new id, for example 12 when the pair (5, 12) is stored and oldId
    // is 5, and null when oldId has no row.
    override suspend fun getNewId(oldId: Int): Int? = performSuspending(__db, true, false) { connection
        ->
        val _stmt = connection.prepare("SELECT new_id FROM tbl_category_map WHERE old_id = ? LIMIT 1")
        try
        {
            val _bindIndex: Int = 1
            _stmt.bindLong(_bindIndex, oldId.toLong())

            // A stored NULL in new_id also yields null instead of 0.
            if (_stmt.step() && !(_stmt.isNull(0)))
            {
                val _statementResult: Int = _stmt.getLong(0).toInt()
                when (_statementResult)
                {
                    else -> _statementResult
                }
            }
            else
            {
                null
            }
        }
        finally
        {
            _stmt.close()
        }
    }

    override suspend fun getAll(): List<CategoryMap> = performSuspending(__db, true, false) { connection ->
        val _stmt = connection.prepare("SELECT * FROM tbl_category_map")

        try
        {
            // Columns are looked up by name because SELECT * fixes no column order; a missing
            // column throws.
            val _columnIndexOfOldId: Int = getColumnIndexOrThrow(_stmt, "old_id")
            val _columnIndexOfNewId: Int = getColumnIndexOrThrow(_stmt, "new_id")

            val _result: MutableList<CategoryMap> = mutableListOf()

            while (_stmt.step())
            {
                val _item: CategoryMap =
                        CategoryMap(_stmt.getLong(_columnIndexOfOldId).toInt(), _stmt.getLong(_columnIndexOfNewId).toInt())
                _result.add(_item)
            }
            _result
        }
        finally
        {
            _stmt.close()
        }
    }

    override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { connection ->
        val _stmt = connection.prepare("DELETE FROM tbl_category_map")

        try
        {
            // One step runs the DELETE; there are no rows to read.
            _stmt.step()
        }
        finally
        {
            _stmt.close()
        }
    }


    public companion object
    {
        /** Type converters this DAO requires; it uses none. */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
