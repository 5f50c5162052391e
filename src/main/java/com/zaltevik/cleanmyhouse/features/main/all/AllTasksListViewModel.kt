package com.zaltevik.cleanmyhouse.features.main.all

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllTasksListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getInstance(application)
    private val taskRepo = TaskRepository(db.taskDao(), db.categoryDao(), db)
    private val categoryRepo = CategoryRepository(db.categoryDao())
    private val masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
    private val taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())

    private val utilDateService = UtilDateService()

    private val filterState = MutableStateFlow(AllTasksFilterState())

    /**
     * Categories by id, so each list emission does not look every category up again. Cleared on
     * resume, since categories may have been edited elsewhere.
     */
    private val categoryCache = mutableMapOf<Int, Category>()

    /**
     * The task (or tasks, in multi-select) the date picker will complete; set before the picker is
     * shown and cleared once used.
     */
    var pendingDatePickerTask: Task? = null
    var pendingDatePickerTasks: List<Task>? = null

    /**
     * The active, unfinished tasks with their category, sorted by name. Nothing is emitted until
     * refreshFilters has run once, so the screen never shows an unfiltered list first.
     */
    val tasks: Flow<List<Task>> = taskRepo.activeNonFinishedTasks
        .combine(filterState.filter { it.initialised }) { allTasks, filter ->
            val search = filter.searchFilter
            val categoryIds = filter.categoryFilterIds
            val result = allTasks.filter { task ->
                (search.isNullOrEmpty() || task.name?.contains(search, ignoreCase = true) == true) &&
                    (categoryIds == null || task.categoryId in categoryIds)
            }.sortedBy { it.name?.lowercase() }
            for (task in result) {
                task.category = getCategoryById(task.categoryId)
            }
            result
        }
        .flowOn(Dispatchers.IO)

    private suspend fun getCategoryById(id: Int): Category? {
        categoryCache[id]?.let { return it }
        val category = categoryRepo.getCategoryById(id)
        category?.let { categoryCache[id] = it }
        return category
    }

    fun clearCategoryCache() {
        categoryCache.clear()
    }

    /**
     * Reads the category filter and takes the current search text. The category filter is the one
     * the main screen's filter drawer sets; with all or no categories selected it is off.
     */
    fun refreshFilters(curFilter: String?, isFreeUser: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val categoryIds = if (categoryRepo.isFiltered(2)) {
                categoryRepo.getSelectedFilters(2).map { it.id }.toSet()
            } else {
                null
            }
            filterState.update {
                it.copy(
                    initialised = true,
                    searchFilter = if (curFilter.isNullOrEmpty()) null else curFilter,
                    categoryFilterIds = categoryIds,
                )
            }
        }
    }

    fun isFiltered(): Boolean = filterState.value.categoryFilterIds != null

    fun setSearchFilter(searchFilter: String?) {
        filterState.update { it.copy(searchFilter = searchFilter) }
    }

    /**
     * Completes the task on [date] as the Today screen does: a history row, new dates, auto-finish
     * of a one-off task. A second completion on the same day is refused with a message and
     * [onDone] does not run.
     */
    fun markTaskCompleted(context: Context, task: Task, date: String, onDone: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val updatedTask = taskRepo.markCompleted(
                context = context,
                taskId = task.id,
                historyTaskId = task.historyTaskId ?: task.id,
                completedDate = date,
                taskHistoryRepo = taskHistoryRepo,
                categoryRepo = categoryRepo,
                masterTaskRepo = masterTaskRepo,
            )
            if (updatedTask == null) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, R.string.task_already_completed_today, Toast.LENGTH_SHORT).show()
                }
                return@launch
            }
            if (updatedTask.repeatNumber == 0 &&
                UtilPreferenceService.getBooleanDefaultPreferences(context, "prefs_auto_finish", true)
            ) {
                taskRepo.finishTask(context, updatedTask, categoryRepo, masterTaskRepo)
            }
            dismissIfNothingToday(context)
            withContext(Dispatchers.Main) { onDone() }
        }
    }

    fun skipTask(context: Context, task: Task, onDone: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            taskRepo.skipTaskNew(
                context,
                taskId = task.id,
                skippedDate = utilDateService.getCurrentDate(),
                taskHistoryRepo = taskHistoryRepo,
                categoryRepo = categoryRepo,
                masterTaskRepo = masterTaskRepo,
            )
            withContext(Dispatchers.Main) { onDone() }
        }
    }

    /**
     * Dismisses the daily reminder once no task is left to do today.
     */
    fun dismissNotificationIfEmpty(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            dismissIfNothingToday(context)
        }
    }

    private suspend fun dismissIfNothingToday(context: Context) {
        if (taskRepo.getTodayTaskCount(context, categoryRepo) == 0) {
            UtilStaticService.dismissNotification(context)
        }
    }
}
