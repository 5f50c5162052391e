/*
 * Backs the archive screen's list of finished tasks. loadFinishedTasks fetches tasks with finished
 * flag 1 and filters them by name. It then attaches categories, using a per-ViewModel cache,
 * collapses sibling tasks and publishes the result through finishedTasks. The delete and restore
 * actions run on the IO dispatcher, recompute the affected category's counts and then call
 * loadFinishedTasks from the main thread. The published list therefore only changes through that
 * reload.
 */
package com.zaltevik.cleanmyhouse.features.archive

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArchiveListViewModel(application: Application) : AndroidViewModel(application) {
    private val taskRepository: TaskRepository
    private val categoryRepository: CategoryRepository
    private val masterTaskRepository: MasterTaskRepository
    private val taskHistoryRepository: TaskHistoryRepository
    
    private val _finishedTasks = MutableStateFlow<List<Task>>(emptyList())
    val finishedTasks: StateFlow<List<Task>> = _finishedTasks.asStateFlow()
    
    /**
     * Entries are only added, never removed in this class, so a category keeps its first fetched
     * copy for the ViewModel's lifetime.
     */
    private var categoryCache = mutableMapOf<Int, Category>()
    
    init {
        val database = AppDatabase.getInstance(application)
        taskRepository = TaskRepository(database.taskDao(), database.categoryDao())
        categoryRepository = CategoryRepository(database.categoryDao())
        masterTaskRepository = MasterTaskRepository(database.masterTaskDao())
        taskHistoryRepository = TaskHistoryRepository(database.taskHistoryDao())
    }
    
    /**
     * Groups tasks by parent id, falling back to the task's own id, joined with timeOfDay. For
     * example, tasks with parent 5 and time "am" share the key "5_am". Each group keeps one task,
     * the one with the smallest nextDateSaving by string comparison. A null date counts as an
     * empty string, so it wins over any dated task. Groups come out in the order their first task
     * appeared, since mutableMapOf preserves insertion order.
     */
    private fun filterSiblingTasks(tasks: List<Task>): List<Task> {
        val result = mutableListOf<Task>()
        val grouped = mutableMapOf<String, MutableList<Task>>()
        
        for (task in tasks) {
            val parentId = task.parentTaskId ?: task.id
            val timeOfDay = task.timeOfDay ?: ""
            val key = "${parentId}_${timeOfDay}"
            grouped.getOrPut(key) { mutableListOf() }.add(task)
        }
        
        for (groupTasks in grouped.values) {
            if (groupTasks.size <= 1) {
                result.addAll(groupTasks)
            } else {
                val earliest = groupTasks.minByOrNull { it.nextDateSaving ?: "" }
                earliest?.let { result.add(it) }
            }
        }
        
        return result
    }
    
    /**
     * Null lookups are not cached, so an unknown id reaches the repository on every call.
     */
    private suspend fun getCategoryById(id: Int): Category? {
        categoryCache[id]?.let { return it }
        
        val category = categoryRepository.getCategoryById(id)
        category?.let { categoryCache[id] = it }
        return category
    }
    
    /**
     * A task with a historyTaskId takes its history rows and every task sharing that id with it.
     * Otherwise only this task row is removed. context must be non-null, or the !! throws inside
     * the coroutine before the reload runs.
     */
    fun deleteTask(task: Task, searchFilter: String?, context: Context?) {
        viewModelScope.launch(Dispatchers.IO) {
            val historyTaskId = task.historyTaskId
            if (historyTaskId == null) {
                // 兜底：没有historyTaskId
                taskRepository.deleteById(task.id)
            } else {
                // 正常情况：删除同组所有任务和历史
                taskHistoryRepository.deleteByHistoryTaskId(historyTaskId)
                taskRepository.deleteByHistoryTaskId(historyTaskId)
            }
            categoryRepository.updateCategoryTaskCountsAndUsage(
                task.categoryId,
                null,
                taskRepository,
                masterTaskRepository,
                context!!
            )
            // loadFinishedTasks only launches another coroutine, so this switch just starts the
            // refresh; it does not wait for the new list.
            withContext(Dispatchers.Main) {
                loadFinishedTasks(searchFilter)
            }
        }
    }
    
    fun restoreTask(task: Task, searchFilter: String?, context: Context?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A task without a historyTaskId is silently left unchanged and no reload happens.
            val historyTaskId = task.historyTaskId ?: return@launch
            
            // 1. 更新任务的完成状态，不删除历史记录
            taskRepository.updateFinishedByHistoryTaskId(historyTaskId, 0)
            
            // 2. 更新分类的任务数和使用频率
            categoryRepository.updateCategoryTaskCountsAndUsage(
                task.categoryId,
                null,
                taskRepository,
                masterTaskRepository,
                context!!
            )
            
            // 3. 重新加载数据
            withContext(Dispatchers.Main) {
                loadFinishedTasks(searchFilter)
            }
        }
    }
    
    /**
     * Runs the same delete-and-recount steps as deleteTask once per task, so category counts are
     * recomputed after each deletion, not once at the end.
     */
    fun deleteTasks(tasks: List<Task>, searchFilter: String?, context: Context?, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            for (task in tasks) {
                val historyTaskId = task.historyTaskId
                if (historyTaskId != null) {
                    taskHistoryRepository.deleteByHistoryTaskId(historyTaskId)
                    taskRepository.deleteByHistoryTaskId(historyTaskId)
                } else {
                    taskRepository.deleteById(task.id)
                }
                categoryRepository.updateCategoryTaskCountsAndUsage(
                    task.categoryId,
                    null,
                    taskRepository,
                    masterTaskRepository,
                    context!!
                )
            }
            withContext(Dispatchers.Main) {
                // onComplete runs before the reload has even been launched, so the list may still
                // hold the deleted tasks when it is called.
                onComplete()
                loadFinishedTasks(searchFilter)
            }
        }
    }
    
    fun loadFinishedTasks(searchFilter: String? = null) {
        viewModelScope.launch {
            val tasks = taskRepository.getTasksByFinishedSorted(1)
            // 先筛选
            val filteredTasks = if (!searchFilter.isNullOrEmpty()) {
                // With a filter set, tasks with a null name are dropped; the match ignores case.
                tasks.filter { it.name?.contains(searchFilter, ignoreCase = true) == true }
            } else {
                tasks
            }
            
            // 收集 category 到 task 中
            for (task in filteredTasks) {
                // Mutates the repository's task objects in place; a task whose category is not
                // found keeps whatever category it already had.
                getCategoryById(task.categoryId)?.let { category ->
                    task.category = category
                }
            }
            
            // 再筛选 similar task，只显示时间最早的
            val filteredTasksSorted = filterSiblingTasks(filteredTasks)
            _finishedTasks.value = filteredTasksSorted
        }
    }
}
