package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.dao.CategoryDao
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import com.zaltevik.cleanmyhouse.data.entities.toEntity
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChangeLogHelper
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Repository for category data access.
 *
 * @param categoryDao The underlying DAO.
 */
class CategoryRepository(private val categoryDao: CategoryDao) {

    /** All categories as domain models. */
    fun getAllCategories(): Flow<List<Category>> = categoryDao.getAllCategories().map { entities ->
        entities.map { it.toDomain() }
    }

    /** All categories in sort order, for the category chooser. */
    @get:JvmName("allCategoriesFlow")
    val allCategories: Flow<List<Category>>
        get() = getAllCategories()

    /** Suspend: the categories selected in the task filter, in sort order. */
    suspend fun getCategoriesFilteredList(): List<Category>? = getAllCategoriesList().filter { it.selectedBoolean }

    suspend fun getAllCategoriesByNameList(): List<Category> = categoryDao.getAllCategoriesByNameList().map { it.toDomain() }

    /** Suspend: all categories as list of domain models. */
    suspend fun getAllCategoriesList(): List<Category> = categoryDao.getAllCategoriesList().map { it.toDomain() }

    /** Suspend: all category IDs. */
    suspend fun getAllCategoryIds(): List<Int> = categoryDao.getAllCategoryIds()

    /**
     * Inserts a category.
     *
     * @param category The category to insert.
     * @return The row ID of the inserted category.
     */
    suspend fun insert(category: Category): Long {
        // Stamped before toEntity so the inserted row carries it. The returned row id is narrowed
        // to Int for the change log.
        category.updatedAt = System.currentTimeMillis()
        val id = categoryDao.insert(category.toEntity())
        ChangeLogHelper.logInsert(
            "CATEGORY",
            id.toInt(),
            category.name
        )
        return id
    }

    suspend fun deleteById(id: Int) {
        // The row is read before deleting so its name can still be logged. If no row existed, the
        // delete is still logged with a null name.
        val entity = categoryDao.getCategoryById(id)
        categoryDao.deleteById(id)
        val name = entity?.name
        ChangeLogHelper.logDelete(
            "CATEGORY",
            id,
            name
        )
    }

    suspend fun deleteAll() {
        categoryDao.deleteAll()
    }

    suspend fun getCategoryById(id: Int): com.zaltevik.cleanmyhouse.data.model.Category? =
        categoryDao.getCategoryById(id)?.toDomain()

    // ==================== Sort / ordering ====================

    suspend fun getNextSortOrder(): Int = (categoryDao.getMaxSortOrder() ?: -1) + 1

    // ==================== Filter list ====================

    suspend fun getSelectedFilters(taskType: Int): List<com.zaltevik.cleanmyhouse.data.model.Category> =
        categoryDao.getSelectedFilters(taskType).map { it.toDomain() }

    suspend fun getSelectedMasterListFilters(taskType: Int): List<com.zaltevik.cleanmyhouse.data.model.Category> =
        categoryDao.getSelectedMasterListFilters(taskType).map { it.toDomain() }

    suspend fun enableCategoryFilter(categoryId: Int) {
        categoryDao.enableCategoryFilter(categoryId)
    }

    suspend fun clearFilters() {
        categoryDao.clearFilters()
    }

    suspend fun isFiltered(taskType: Int): Boolean {
        val unselected = categoryDao.getUnselectedFilters(taskType)
        val selected = categoryDao.getSelectedFilters(taskType)
        // A list counts as filtered only when some categories are selected and others are not;
        // with all selected or none selected no clause is needed.
        return selected.isNotEmpty() && unselected.isNotEmpty()
    }

    // ==================== Master list filter ====================

    suspend fun clearMasterListFilters() {
        categoryDao.clearMasterListFilters()
    }

    suspend fun isMasterListFiltered(taskType: Int): Boolean {
        val unselected = categoryDao.getUnselectedMasterListFilters(taskType)
        val selected = categoryDao.getSelectedMasterListFilters(taskType)
        return selected.isNotEmpty() && unselected.isNotEmpty()
    }

    // ==================== Reset ====================

    suspend fun resetFilters() {
        categoryDao.resetFilters()
    }

    suspend fun resetMasterListFilters() {
        categoryDao.resetMasterListFilters()
    }

    // ==================== Lookup ====================

    suspend fun getCategoryIdByName(name: String?): Int = getCategoryByName(name ?: "")?.id ?: -1

    /**
     * -1 when there are no categories.
     */
    suspend fun getFirstCategoryId(): Int = categoryDao.getFirstCategoryId() ?: -1

    // ==================== Empty categories ====================

    suspend fun selectEmptyCategories() {
        // Updates both the task list and the master list.
        categoryDao.selectEmptyCategories()
        categoryDao.selectEmptyMasterListCategories()
    }

    suspend fun getCategoryByName(name: String): com.zaltevik.cleanmyhouse.data.model.Category? =
        categoryDao.getCategoryByName(name)?.toDomain()

    // ==================== Filter SQL building ====================

    /**
     * Builds the SQL fragment " and category_id in (1, 2, 3)" for the selected categories
     * and stores it in the "category_filter" preference.
     *
     * @param context Context used to store the filter preference.
     * @param taskType The task type key.
     * @param categoryId Value passed to the filter queries; must not be null.
     * @return The SQL WHERE clause fragment, or an empty string when not filtered.
     */
    suspend fun getCategoryFilter(context: android.content.Context, taskType: String, categoryId: Int?): String {
        val isMasterTask = (taskType == "category_master_task_selected")
        // categoryId is passed as the task type argument of the filter queries, and the !! throws
        // NullPointerException when it is null.
        val isFiltered = if (!isMasterTask) isFiltered(categoryId!!) else isMasterListFiltered(categoryId!!)
        
        var filter = ""
        if (!isFiltered) {
            // The empty string is stored as well, so an earlier saved filter does not stay active.
            UtilPreferenceService.setStringPreferences(context, "category_filter", filter)
            return filter
        }

        val categories = if (!isMasterTask) getSelectedFilters(categoryId) else getSelectedMasterListFilters(categoryId)
        if (categories.isNotEmpty()) {
            // Builds a fragment meant to be appended to an existing WHERE clause, e.g. ids 1, 2
            // and 3 give " and category_id in (1, 2, 3)". If no selected category comes back, the
            // stored filter stays empty.
            filter = " and category_id in ("
            for (i in categories.indices) {
                filter += categories[i].id
                if (i != categories.size - 1) {
                    filter += ", "
                } else {
                    filter += ")"
                }
            }
        }
        UtilPreferenceService.setStringPreferences(context, "category_filter", filter)
        return filter
    }

    // ==================== Category Update Logic ====================

    /**
     * Updates a category and logs the changed fields.
     *
     * @param category The category to update.
     */
    suspend fun update(category: Category) {
        // The old row is read before the write so the field diff can be logged. With no old row
        // the update still runs but nothing is logged.
        val oldEntity = categoryDao.getCategoryById(category.id)
        // Stamped before toEntity so both the stored row and the logged diff carry the new time.
        category.updatedAt = System.currentTimeMillis()
        val newEntity = category.toEntity()
        categoryDao.update(newEntity)
        if (oldEntity == null) return
        val id = category.id
        val name = category.name
        val oldFields = ChangeLogHelper.categoryFields(oldEntity)
        val newFields = ChangeLogHelper.categoryFields(newEntity)
        ChangeLogHelper.logEntityDiff(
            "CATEGORY",
            id,
            name,
            oldFields,
            newFields
        )
    }

    /**
     * Updates task and master task counts for a category and then updates its usage.
     *
     * @param categoryId The category ID.
     * @param category The category object (optional, will be found if null).
     * @param taskRepository The TaskRepository instance used to count tasks.
     * @param masterTaskRepository The MasterTaskRepository instance used to count master tasks.
     * @param context The context used for the usage update.
     */
    suspend fun updateCategoryTaskCountsAndUsage(
        categoryId: Int,
        category: com.zaltevik.cleanmyhouse.data.model.Category?,
        taskRepository: TaskRepository,
        masterTaskRepository: MasterTaskRepository,
        context: android.content.Context?
    ) {
        // Ids of zero or below are ignored, as are ids with no stored category.
        if (categoryId <= 0) return
        
        val cat = category ?: getCategoryById(categoryId) ?: return
        
        val taskCount = taskRepository.getTaskCountByCategoryAndFinished(categoryId, 0)
        val mtCategoryCount = masterTaskRepository.getTaskCountByCategory(categoryId)
        val finishedTaskCount = taskRepository.getTaskCountByCategoryAndFinished(categoryId, 1)
        
        // Each branch also copies every count checked after it, so one write covers all fields
        // that differ, and nothing is written when all three already match.
        if (cat.taskCount != taskCount) {
            cat.taskCount = taskCount
            cat.masterTaskCount = mtCategoryCount
            cat.finishedTaskCount = finishedTaskCount
            update(cat)
        } else if (cat.masterTaskCount != mtCategoryCount) {
            cat.masterTaskCount = mtCategoryCount
            cat.finishedTaskCount = finishedTaskCount
            update(cat)
        } else if (cat.finishedTaskCount != finishedTaskCount) {
            cat.finishedTaskCount = finishedTaskCount
            update(cat)
        }
        
        // Runs even when the counts were unchanged; it reloads the category, so it sees any count
        // just written.
        updateCategoryUsage(categoryId, context)
    }

    /**
     * Updates task and master task counts for all categories and then updates their usage.
     *
     * @param taskRepository The TaskRepository instance.
     * @param masterTaskRepository The MasterTaskRepository instance.
     * @param context The context used for the usage update.
     */
    suspend fun updateAllCategoryTaskCountsAndUsage(
        taskRepository: TaskRepository,
        masterTaskRepository: MasterTaskRepository,
        context: android.content.Context
    ) {
        val categories = getAllCategoryIds()
        for (id in categories) {
            updateCategoryTaskCountsAndUsage(id, null, taskRepository, masterTaskRepository, context)
        }
    }

    /**
     * Updates the usage flags for a single category.
     *
     * @param categoryId The category ID.
     * @param context The context used to check premium features.
     */
    suspend fun updateCategoryUsage(categoryId: Int, context: android.content.Context?): com.zaltevik.cleanmyhouse.data.model.Category? {
        if (categoryId <= 0) return null
        val category = getCategoryById(categoryId) ?: return null
        
        // A category with a null name is returned unchanged and never written.
        if (category.name != null) {
            var updated = false
            if (UtilPreferenceService.hasPremiumFeatures(context)) {
                val taskCat = category.taskCount
                val masterCat = category.masterTaskCount
                val targetUse: Int
                val targetSelected: Boolean
                val targetMasterSelected: Boolean
                when {
                    // Use codes: 0 when both lists have tasks, 1 for tasks only, 2 for master
                    // tasks only, 3 for neither. Each list is selected only when it has tasks.
                    taskCat > 0 && masterCat > 0 -> {
                        targetUse = 0; targetSelected = true; targetMasterSelected = true
                    }
                    taskCat > 0 && masterCat == 0 -> {
                        targetUse = 1; targetSelected = true; targetMasterSelected = false
                    }
                    taskCat == 0 && masterCat > 0 -> {
                        targetUse = 2; targetSelected = false; targetMasterSelected = true
                    }
                    else -> {
                        targetUse = 3; targetSelected = false; targetMasterSelected = false
                    }
                }
                // Selection flags are overwritten only when the use code changes, so selections
                // changed elsewhere survive while the code stays the same.
                if (category.use != targetUse) {
                    category.use = targetUse
                    category.setSelected(targetSelected)
                    category.setMasterListSelected(targetMasterSelected)
                    updated = true
                }
            } else {
                // Without premium features every named category is forced to use 1: selected in
                // the task list, not in the master list.
                if (category.use != 1) {
                    category.use = 1
                    category.setSelected(true)
                    category.setMasterListSelected(false)
                    updated = true
                }
            }
            if (updated) {
                update(category)
            }
        }
        return category
    }

    /**
     * Updates usage flags for all categories.
     *
     * @param context The context used to check premium features.
     */
    suspend fun updateCategoryUsageAll(context: android.content.Context) {
        for (id in getAllCategoryIds()) {
            updateCategoryUsage(id, context)
        }
    }

}
