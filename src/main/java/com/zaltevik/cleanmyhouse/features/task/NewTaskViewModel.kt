/*
 * Backs the task create and edit screen. Each public operation launches on viewModelScope with the
 * IO dispatcher, calls the task, category, master-task and history repositories, and then passes
 * its result or completion to a callback on the main dispatcher. All four repositories wrap DAOs
 * from the single AppDatabase instance obtained at construction. Creating a task takes two writes:
 * an insert to get the generated id, then updateAndRefreshCategory to store that id as the task's
 * parent and history links and refresh category data. Because the work runs in viewModelScope, it
 * is cancelled when the ViewModel is cleared, and pending callbacks then do not fire.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewTaskViewModel(application: Application) : AndroidViewModel(application) {

    val categoryRepo: CategoryRepository
    val taskRepo: TaskRepository
    val masterTaskRepo: MasterTaskRepository
    val taskHistoryRepo: TaskHistoryRepository
    /**
     * This is initialized before the init block, so the repositories below can use it. mContext
     * has no backing field and reads getApplication(), which the superclass constructor has
     * already set, so using it here ahead of its declaration works.
     */
    private val db = AppDatabase.getInstance(mContext)

    val mContext: Application
        get() = getApplication()

    init {
        categoryRepo = CategoryRepository(db.categoryDao())
        taskRepo = TaskRepository(db.taskDao())
        masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
        taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())
    }

    /**
     * Fetches one task by id off the main thread; onResult receives null when the repository finds
     * none.
     */
    fun loadTask(taskId: Int, onResult: (Task?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val task = taskRepo.getTaskById(taskId)
            withContext(Dispatchers.Main) { onResult(task) }
        }
    }

    /**
     * Returns every task that shares the given history id, which is the group that insertNewTasks
     * links together.
     */
    fun loadLinkedTasks(historyTaskId: Int, onResult: (List<Task>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val tasks = taskRepo.getTasksByHistoryTaskId(historyTaskId)
            withContext(Dispatchers.Main) { onResult(tasks) }
        }
    }

    /**
     * Looks up the category to preselect and passes its id, or null when none matches.
     * Without a category id only categories that have tasks are considered.
     */
    fun resolveCategory(categoryId: Int?, onResult: (Int?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null list from the repository is treated as empty, so onResult gets null rather
            // than the call failing.
            var categories = categoryRepo.getCategoriesFilteredList().orEmpty()
            if (categoryId == null) {
                categories = categories.filter { (it.taskCount ?: 0) > 0 }
            }
            // With an id, this picks the first category whose id matches; for example, categoryId
            // 4 picks category 4 even if its taskCount is 0. Without an id, it picks the first
            // remaining category, which is the first with at least one task, and a null taskCount
            // counts as 0.
            val match = categories.firstOrNull { categoryId == null || it.id == categoryId }
            withContext(Dispatchers.Main) {
                onResult(match?.id)
            }
        }
    }

    fun updateTask(editTask: Task, originalCategoryId: Int, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Saves the edited task and refreshes its current category. The next line then
            // recounts the category the task had before, so moving a task between categories
            // updates both.
            taskRepo.updateAndRefreshCategory(editTask, categoryRepo, masterTaskRepo, mContext)
            categoryRepo.updateCategoryTaskCountsAndUsage(originalCategoryId, null, taskRepo, masterTaskRepo, mContext)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    fun checkAndInsertNewTask(
        newTask: Task,
        onExistsFinished: (Task) -> Unit,
        onExistsActive: (Task) -> Unit,
        onInserted: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The name must be non-null or this throws. Finished matches are checked before active
            // ones, so a name present in both states reports onExistsFinished. A result with id 0
            // or less is treated as no match.
            val finishedTask = taskRepo.findTaskByNameCategoryFinished(newTask.name!!, newTask.categoryId, 1)
            if (finishedTask != null && finishedTask.id > 0) {
                withContext(Dispatchers.Main) { onExistsFinished(finishedTask) }
                return@launch
            }

            val existing = taskRepo.findTaskByNameCategoryFinished(newTask.name!!, newTask.categoryId, 0)
            if (existing != null && existing.id > 0) {
                withContext(Dispatchers.Main) { onExistsActive(existing) }
                return@launch
            }

            // The id is known only after the insert, so the row is first written without links and
            // then updated with parentTaskId and historyTaskId set to its own id. For example,
            // generated id 42 gives id, parentTaskId and historyTaskId all 42. The Long id is
            // narrowed to Int.
            val idLong = taskRepo.insert(newTask)
            val generatedId = idLong.toInt()
            newTask.id = generatedId
            newTask.parentTaskId = generatedId
            newTask.historyTaskId = generatedId
            taskRepo.updateAndRefreshCategory(newTask, categoryRepo, masterTaskRepo, mContext)
            // Enables the filter for the new task's category once the row and its links are
            // stored.
            categoryRepo.enableCategoryFilter(newTask.categoryId)
            withContext(Dispatchers.Main) { onInserted() }
        }
    }

    /**
     * Checks finished tasks first, then active. Invokes the matching callback.
     */
    fun checkDuplicateTask(
        taskName: String,
        categoryId: Int,
        onExistsFinished: (Task) -> Unit,
        onExistsActive: (Task) -> Unit,
        onNoDuplicate: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the same lookup order as checkAndInsertNewTask but writes nothing, leaving any
            // insert to the caller.
            val finishedExisting = taskRepo.findTaskByNameCategoryFinished(taskName, categoryId, 1)
            if (finishedExisting != null && finishedExisting.id > 0) {
                withContext(Dispatchers.Main) { onExistsFinished(finishedExisting) }
                return@launch
            }
            val active = taskRepo.findTaskByNameCategoryFinished(taskName, categoryId, 0)
            if (active != null && active.id > 0) {
                withContext(Dispatchers.Main) { onExistsActive(active) }
            } else {
                withContext(Dispatchers.Main) { onNoDuplicate() }
            }
        }
    }

    /**
     * Sets finished=false on the finished task with this name and enables its category filter.
     * Invokes onComplete on the main thread when done.
     */
    fun restoreFinishedTask(taskName: String, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Matches by name only, not by category; onComplete runs whether or not a finished
            // task was found.
            val finishedTask = taskRepo.findFinishedTaskByName(taskName)
            if (finishedTask != null) {
                finishedTask.setFinished(false)
                taskRepo.update(finishedTask)
                categoryRepo.enableCategoryFilter(finishedTask.categoryId)
            }
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    suspend fun getLastDateInternal(historyTaskId: Int): String {
        // Returns the completedDateSaving of the last history entry for the group, or the literal
        // "Never" when there is no entry or its date is null. The function suspends instead of
        // launching, so callers need a coroutine.
        var lastDate = taskHistoryRepo.getLastTaskHistoryByHistoryTaskId(historyTaskId)?.completedDateSaving ?: "Never"
        if (lastDate != "Never") return lastDate

        lastDate = taskHistoryRepo.getLastTaskHistoryByHistoryTaskId(historyTaskId)?.completedDateSaving ?: "Never"
        return lastDate
    }

    fun finishTask(task: Task, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Persists the task with whatever finished state the caller set and refreshes its
            // category; no other category is recounted here.
            taskRepo.updateAndRefreshCategory(task, categoryRepo, masterTaskRepo, mContext)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    /** Updates each of the given tasks and refreshes its category. */
    fun updateMultipleTasks(tasks: List<Task>, context: Context, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Tasks are saved one after another, and onComplete fires only after the last one. An
            // empty list just calls onComplete.
            for (task in tasks) {
                taskRepo.updateAndRefreshCategory(task, categoryRepo, masterTaskRepo, mContext)
            }
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    /**
     * Follows the same insert-then-link sequence as the insert branch of checkAndInsertNewTask,
     * without the duplicate checks.
     */
    fun insertSingleTask(newTask: Task, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val idLong = taskRepo.insert(newTask)
            val generatedId = idLong.toInt()
            newTask.id = generatedId
            newTask.parentTaskId = generatedId
            newTask.historyTaskId = generatedId
            taskRepo.updateAndRefreshCategory(newTask, categoryRepo, masterTaskRepo, mContext)
            categoryRepo.enableCategoryFilter(newTask.categoryId)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    fun insertNewTasks(
        tasksToSave: List<Task>,
        dayCount: Int,
        originalTasks: List<Task>,
        loadedTask: Task?,
        context: Context?,
        onComplete: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The first inserted task's id links the whole set
            var historyTaskId: Int? = null
            for (task in tasksToSave) {
                val generatedId = taskRepo.insert(task).toInt()
                task.id = generatedId
                task.parentTaskId = generatedId
                // Each task is linked to itself as parent but to the first task as history. For
                // example, ids 10, 11 and 12 give parentTaskId 10, 11 and 12, and historyTaskId 10
                // for all. Each task is updated right after its insert so these links are stored.
                if (historyTaskId == null) historyTaskId = generatedId
                task.historyTaskId = historyTaskId
                taskRepo.updateAndRefreshCategory(task, categoryRepo, masterTaskRepo, mContext)
            }
            // Only the first task's category filter is enabled. An empty list inserts nothing and
            // enables nothing, but onComplete still runs.
            tasksToSave.firstOrNull()?.let { categoryRepo.enableCategoryFilter(it.categoryId) }
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    fun deleteTask(historyTaskId: Int, categoryId: Int, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // History rows are removed first, then every task in the group, and then the given
            // category is recounted without the deleted tasks.
            taskHistoryRepo.deleteByHistoryTaskId(historyTaskId)
            taskRepo.deleteByHistoryTaskId(historyTaskId)
            categoryRepo.updateCategoryTaskCountsAndUsage(categoryId, null, taskRepo, masterTaskRepo, mContext)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    /**
     * Updates the tasks in place when the number of days is unchanged;
     * otherwise inserts the new set of tasks first and then refreshes the original ones.
     */
    fun editMultipleTasks(
        tasksToSave: List<Task>,
        originalTasks: List<Task>,
        originalCategoryId: Int,
        loadedTask: Task?,
        enablePartialCompletion: Boolean,
        context: Context,
        onComplete: () -> Unit
    ) {
        val newDayCount = tasksToSave.size
        val existingCount = originalTasks.size

        // The two sets are compared by list size only.
        if (existingCount == newDayCount) {
            viewModelScope.launch(Dispatchers.IO) {
                for (index in 0 until newDayCount) {
                    val task = tasksToSave[index]
                    // Index i reuses the id of original task i, so the rows are overwritten in
                    // place. For example, originals with ids 7 and 8 make the two new tasks update
                    // rows 7 and 8.
                    task.id = originalTasks[index].id
                    taskRepo.updateAndRefreshCategory(task, categoryRepo, masterTaskRepo, mContext)
                }
                withContext(Dispatchers.Main) { onComplete() }
            }
        } else {
            // The recount runs in a second coroutine, launched from insertNewTasks's completion
            // callback on the main thread, so it starts only after every new task is inserted. The
            // original rows are not deleted here. Each original task's category is recomputed once
            // per task, even when several tasks share a category.
            insertNewTasks(tasksToSave, originalCategoryId, originalTasks, loadedTask, context) {
                viewModelScope.launch(Dispatchers.IO) {
                    for (task in originalTasks) {
                        categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, taskRepo, masterTaskRepo, mContext)
                    }
                    withContext(Dispatchers.Main) { onComplete() }
                }
            }
        }
    }
}
