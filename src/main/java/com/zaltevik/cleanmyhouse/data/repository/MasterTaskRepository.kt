package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.dao.MasterTaskDao
import com.zaltevik.cleanmyhouse.data.entities.MasterTask as MasterTaskEntity
import com.zaltevik.cleanmyhouse.data.entities.MasterTaskTemplate
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import com.zaltevik.cleanmyhouse.data.entities.toEntity
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChangeLogHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Master Task Repository with domain model conversion and change logging.
 *
 * All public read methods return domain models (not entities).
 * All write operations log changes through ChangeLogHelper.
 */
class MasterTaskRepository(
    private val masterTaskDao: MasterTaskDao
) {

    // ============ MASTER TASK OPERATIONS ============

    /**
     * Insert a new master task and log the change.
     * @return The new task's ID
     */
    suspend fun insert(task: MasterTask): Long {
        // The timestamp is set on the caller's object before conversion so the stored entity
        // carries it; the caller sees the new value too.
        task.updatedAt = System.currentTimeMillis()
        val id = masterTaskDao.insert(task.toEntity())
        // The logged ID is the one the DAO returned, narrowed to Int.
        ChangeLogHelper.logInsert(
            entityType = "MASTER_TASK",
            entityId = id.toInt(),
            entityName = task.name
        )
        return id
    }

    /**
     * Update an existing master task and log all changes.
     */
    suspend fun update(task: MasterTask) {
        // Get old values before update
        val oldEntity = masterTaskDao.getMasterTaskById(task.id)

        // Update
        task.updatedAt = System.currentTimeMillis()
        // The same entity is written and diffed, so the logged new values match exactly what the
        // DAO stored.
        val newEntity = task.toEntity()
        masterTaskDao.update(newEntity)

        // Log changes
        oldEntity?.let { old ->
            val oldFields = ChangeLogHelper.masterTaskFields(old)
            val newFields = ChangeLogHelper.masterTaskFields(newEntity)
            ChangeLogHelper.logEntityDiff(
                entityType = "MASTER_TASK",
                entityId = task.id,
                entityName = task.name,
                oldFields = oldFields,
                newFields = newFields
            )
        }
    }

    /**
     * Soft delete a master task (sets deleted=1).
     */
    suspend fun softDelete(id: Int) {
        // The name is read first so the log can label the task; a missing row still logs, with a
        // null name.
        val task = masterTaskDao.getMasterTaskById(id)
        masterTaskDao.softDelete(id)
        // The log always records 0 to 1, whatever the stored flag was before.
        ChangeLogHelper.logUpdate(
            entityType = "MASTER_TASK",
            entityId = id,
            entityName = task?.name,
            fieldName = "deleted",
            oldValue = "0",
            newValue = "1"
        )
    }

    /**
     * Hard delete a master task (removes from database).
     */
    suspend fun deleteById(id: Int) {
        // The row is read before removal because afterwards its name can no longer be looked up.
        val task = masterTaskDao.getMasterTaskById(id)
        masterTaskDao.deleteById(id)
        ChangeLogHelper.logDelete(
            entityType = "MASTER_TASK",
            entityId = id,
            entityName = task?.name
        )
    }

    /**
     * Restore a soft-deleted task (sets deleted=0).
     */
    suspend fun restoreDeleted(id: Int) {
        // The log always records 1 to 0, whatever the stored flag was before.
        val task = masterTaskDao.getMasterTaskById(id)
        masterTaskDao.restoreDeleted(id)
        ChangeLogHelper.logUpdate(
            entityType = "MASTER_TASK",
            entityId = id,
            entityName = task?.name,
            fieldName = "deleted",
            oldValue = "1",
            newValue = "0"
        )
    }

    /**
     * Returns null when no row has this ID.
     */
    suspend fun getMasterTaskById(id: Int): MasterTask? =
        masterTaskDao.getMasterTaskById(id)?.toDomain()

    /**
     * Get all active (non-deleted) tasks as a reactive Flow of domain models.
     */
    fun getAllActiveMasterTasks(): Flow<List<MasterTask>> =
        masterTaskDao.getAllActiveMasterTasks().map { tasks ->
            tasks.map { it.toDomain() }
        }

    /**
     * Get a snapshot of all master tasks (active and deleted).
     */
    suspend fun getAllMasterTasksList(): List<MasterTask> =
        masterTaskDao.getAllMasterTasksList().map(MasterTaskEntity::toDomain)

    /**
     * Get all active (non-deleted) master tasks as a snapshot list.
     */
    suspend fun getActiveMasterTasksList(): List<MasterTask> =
        masterTaskDao.getActiveMasterTasksList().map(MasterTaskEntity::toDomain)

    /**
     * Find a master task by name, category, and deleted state.
     */
    suspend fun findByNameCategoryDeleted(
        name: String,
        categoryId: Int,
        deleted: Int
    ): MasterTask? {
        // deleted is the same 0/1 flag that softDelete and restoreDeleted log.
        return masterTaskDao.findByNameCategoryDeleted(name, categoryId, deleted)?.toDomain()
    }

    /**
     * Get all tasks in the given categories.
     */
    suspend fun getMasterTasksByCategories(categories: List<Int>): List<MasterTask> =
        masterTaskDao.getMasterTasksByCategories(categories).map(MasterTaskEntity::toDomain)

    suspend fun getMasterTasksByIds(ids: List<Int>): List<MasterTask> =
        masterTaskDao.getMasterTasksByIds(ids).map(MasterTaskEntity::toDomain)

    /**
     * Get the count of active (non-deleted) tasks.
     */
    suspend fun getActiveTaskCount(): Int = masterTaskDao.getActiveTaskCount()

    /**
     * Update category ID for all tasks with a specific category name.
     */
    suspend fun setCategoryId(categoryName: String, newCategoryId: Int) {
        // Affected rows are captured before the bulk update so each log entry keeps that task's
        // own previous category ID.
        val tasksToUpdate = masterTaskDao.getMasterTasksByCategoryName(categoryName)
        masterTaskDao.setCategoryId(categoryName, newCategoryId)
        tasksToUpdate.forEach { task ->
            ChangeLogHelper.logUpdate(
                entityType = "MASTER_TASK",
                entityId = task.id,
                entityName = task.name,
                fieldName = "category_id",
                oldValue = task.categoryId.toString(),
                newValue = newCategoryId.toString()
            )
        }
    }

    /**
     * Update category name for all tasks with a specific category name.
     */
    suspend fun updateCategoryName(oldCategoryName: String, newCategoryName: String) {
        // The lookup must precede the rename; afterwards no row matches the old name and nothing
        // would be logged.
        val tasksToUpdate = masterTaskDao.getMasterTasksByCategoryName(oldCategoryName)
        masterTaskDao.updateCategoryName(oldCategoryName, newCategoryName)
        tasksToUpdate.forEach { task ->
            ChangeLogHelper.logUpdate(
                entityType = "MASTER_TASK",
                entityId = task.id,
                entityName = task.name,
                fieldName = "category_name",
                oldValue = oldCategoryName,
                newValue = newCategoryName
            )
        }
    }

    /**
     * Delete all master tasks in a specific category (logs deletions).
     */
    suspend fun deleteByCategoryId(categoryId: Int) {
        // Tasks are listed before the bulk delete, since the deleted rows cannot be queried for
        // their names afterwards.
        val tasksToDelete = masterTaskDao.getTasksByCategory(categoryId)
        masterTaskDao.deleteByCategoryId(categoryId)
        tasksToDelete.forEach { task ->
            ChangeLogHelper.logDelete(
                entityType = "MASTER_TASK",
                entityId = task.id,
                entityName = task.name
            )
        }
    }

    /**
     * Clear the category ID of all tasks in a specific category.
     */
    suspend fun removeCategoryId(oldCategoryId: Int) {
        // The log records -1 as the cleared ID, and oldCategoryId as the old value for every task.
        val tasksToUpdate = masterTaskDao.getTasksByCategory(oldCategoryId)
        masterTaskDao.removeCategoryId(oldCategoryId)
        tasksToUpdate.forEach { task ->
            ChangeLogHelper.logUpdate(
                entityType = "MASTER_TASK",
                entityId = task.id,
                entityName = task.name,
                fieldName = "category_id",
                oldValue = oldCategoryId.toString(),
                newValue = "-1"
            )
        }
    }

    // ============ MASTER TASK TEMPLATE OPERATIONS ============

    suspend fun insertTemplate(template: MasterTaskTemplate): Long =
        masterTaskDao.insertTemplate(template)

    /**
     * Template writes go straight to the DAO and leave no change-log entry.
     */
    suspend fun softDeleteTemplate(id: Int) {
        masterTaskDao.softDeleteTemplate(id)
    }

    suspend fun softDeleteTemplatesByCategoryName(categoryName: String) {
        masterTaskDao.softDeleteTemplatesByCategoryName(categoryName)
    }

    suspend fun deleteAllTemplates() {
        masterTaskDao.deleteAllTemplates()
    }

    /**
     * This uses the DAO's deleteAll, unlike deleteAll below, which maps to deleteAllActive;
     * nothing is logged.
     */
    suspend fun deleteAllIncludingDeleted() {
        masterTaskDao.deleteAll()
    }

    /**
     * Get all active (non-deleted) task templates.
     */
    suspend fun getAllActiveTemplates(): List<MasterTaskTemplate> =
        masterTaskDao.getAllActiveTemplates()

    /**
     * Get the count of all task templates (including deleted).
     */
    suspend fun getAllTemplateCount(): Int = masterTaskDao.getAllTemplateCount()

    /**
     * Get the count of active (non-deleted) task templates.
     */
    suspend fun getActiveTemplateCount(): Int = masterTaskDao.getActiveTemplateCount()

    suspend fun getTemplateBased(): List<MasterTask> =
        masterTaskDao.getTemplateBased().map(MasterTaskEntity::toDomain)

    /**
     * Delete all active tasks.
     * @return Number of tasks affected
     */
    suspend fun deleteAll(): Int = masterTaskDao.deleteAllActive()

    /**
     * Get the count of tasks in a specific category.
     */
    suspend fun getTaskCountByCategory(categoryId: Int): Int =
        masterTaskDao.getTaskCountByCategory(categoryId)
}
