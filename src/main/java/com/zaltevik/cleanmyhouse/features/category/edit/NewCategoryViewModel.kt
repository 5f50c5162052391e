/*
 * Backs the screen that creates and edits a category, and clears its tasks. Each public method
 * launches a coroutine on Dispatchers.IO in viewModelScope and writes through the category,
 * master-task and task repositories. It then calls
 * categoryRepository.updateCategoryTaskCountsAndUsage for the affected category id, and only after
 * that hands its result to the callback on Dispatchers.Main. The callbacks run only while
 * viewModelScope is active, so work cancelled when the ViewModel is cleared never reports back.
 */
package com.zaltevik.cleanmyhouse.features.category.edit

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewCategoryViewModel(application: Application) : AndroidViewModel(application) {
    private val categoryRepository: CategoryRepository
    private val masterTaskRepository: MasterTaskRepository
    private val taskRepository: TaskRepository

    /**
     * All three repositories wrap DAOs from the same AppDatabase instance, so the methods below
     * read and write one database.
     */
    init {
        val db = AppDatabase.getInstance(application)
        categoryRepository = CategoryRepository(db.categoryDao())
        masterTaskRepository = MasterTaskRepository(db.masterTaskDao())
        taskRepository = TaskRepository(db.taskDao())
    }

    fun loadCategory(categoryId: Int, context: Context?, onResult: (Category?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The update runs before getCategoryById, so the Category passed to onResult is read
            // after it finishes; onResult gets null when no row matches categoryId.
            categoryRepository.updateCategoryTaskCountsAndUsage(
                categoryId,
                null,
                taskRepository,
                masterTaskRepository,
                context
            )
            val result = categoryRepository.getCategoryById(categoryId)
            withContext(Dispatchers.Main) {
                onResult(result)
            }
        }
    }

    fun insertCategory(category: Category, context: Context?, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The sort order is set before the insert, so the stored row already holds it.
            category.sortOrder = categoryRepository.getNextSortOrder()
            // Filters are reset only when isFiltered(2) returns false; the new category is then
            // stored with selected = 1.
            if (!categoryRepository.isFiltered(2)) categoryRepository.resetFilters()
            category.selected = 1
            // The Long row id returned by insert is narrowed with toInt, and this id is the one
            // passed to the update call below.
            val id = categoryRepository.insert(category).toInt()

            val categoryName = category.name
            // Master tasks with this name are linked to the id found by a lookup by name. The step
            // is skipped when the name is null or no category matches.
            if (categoryName != null) {
                val repoCategory = categoryRepository.getCategoryByName(categoryName)
                if (repoCategory != null) {
                    masterTaskRepository.setCategoryId(categoryName, repoCategory.id)
                }
            }

            categoryRepository.updateCategoryTaskCountsAndUsage(
                id,
                null,
                taskRepository,
                masterTaskRepository,
                context
            )
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }

    fun updateCategory(
        category: Category,
        oldCategoryName: String?,
        context: Context?,
        onComplete: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The row is written first. Master tasks are renamed only when both names are
            // non-null, even if the two names are equal.
            categoryRepository.update(category)
            val newCategoryName = category.name
            if (oldCategoryName != null && newCategoryName != null) {
                masterTaskRepository.updateCategoryName(oldCategoryName, newCategoryName)
            }
            categoryRepository.updateCategoryTaskCountsAndUsage(
                category.id,
                null,
                taskRepository,
                masterTaskRepository,
                context
            )
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }

    fun deleteTasksByCategory(categoryId: Int, context: Context?, onResult: (Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            taskRepository.deleteByCategoryId(categoryId)
            categoryRepository.updateCategoryTaskCountsAndUsage(
                categoryId,
                null,
                taskRepository,
                masterTaskRepository,
                context
            )
            // The count is taken after the delete and the update, for finished value 0; a negative
            // count is reported as 0, so -1 becomes 0.
            val remaining = taskRepository.getTaskCountByCategoryAndFinished(categoryId, 0)
            withContext(Dispatchers.Main) {
                onResult(if (remaining < 0) 0 else remaining)
            }
        }
    }

    fun deleteFinishedTasksByCategory(
        categoryId: Int,
        context: Context?,
        onResult: (Int) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            taskRepository.deleteFinishedByCategoryId(categoryId)
            categoryRepository.updateCategoryTaskCountsAndUsage(
                categoryId,
                null,
                taskRepository,
                masterTaskRepository,
                context
            )
            // Same as above, but the count uses finished value 1, the value this method deleted.
            val remaining = taskRepository.getTaskCountByCategoryAndFinished(categoryId, 1)
            withContext(Dispatchers.Main) {
                onResult(if (remaining < 0) 0 else remaining)
            }
        }
    }

    fun deleteMasterTasksByCategory(
        categoryId: Int,
        categoryName: String?,
        context: Context?,
        onResult: (Int) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Master tasks are removed by id here, and templates are soft-deleted by name below.
            // When categoryName is null, only the id-based delete runs.
            masterTaskRepository.deleteByCategoryId(categoryId)
            if (categoryName != null) {
                masterTaskRepository.softDeleteTemplatesByCategoryName(categoryName)
            }
            categoryRepository.updateCategoryTaskCountsAndUsage(
                categoryId,
                null,
                taskRepository,
                masterTaskRepository,
                context
            )
            // The count comes from the master-task repository after both deletes, and a negative
            // value is clamped to 0.
            val remaining = masterTaskRepository.getTaskCountByCategory(categoryId)
            withContext(Dispatchers.Main) {
                onResult(if (remaining < 0) 0 else remaining)
            }
        }
    }
}
