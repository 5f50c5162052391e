package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zaltevik.cleanmyhouse.data.entities.MasterTask
import com.zaltevik.cleanmyhouse.data.entities.MasterTaskTemplate

@Dao
interface MasterTaskDao {
    @Insert
    suspend fun insert(masterTask: MasterTask): Long

    @Update
    suspend fun update(masterTask: MasterTask)

    /**
     * Emits the whole list again whenever tbl_master_task changes.
     */
    @Query("SELECT * FROM tbl_master_task WHERE deleted_at IS NULL")
    fun getAllActiveMasterTasks(): kotlinx.coroutines.flow.Flow<List<MasterTask>>

    @Query("SELECT * FROM tbl_master_task")
    suspend fun getAllMasterTasksList(): List<MasterTask>

    @Query("SELECT * FROM tbl_master_task WHERE deleted_at IS NULL")
    suspend fun getActiveMasterTasksList(): List<MasterTask>

    @Query("SELECT * FROM tbl_master_task WHERE _id = :id")
    suspend fun getMasterTaskById(id: Int): MasterTask?

    @Query("SELECT * FROM tbl_master_task WHERE _id IN (:ids)")
    suspend fun getMasterTasksByIds(ids: List<Int>): List<MasterTask>

    /**
     * Filters on the deleted column, not deleted_at, so softDelete has no effect on this match. If
     * several rows match, only one is returned.
     */
    @Query("SELECT * FROM tbl_master_task WHERE name = :name AND category_id = :categoryId AND deleted = :deleted")
    suspend fun findByNameCategoryDeleted(name: String, categoryId: Int, deleted: Int): MasterTask?

    @Query("SELECT * FROM tbl_master_task WHERE category_id IN (:categoryIds) AND deleted_at IS NULL")
    suspend fun getMasterTasksByCategories(categoryIds: List<Int>): List<MasterTask>

    /**
     * Soft-deleted categories contribute no ids, so their tasks are left out even when the tasks
     * themselves are active.
     */
    @Query("SELECT * FROM tbl_master_task WHERE category_id IN (SELECT _id FROM tbl_master_task_category WHERE name = :name AND deleted_at IS NULL) AND deleted_at IS NULL")
    suspend fun getMasterTasksByCategoryName(name: String): List<MasterTask>

    /**
     * Resets category_id to 0 rather than NULL. When a caller omits the timestamp, updated_at is
     * written as 0.
     */
    @Query("UPDATE tbl_master_task SET category_id = 0, updated_at = :timestamp WHERE _id = :id")
    suspend fun removeCategoryId(id: Int, timestamp: Long = 0L)

    /**
     * Matches on task name, so every row with that name moves to the category, soft-deleted rows
     * included.
     */
    @Query("UPDATE tbl_master_task SET category_id = :categoryId, updated_at = :timestamp WHERE name = :name")
    suspend fun setCategoryId(name: String, categoryId: Int, timestamp: Long = 0L)

    @Query("UPDATE tbl_master_task SET category_name = :newName, updated_at = :timestamp WHERE category_name = :oldName")
    suspend fun updateCategoryName(oldName: String, newName: String, timestamp: Long = 0L)

    @Query("DELETE FROM tbl_master_task WHERE _id = :id")
    suspend fun deleteById(id: Int)

    /**
     * The timestamp expression is spliced into the SQL text, so SQLite evaluates it when the row
     * is updated. updated_at still takes the caller's value, which is 0 by default.
     */
    @Query("UPDATE tbl_master_task SET deleted_at = " + Utils.UTC_DATETIME_SQL + ", updated_at = :timestamp WHERE _id = :id")
    suspend fun softDelete(id: Int, timestamp: Long = 0L)

    /**
     * Despite the name, this marks rows in tbl_master_task, matched through their category's name.
     * It leaves updated_at unchanged, and categories that are soft-deleted themselves still match.
     */
    @Query("UPDATE tbl_master_task SET deleted_at = " + Utils.UTC_DATETIME_SQL + " WHERE _id IN (SELECT t._id FROM tbl_master_task t INNER JOIN tbl_master_task_category c ON t.category_id = c._id WHERE c.name = :name)")
    suspend fun softDeleteTemplatesByCategoryName(name: String)

    @Query("UPDATE tbl_master_task SET deleted_at = NULL, updated_at = :timestamp WHERE _id = :id")
    suspend fun restoreDeleted(id: Int, timestamp: Long = 0L)

    @Query("SELECT * FROM tbl_master_task WHERE _id IN (:ids)")
    suspend fun getByIds(ids: List<Int>): List<MasterTask>

    @Query("SELECT * FROM tbl_master_task WHERE category_id = :categoryId")
    suspend fun getTasksByCategory(categoryId: Int): List<MasterTask>

    /**
     * Counts soft-deleted rows too.
     */
    @Query("SELECT COUNT(*) FROM tbl_master_task WHERE category_id = :categoryId")
    suspend fun getTaskCountByCategory(categoryId: Int): Int

    @Query("SELECT COUNT(*) FROM tbl_master_task WHERE deleted_at IS NULL")
    suspend fun getActiveTaskCount(): Int

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM tbl_master_task WHERE deleted_at IS NOT NULL")
    suspend fun purgeSoftDeleted(): Int

    @Query("DELETE FROM tbl_master_task")
    suspend fun deleteAll()

    @Query("DELETE FROM tbl_master_task WHERE deleted_at IS NULL")
    suspend fun deleteAllActive(): Int

    @Query("DELETE FROM tbl_master_task WHERE category_id = :categoryId")
    suspend fun deleteByCategoryId(categoryId: Int)

    @Query("SELECT * FROM tbl_master_task_template WHERE deleted_at IS NULL")
    suspend fun getAllActiveTemplates(): List<MasterTaskTemplate>

    @Query("SELECT COUNT(*) FROM tbl_master_task_template WHERE deleted_at IS NULL")
    suspend fun getActiveTemplateCount(): Int

    @Insert
    suspend fun insertTemplate(template: MasterTaskTemplate): Long

    @Query("UPDATE tbl_master_task_template SET deleted_at = " + Utils.UTC_DATETIME_SQL + " WHERE _id = :id")
    suspend fun softDeleteTemplate(id: Int)

    @Query("DELETE FROM tbl_master_task_template")
    suspend fun deleteAllTemplates()

    @Query("SELECT COUNT(*) FROM tbl_master_task_template")
    suspend fun getAllTemplateCount(): Int

    @Query("SELECT * FROM tbl_master_task WHERE template = 1")
    suspend fun getTemplateBased(): List<MasterTask>
}
