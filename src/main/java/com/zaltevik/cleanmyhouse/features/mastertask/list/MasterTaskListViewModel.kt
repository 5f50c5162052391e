package com.zaltevik.cleanmyhouse.features.mastertask.list

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.StartupManager
import java.util.ConcurrentModificationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

class MasterTaskListViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val mContext get() = getApplication<Application>()

    private val db = AppDatabase.getInstance(application)

    val taskRepo = TaskRepository(db.taskDao(), db.categoryDao())
    private val repository = MasterTaskRepository(db.masterTaskDao())
    val categoryRepo = CategoryRepository(db.categoryDao())

    /**
     * Holds an empty list until the first database emission. Each change to the table reloads
     * every row, hidden ones included, because populateMasterTasks drops those unless showHidden.
     */
    val masterTasks = repository.getAllActiveMasterTasks().map { repository.getAllMasterTasksList() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList()
        )

    fun populateMasterTasks(
        masterTaskList: List<MasterTask>,
        showHidden: Boolean,
        context: Context,
        collapsedCategories: Set<String> = emptySet(),
        onResult: (tasks: List<MasterTask>, indices: List<Int>) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            var filteredList = masterTaskList

            if (!showHidden) {
                filteredList = filteredList.filter { it.deleted == 0 }
            }

            if (categoryRepo.isMasterListFiltered(1)) {
                val selectedCatSql = categoryRepo.getCategoryFilter(
                    context,
                    "category_master_task_selected",
                    1
                )
                if (selectedCatSql.isNotEmpty()) {
                    // Pull the category ids out of the stored "in (...)" clause
                    val categoryIds = Regex("\\d+")
                        .findAll(
                            selectedCatSql
                                .replace("in (", "")
                                .substringBefore(")", "")
                        )
                        .map { it.value.toInt() }
                        .toSet()
                    // An empty id set leaves the list unfiltered rather than hiding every task.
                    if (categoryIds.isNotEmpty()) {
                        filteredList = filteredList.filter { it.categoryId in categoryIds }
                    }
                }
            }

            var lastCategory: String? = null
            var category: Category = Category()
            val taskList = mutableListOf<MasterTask>()
            val headerIndices = mutableListOf<Int>()
            var totalItemCount = 0

            for (task in filteredList) {
                val categoryName = task.categoryName.toString()
                // A header is added whenever the category name changes, so the input must be
                // grouped by category name. A name appearing in two separate runs gets two
                // headers.
                if (lastCategory == null || lastCategory != categoryName) {
                    // The category is looked up once per group and shared by its tasks. A missing
                    // row falls back to a blank Category.
                    category = categoryRepo.getCategoryById(task.categoryId) ?: Category()
                    val headerTask = MasterTask(categoryName)
                    // Header positions index into taskList, not filteredList. Example: A(2 tasks,
                    // collapsed) then B(2 tasks) gives items [A, B, b1, b2] and indices [0, 1].
                    headerIndices.add(totalItemCount)
                    taskList.add(headerTask)
                    totalItemCount++
                    lastCategory = categoryName
                }
                // Collapsed categories still keep their header so they can be reopened; only their
                // tasks are left out.
                if (!collapsedCategories.contains(categoryName)) {
                    task.category = category
                    taskList.add(task)
                    totalItemCount++
                }
            }

            withContext(Dispatchers.Main) {
                onResult(taskList, headerIndices)
            }
        }
    }

    fun deleteMasterTasks(tasks: List<MasterTask>, context: Context, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {

            try {
                for (task in tasks) {
                    repository.softDelete(task.id)
                    if (task.masterTaskId != -1) {
                        repository.softDeleteTemplate(task.masterTaskId)
                    }

                    // Counts are refreshed after each delete so they reflect it.
                    categoryRepo.updateCategoryTaskCountsAndUsage(
                        task.categoryId, null,
                        taskRepository = taskRepo,
                        masterTaskRepository = repository,
                        context = context
                    )
                }
            } catch (npe: ConcurrentModificationException) {
                npe.printStackTrace()
            }

            // onComplete runs even when the loop stops early on the caught exception.
            withContext(Dispatchers.Main) {
                onComplete()
            }

        }
    }

    fun getActiveTaskCount(onResult: (Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val count = repository.getActiveTaskCount()
            withContext(Dispatchers.Main) {
                onResult(count)
            }
        }
    }

    fun restoreDefaultMasterList(context: Context, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // All templates and all master tasks, including deleted ones, are removed before the
            // defaults are rebuilt. Counts are recomputed only afterwards.
            repository.deleteAllTemplates()
            repository.deleteAllIncludingDeleted()
            val startupManager = StartupManager(context)
            startupManager.initialiseMasterList(context)

            categoryRepo.updateAllCategoryTaskCountsAndUsage(
                taskRepo,
                repository,
                context
            )
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    fun updateTasks(tasks: List<MasterTask>, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            for (task in tasks) {
                repository.update(task)
            }
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }
}
