package com.zaltevik.cleanmyhouse.features.taskhistory

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class TaskHistoryListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getInstance(application)
    private val masterTaskRepository = MasterTaskRepository(db.masterTaskDao())
    private val repository = TaskHistoryRepository(db.taskHistoryDao())

    private val taskRepository = TaskRepository(db.taskDao(), db.categoryDao(), db)
    private val categoryRepository = CategoryRepository(db.categoryDao())

    /**
     * Only the most recent id's flow is kept; asking for a different id replaces the cache.
     */
    private var cachedHistoryTaskId: Int? = null
    private var cachedFlow: Flow<List<TaskHistory>>? = null
    private var cachedJob: Job? = null

    fun getTaskHistories(historyTaskId: Int): Flow<List<TaskHistory>> {
        val cached = cachedFlow
        // Returning the cached flow for the same id avoids starting another eager collector in
        // viewModelScope on every call.
        if (cached != null && cachedHistoryTaskId == historyTaskId) return cached
        // Eagerly begins collecting at once and keeps going until the ViewModel is cleared or a
        // different id is requested; observers see an empty list until the first database emission.
        cachedJob?.cancel()
        val job = Job(viewModelScope.coroutineContext[Job])
        val flow = repository.getTaskHistoriesByHistoryTaskId(historyTaskId)
            .stateIn(viewModelScope + job, SharingStarted.Eagerly, emptyList())

        cachedHistoryTaskId = historyTaskId
        cachedFlow = flow
        cachedJob = job

        return flow
    }

    fun deleteTaskHistory(context: Context, taskHistoryId: Int, taskId: Int, historyTaskId: Int, taskHistoryType: String?, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The delete must run first so the recalculation and average below see only the
            // remaining history.
            repository.deleteById(taskHistoryId)
            // Recalculate category times and running average
            taskRepository.recalculateAfterHistoryChange(context, taskId, historyTaskId, repository, categoryRepository, masterTaskRepository)
            // Update average time for the task type
            taskRepository.updateTaskAverageTime(historyTaskId, repository)
            // If the one-time task is finished, offer to restore it
            val task = taskRepository.getTaskById(taskId)
            // Only tasks with a repeat number of exactly 0 are checked; a null repeat number skips
            // the restore prompt.
            if (task?.repeatNumber != null && task.repeatNumber == 0) {
                if (task.isFinished()) {
                    taskRepository.restoreTaskPrompt(context, task, categoryRepository, masterTaskRepository)
                }
            }
            // The result comes from the passed-in type, not the database; it is true only when the
            // deleted entry was a "C" entry.
            withContext(Dispatchers.Main) { onComplete(taskHistoryType == "C") }
        }
    }

    fun deleteAllTaskHistory(context: Context, taskId: Int, historyTaskId: Int, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteByHistoryTaskId(historyTaskId)
            // Recalculate category times and running average
            taskRepository.recalculateAfterHistoryChange(context, taskId, historyTaskId, repository, categoryRepository, masterTaskRepository)
            // Update average time for the task type
            taskRepository.updateTaskAverageTime(historyTaskId, repository)
            // If the one-time task is finished, reset its average time and offer to restore it
            val task = taskRepository.getTaskById(taskId)
            if (task?.repeatNumber != null && task.repeatNumber == 0) {
                if (task.isFinished()) {
                    // With no history left, the in-memory task's average is reset to 0 before it
                    // is passed to the restore prompt.
                    task.averageTimeSeconds = 0
                    taskRepository.restoreTaskPrompt(context, task, categoryRepository, masterTaskRepository)
                }
            }
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    fun updateTaskHistory(context: Context, taskHistory: TaskHistory, historyTaskId: Int, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.update(taskHistory)
            // A null task id throws here, after the update has already been written, so the
            // recalculation is skipped.
            val taskId = taskHistory.taskId!!
            // Recalculate category times and running average
            taskRepository.recalculateAfterHistoryChange(context, taskId, historyTaskId, repository, categoryRepository, masterTaskRepository)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    fun saveEditedTaskHistory(context: Context, taskHistory: TaskHistory, taskId: Int, historyTaskId: Int, hasTime: Boolean, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.update(taskHistory)
            // Recalculate category times and running average
            taskRepository.recalculateAfterHistoryChange(context, taskId, historyTaskId, repository, categoryRepository, masterTaskRepository)
            // The average time is recomputed only when the edit involves a time value.
            if (hasTime) {
                taskRepository.updateTaskAverageTime(historyTaskId, repository)
            }
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    // -------------------------------------------------------------------------
    // Fragment lifecycle helpers
    // -------------------------------------------------------------------------

    /** Loads the Task and its Category, then calls [onResult] on the main thread. */
    fun loadTask(taskId: Int, onResult: (Task?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val task = getTaskWithCategory(taskId)
            withContext(Dispatchers.Main) { onResult(task) }
        }
    }

    /**
     * Fetches the completed count, updates the task's average time, and calls [onResult]
     * with the completed count on the main thread.
     */
    fun loadResumeData(historyTaskId: Int, onResult: (Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only entries of type "C" are counted.
            val total = repository.getCompletedCountByHistoryTaskId(historyTaskId, "C")
            // Loading resume data also rewrites the stored average time as a side effect.
            taskRepository.updateTaskAverageTime(historyTaskId, repository)
            withContext(Dispatchers.Main) { onResult(total) }
        }
    }

    // -------------------------------------------------------------------------
    // Shared helpers
    // -------------------------------------------------------------------------

    suspend fun getTaskWithCategory(taskId: Int): Task? {
        val task = taskRepository.getTaskById(taskId) ?: return null
        val category = categoryRepository.getCategoryById(task.categoryId)
        // If the category is not found, task.category keeps whatever value it already had.
        if (category != null) {
            task.category = category
        }
        return task
    }
}
