package com.zaltevik.cleanmyhouse.features.mastertask.edit

import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewMasterTaskViewModel(application: android.app.Application) : AndroidViewModel(application) {

    /**
     * A getter over the application, so the database never holds an activity context.
     */
    private val mContext get() = getApplication<android.app.Application>()

    private val db = AppDatabase.getInstance(mContext)

    val masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
    val categoryRepo   = CategoryRepository(db.categoryDao())
    val taskRepo       = TaskRepository(db.taskDao())

    /**
     * Checks for a deleted or existing duplicate of [newTask] before inserting.
     * Invokes the appropriate callback on the main thread:
     *   - [onDeleted]  – a soft-deleted match was found
     *   - [onExisting] – a live match was found
     *   - [onInserted] – no match found; the task was inserted successfully
     */
    fun checkAndInsertNewTask(
        newTask: MasterTask,
        onDeleted: (MasterTask) -> Unit,
        onExisting: (MasterTask) -> Unit,
        onInserted: () -> Unit
    ) {
        // Database work runs on IO and each callback is switched to Main. If the view model is
        // cleared first, the work is cancelled and no callback runs.
        viewModelScope.launch(Dispatchers.IO) {
            // Check for a soft-deleted match first
            val deleted = masterTaskRepo.findByNameCategoryDeleted(
                newTask.name ?: "", newTask.categoryId, 1
            )
            // The soft-deleted lookup comes first, so a name with both a deleted and a live row
            // reports onDeleted. A match with id 0 or below is treated as no match.
            if (deleted != null && deleted.id > 0) {
                withContext(Dispatchers.Main) { onDeleted(deleted) }
                return@launch
            }

            // Check for a live duplicate
            val existing = masterTaskRepo.findByNameCategoryDeleted(
                newTask.name ?: "", newTask.categoryId, 0
            )
            if (existing != null) {
                withContext(Dispatchers.Main) { onExisting(existing) }
                return@launch
            }

            // Safe to insert
            masterTaskRepo.insert(newTask)
            // Counts are refreshed after the insert, so they include the new task.
            categoryRepo.updateCategoryTaskCountsAndUsage(
                newTask.categoryId, null, taskRepo, masterTaskRepo, mContext
            )
            withContext(Dispatchers.Main) { onInserted() }
        }
    }

    /** Inserts [newTask] unconditionally. */
    fun insertTask(newTask: MasterTask, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            masterTaskRepo.insert(newTask)
            categoryRepo.updateCategoryTaskCountsAndUsage(
                newTask.categoryId, null, taskRepo, masterTaskRepo, mContext
            )
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    /**
     * Loads the master task with the given [taskId] on a background thread and
     * delivers the result to [onResult] on the main thread.
     */
    fun loadMasterTask(taskId: Int, onResult: (MasterTask?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val task = masterTaskRepo.getMasterTaskById(taskId)
            withContext(Dispatchers.Main) { onResult(task) }
        }
    }

    /**
     * Resolves which category should be pre-selected for the new/edit task screen.
     *
     * Resolution order:
     *   1. The [categoryId] passed in.
     *   2. The last-selected master-task category stored in the preferences.
     *   3. The first category in the database.
     *
     * Returns the resolved [Category] via [onResult], or null if none found.
     */
    fun resolveCategory(categoryId: Int?, onResult: (Category?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            var category: Category? = null
            var resolvedId: Int? = categoryId

            // 1. Try the ID passed in
            if (resolvedId != null && resolvedId != -1) {
                category = categoryRepo.getCategoryById(resolvedId)
                // A category with a null name counts as not found, and setting the id to -1 lets
                // the stored preference be tried next.
                if (category?.name == null) { category = null; resolvedId = -1 }
            }

            // 2. Fall back to the last-selected master-task category stored in prefs.
            if (resolvedId == null || resolvedId == -1) {
                val stored = UtilPreferenceService.getLastMasterCategoryId(mContext)
                if (stored != -1) {
                    category = categoryRepo.getCategoryById(stored)
                    if (category?.name == null) category = null
                }
            }

            // 3. Fall back to the first category in the database
            if (category == null) {
                val first = categoryRepo.getFirstCategoryId()
                if (first != -1) {
                    category = categoryRepo.getCategoryById(first!!)
                    if (category?.name == null) category = null
                }
            }

            withContext(Dispatchers.Main) { onResult(category) }
        }
    }

    /** Restores a soft-deleted task. */
    fun restoreDeletedTask(taskId: Int, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            masterTaskRepo.restoreDeleted(taskId)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    /**
     * Soft-deletes the master task and its associated template
     * (if any), then updates category counts.
     */
    fun softDeleteTask(task: MasterTask, context: Context, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            masterTaskRepo.softDelete(task.id)
            // A masterTaskId of -1 means there is no linked template to delete.
            if (task.masterTaskId != -1) {
                masterTaskRepo.softDeleteTemplate(task.masterTaskId)
            }
            categoryRepo.updateCategoryTaskCountsAndUsage(
                task.categoryId, null, taskRepo, masterTaskRepo, context
            )
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    /**
     * Persists changes to an existing task and updates category counts if the
     * category has changed.
     */
    fun updateExistingTask(
        editTask: MasterTask,
        originalCategoryId: Int,
        onComplete: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            masterTaskRepo.update(editTask)
            val newCategoryId = editTask.categoryId
            // Counts change only when the category changes. Both categories are refreshed because
            // the old one loses the task and the new one gains it.
            if (originalCategoryId != newCategoryId) {
                categoryRepo.updateCategoryTaskCountsAndUsage(
                    originalCategoryId, null, taskRepo, masterTaskRepo, mContext
                )
                categoryRepo.updateCategoryTaskCountsAndUsage(
                    newCategoryId, null, taskRepo, masterTaskRepo, mContext
                )
            }
            withContext(Dispatchers.Main) { onComplete() }
        }
    }
}
