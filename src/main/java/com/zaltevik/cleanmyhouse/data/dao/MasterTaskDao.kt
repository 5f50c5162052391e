/*
 * Reads and writes master task rows in tbl_task_master_list through Room, and also soft-deletes,
 * counts and clears rows in tbl_task_master_list_template. Deletion comes in two stages. Soft
 * delete sets task_deleted = 1 so the active queries skip the row, while purgeSoftDeleted,
 * deleteById and the bulk deletes remove rows for good. Each row stores both a category_id and a
 * category_name. Rename and relink match on the stored name, while counts and category deletes
 * match on the id. Every timestamp parameter falls back to 0 when the caller leaves it out.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zaltevik.cleanmyhouse.data.entities.MasterTask
import com.zaltevik.cleanmyhouse.data.entities.MasterTaskTemplate

@Dao
interface MasterTaskDao {
    /**
     * Returns the new row id. With the default conflict strategy, a clash on a key aborts the
     * insert and throws.
     */
    @Insert
    suspend fun insert(masterTask: MasterTask): Long

    /**
     * Finds the row by its primary key and rewrites every column from the object, task_deleted and
     * updated_at included.
     */
    @Update
    suspend fun update(masterTask: MasterTask)

    /**
     * Emits the whole list again whenever tbl_task_master_list changes.
     */
    @Query("SELECT * FROM tbl_task_master_list WHERE task_deleted = 0 ORDER BY category_name, task_name")
    fun getAllActiveMasterTasks(): kotlinx.coroutines.flow.Flow<List<MasterTask>>

    /**
     * Unlike the next query, soft-deleted rows are included.
     */
    @Query("SELECT * FROM tbl_task_master_list ORDER BY category_name, task_name")
    suspend fun getAllMasterTasksList(): List<MasterTask>

    @Query("SELECT * FROM tbl_task_master_list WHERE task_deleted = 0 ORDER BY category_name, task_name")
    suspend fun getActiveMasterTasksList(): List<MasterTask>

    /**
     * Returns the row even when it is soft-deleted, and null only when no row has this id.
     */
    @Query("SELECT * FROM tbl_task_master_list WHERE _id = :id")
    suspend fun getMasterTaskById(id: Int): MasterTask?

    @Query("SELECT * FROM tbl_task_master_list WHERE _id IN (:ids)")
    suspend fun getMasterTasksByIds(ids: List<Int>): List<MasterTask>

    /**
     * Matches the deleted flag as given, so 0 finds active rows and 1 soft-deleted ones. If
     * several rows match, only one is returned.
     */
    @Query("SELECT * FROM tbl_task_master_list WHERE task_name = :name AND category_id = :categoryId AND task_deleted = :deleted LIMIT 1")
    suspend fun findByNameCategoryDeleted(name: String, categoryId: Int, deleted: Int): MasterTask?

    @Query("SELECT * FROM tbl_task_master_list WHERE task_deleted = 0 AND category_id IN (:categoryIds)")
    suspend fun getMasterTasksByCategories(categoryIds: List<Int>): List<MasterTask>

    /**
     * Matches the category name stored on each row, soft-deleted rows included.
     */
    @Query("SELECT * FROM tbl_task_master_list WHERE category_name = :name")
    suspend fun getMasterTasksByCategoryName(name: String): List<MasterTask>

    /**
     * Resets category_id to -1 on every row of the category. When a caller omits the timestamp,
     * updated_at is written as 0.
     */
    @Query("UPDATE tbl_task_master_list SET category_id = -1, updated_at = :timestamp WHERE category_id = :id")
    suspend fun removeCategoryId(id: Int, timestamp: Long = 0L)

    /**
     * Matches on category name, so every row with that name moves to the category, soft-deleted
     * rows included.
     */
    @Query("UPDATE tbl_task_master_list SET category_id = :categoryId, updated_at = :timestamp WHERE category_name = :name")
    suspend fun setCategoryId(name: String, categoryId: Int, timestamp: Long = 0L)

    @Query("UPDATE tbl_task_master_list SET category_name = :newName, updated_at = :timestamp WHERE category_name = :oldName")
    suspend fun updateCategoryName(oldName: String, newName: String, timestamp: Long = 0L)

    /**
     * Removes the row outright, whereas softDelete keeps it for restoreDeleted.
     */
    @Query("DELETE FROM tbl_task_master_list WHERE _id = :id")
    suspend fun deleteById(id: Int)

    /**
     * Sets the task_deleted flag. updated_at takes the caller's value, which is 0 by default.
     */
    @Query("UPDATE tbl_task_master_list SET task_deleted = 1, updated_at = :timestamp WHERE _id = :id")
    suspend fun softDelete(id: Int, timestamp: Long = 0L)

    /**
     * Marks the template rows of the named category as deleted.
     */
    @Query("UPDATE tbl_task_master_list_template SET task_deleted = 1 WHERE category_name = :name")
    suspend fun softDeleteTemplatesByCategoryName(name: String)

    /**
     * Reverses softDelete and stamps updated_at with the caller's value.
     */
    @Query("UPDATE tbl_task_master_list SET task_deleted = 0, updated_at = :timestamp WHERE _id = :id")
    suspend fun restoreDeleted(id: Int, timestamp: Long = 0L)

    @Query("SELECT * FROM tbl_task_master_list WHERE _id IN (:ids)")
    suspend fun getByIds(ids: List<Int>): List<MasterTask>

    /**
     * Includes soft-deleted rows, so its size can exceed getTaskCountByCategory for the same id.
     */
    @Query("SELECT * FROM tbl_task_master_list WHERE category_id = :categoryId")
    suspend fun getTasksByCategory(categoryId: Int): List<MasterTask>

    @Query("SELECT COUNT(*) FROM tbl_task_master_list WHERE task_deleted = 0 AND category_id = :categoryId")
    suspend fun getTaskCountByCategory(categoryId: Int): Int

    @Query("SELECT COUNT(*) FROM tbl_task_master_list WHERE task_deleted = 0")
    suspend fun getActiveTaskCount(): Int

    /**
     * Returns how many rows were removed. Active rows stay.
     */
    @Query("DELETE FROM tbl_task_master_list WHERE task_deleted = 1")
    suspend fun purgeSoftDeleted(): Int

    @Query("DELETE FROM tbl_task_master_list")
    suspend fun deleteAll()

    /**
     * Leaves soft-deleted rows in place and returns how many active rows were removed.
     */
    @Query("DELETE FROM tbl_task_master_list WHERE task_deleted = 0")
    suspend fun deleteAllActive(): Int

    /**
     * Removes every row of the category, soft-deleted ones too. removeCategoryId instead keeps
     * those rows and sets their category_id to -1.
     */
    @Query("DELETE FROM tbl_task_master_list WHERE category_id = :categoryId")
    suspend fun deleteByCategoryId(categoryId: Int)

    @Query("SELECT * FROM tbl_task_master_list_template WHERE task_deleted = 0")
    suspend fun getAllActiveTemplates(): List<MasterTaskTemplate>

    @Query("SELECT COUNT(*) FROM tbl_task_master_list_template WHERE task_deleted = 0")
    suspend fun getActiveTemplateCount(): Int

    @Insert
    suspend fun insertTemplate(template: MasterTaskTemplate): Long

    /**
     * Unlike softDelete on the main table, this sets no updated_at.
     */
    @Query("UPDATE tbl_task_master_list_template SET task_deleted = 1 WHERE _id = :id")
    suspend fun softDeleteTemplate(id: Int)

    @Query("DELETE FROM tbl_task_master_list_template")
    suspend fun deleteAllTemplates()

    /**
     * Counts soft-deleted templates too, unlike getActiveTemplateCount.
     */
    @Query("SELECT COUNT(*) FROM tbl_task_master_list_template")
    suspend fun getAllTemplateCount(): Int

    /**
     * NULL, zero and negative task_id values all fail task_id > 0, so only rows with a positive
     * task_id come back, in ascending order of task_id.
     */
    @Query("SELECT * FROM tbl_task_master_list WHERE task_id > 0 ORDER BY task_id")
    suspend fun getTemplateBased(): List<MasterTask>
}
