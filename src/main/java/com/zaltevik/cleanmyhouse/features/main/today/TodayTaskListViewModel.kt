/*
 * Builds the rows and state of one date screen and runs the single-task actions offered on it. The
 * fragment passes its screen and display options to refreshFilters. load then queries the tasks
 * with SQL built for that screen and places each in an overdue, due, no-date or completed section.
 * It sorts each section by the user's setting and publishes the rows and two flags through
 * uiState. Each action writes through the repositories on the IO dispatcher, reloads with the
 * current filters and then calls back on the main thread.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.sqlite.db.SimpleSQLiteQuery
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.ConstantsApp
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.data.repository.uncompleteTaskBlock
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Builds the sectioned list of one date screen (Today, Tomorrow, This week, This month, Next month
 * or a past day) and runs the one-task actions of that screen. The list is rebuilt whenever the
 * task or category tables change, once the fragment has set the filters.
 */
class TodayTaskListViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getInstance(application)
    private val taskDao = db.taskDao()
    /**
     * Uses the same database instance as the DAO used for the raw queries.
     */
    private val taskRepo = TaskRepository(db.taskDao(), db.categoryDao())
    private val categoryRepo = CategoryRepository(db.categoryDao())
    private val taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())
    private val masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
    private val utilDateService = UtilDateService()

    private val _uiState = MutableStateFlow(TodayUiState())
    /**
     * Read-only view for the fragment; only load writes a new value.
     */
    val uiState: StateFlow<TodayUiState> = _uiState.asStateFlow()

    /** The arguments of the last refresh; null until the fragment sets them. */
    @Volatile
    private var filters: Filters? = null
    /**
     * Serialises loads, which can be started at the same time by the table watcher, refreshFilters
     * and every action.
     */
    private val loadMutex = Mutex()
    /**
     * Set by each load: true when a category filter was applied.
     */
    private var filtered = false
    /**
     * Categories by id, kept across loads until the tables change or clearCategoryCache is called.
     */
    private var categoryCache: Map<Int, Category>? = null

    /**
     * Held here so they survive the fragment being recreated while the date picker is open.
     */
    var pendingDatePickerTask: Task? = null
    var pendingDatePickerTasks: ArrayList<Task>? = null

    /**
     * Compared by value in load; a load whose copy differs from the current filters is dropped.
     */
    private data class Filters(
        val screenType: ScreenType,
        val endDate: String?,
        val showCompleted: Boolean,
        val isFreeFeatures: Boolean,
        val sortOverdue: Boolean,
        val showTimerNotes: Boolean,
        val sortDue: Boolean,
        val sortNoDue: Boolean,
    )

    init {
        // Any change to tasks or categories (completions, edits, filters) reloads the screen.
        viewModelScope.launch(Dispatchers.IO) {
            // combine emits once both sources have emitted and then on each change; until the
            // fragment sets filters there is nothing to load, and clearing the cache makes the
            // next load read edited categories.
            combine(taskRepo.allTasks, categoryRepo.getAllCategories()) { _, _ -> }.collect {
                categoryCache = null
                filters?.let { load(it) }
            }
        }
    }

    fun refreshFilters(
        screenType: ScreenType, endDate: String?, showCompleted: Boolean, isFreeFeatures: Boolean,
        sortOverdue: Boolean, showTimerNotes: Boolean, sortDue: Boolean, sortNoDue: Boolean,
    ) {
        val f = Filters(screenType, endDate, showCompleted, isFreeFeatures, sortOverdue, showTimerNotes, sortDue, sortNoDue)
        // Stored before the load is launched, so any queued load with older filters is skipped.
        filters = f
        viewModelScope.launch(Dispatchers.IO) { load(f) }
    }

    fun refreshFiltersWithEndDate(
        screenType: ScreenType, endDate: String, showCompleted: Boolean, isFreeFeatures: Boolean,
        sortOverdue: Boolean, showTimerNotes: Boolean, sortDue: Boolean, sortNoDue: Boolean,
    ) = refreshFilters(screenType, endDate, showCompleted, isFreeFeatures, sortOverdue, showTimerNotes, sortDue, sortNoDue)

    /**
     * Lets the fragment tell whether refreshFilters has run yet.
     */
    fun filtersInitialised(): Boolean = filters != null

    fun isFiltered(): Boolean = filtered

    fun clearCategoryCache() {
        categoryCache = null
    }

    /** onDone gets false when the task already has an entry on that date. */
    fun markTaskCompleted(
        context: Context, task: Task, date: String, checkDuplicate: Boolean,
        multiMode: Boolean = false, onDone: (Boolean) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null result means the task already has an entry on that date; then it is not
            // finished here, but the notification check and reload still run and onDone gets
            // false.
            val updated = taskRepo.markCompleted(
                context, task.id, task.historyTaskId ?: task.id, date,
                taskHistoryRepo, categoryRepo, masterTaskRepo,
            )
            // A one-off task is finished once done, unless auto-finish is switched off.
            if (updated != null && task.repeatNumber == 0 &&
                UtilPreferenceService.getBooleanDefaultPreferences(context, "prefs_auto_finish", true)) {
                taskRepo.finishTask(context, task, categoryRepo, masterTaskRepo)
            }
            dismissNotificationIfEmpty(context)
            reload()
            withContext(Dispatchers.Main) { onDone(updated != null) }
        }
    }

    fun uncompleteTask(context: Context, task: Task, date: String, onDone: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            uncompleteTaskBlock(
                taskHistoryRepo, task.id, date, taskRepo, context,
                task.historyTaskId ?: task.id, categoryRepo, masterTaskRepo,
            )
            // A one-off task finished by its completion comes back with it.
            val current = taskRepo.getTaskById(task.id)
            if (current != null && current.isFinished() && task.repeatNumber == 0) {
                taskRepo.restoreTaskPrompt(context, current, categoryRepo, masterTaskRepo)
            }
            reload()
            withContext(Dispatchers.Main) { onDone() }
        }
    }

    fun skipTask(context: Context, task: Task, onDone: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            taskRepo.skipTaskNew(
                context, task.id, utilDateService.getCurrentDate(),
                taskHistoryRepo, categoryRepo, masterTaskRepo,
            )
            // Skipping may leave nothing due today, in which case the reminder is dismissed.
            dismissNotificationIfEmpty(context)
            reload()
            withContext(Dispatchers.Main) { onDone() }
        }
    }

    /** Deletes the task, the tasks linked to it and their history, then recounts the category. */
    fun deleteTask(context: Context, task: Task, onDone: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Tasks that share a history id are deleted together with that history; a task without
            // one loses only its own row and the history filed under its own id.
            val historyTaskId = task.historyTaskId
            if (historyTaskId != null) {
                taskHistoryRepo.deleteByHistoryTaskId(historyTaskId)
                taskRepo.deleteByHistoryTaskId(historyTaskId)
            } else {
                taskHistoryRepo.deleteByHistoryTaskId(task.id)
                taskRepo.deleteById(task.id)
            }
            // Recounts the deleted task's category afterwards, so its counts no longer include the
            // removed tasks.
            categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, taskRepo, masterTaskRepo, context)
            reload()
            withContext(Dispatchers.Main) { onDone() }
        }
    }

    private suspend fun dismissNotificationIfEmpty(context: Context) {
        if (taskRepo.getTodayTaskCount(context, categoryRepo) == 0) UtilStaticService.dismissNotification(context)
    }

    /**
     * Does nothing before the fragment has set filters.
     */
    private suspend fun reload() {
        filters?.let { load(it) }
    }

    /**
     * Refills the cache on first use after it was cleared.
     */
    private suspend fun categories(): Map<Int, Category> =
        categoryCache ?: categoryRepo.getAllCategoriesList().associateBy { it.id }.also { categoryCache = it }

    private suspend fun load(f: Filters): Unit = loadMutex.withLock {
        // Loads run one at a time; one whose filters are no longer current is dropped.
        if (f != filters) return@withLock
        val context: Context = getApplication()
        val today = utilDateService.getCurrentDate()
        // The filter comes back as text appended straight to the WHERE clause; an empty string
        // means no category filter and leaves filtered false.
        val categoryFilter = categoryRepo.getCategoryFilter(context, "category_selected", 3)
        filtered = categoryFilter.isNotEmpty()
        val categories = categories()

        val tasks: List<Task>
        if (f.screenType == ScreenType.PREVIOUS) {
            // A past day shows the tasks completed on that day.
            val ids = taskHistoryRepo.getTaskIdsCompletedByDate(f.endDate ?: today).distinct()
            // An empty id list skips the query, since "in ()" is not valid SQL.
            tasks = if (ids.isEmpty()) emptyList() else query(
                "task_deleted = 0 and _id in (" + ids.joinToString(", ") { "?" } + ")" + categoryFilter, ids,
            )
        } else {
            // E.g. on Tomorrow both ends are the next day, so only tasks due exactly then match,
            // plus overdue ones when sortOverdue is set.
            val (start, end) = dateRange(f, today)
            val args = ArrayList<Any>()
            // Tasks due in the screen's range; overdue tasks on every screen when asked to.
            var due = "(task_next_date >= ? and task_next_date <= ?)"
            args.add(start); args.add(end)
            // Today always includes overdue tasks; other screens include them only when
            // sortOverdue is set.
            if (f.screenType == ScreenType.TODAY || f.sortOverdue) {
                due = "($due or task_next_date < ?)"
                args.add(today)
            }
            // Tasks without a date belong to Today.
            if (f.screenType == ScreenType.TODAY) due = "($due or task_next_date is null)"
            var where = "task_archived = 0 and $due"
            if (f.screenType == ScreenType.TODAY && f.showCompleted) {
                where = "(($where) or task_last_date = ?)"
                args.add(today)
            }
            tasks = query("task_deleted = 0 and $where$categoryFilter", args)
        }
        // A task whose category is not in the map keeps a null category, which sorts it last when
        // sorting by category.
        tasks.forEach { it.category = categories[it.categoryId] }

        val overdue = ArrayList<Task>()
        val dueList = ArrayList<Task>()
        val noDue = ArrayList<Task>()
        val completed = ArrayList<Task>()
        // The order of checks matters: a task done today goes to completed even if it is still
        // overdue or due, and the null check comes before the comparison that needs a date. Dates
        // are compared as strings.
        for (task in tasks) {
            when {
                f.screenType == ScreenType.PREVIOUS -> completed.add(task)
                task.lastDateSaving == today -> completed.add(task)
                task.nextDateSaving == null -> noDue.add(task)
                task.nextDateSaving!! < today -> overdue.add(task)
                else -> dueList.add(task)
            }
        }
        // Falls back to 1 when the preference is unset.
        val comparator = sortComparator(UtilPreferenceService.getIntegerPreferences(context, "SORTING", 1))

        val items = ArrayList<TodayListItem>()
        fun section(type: String, title: String, list: List<Task>) {
            if (list.isEmpty()) return
            val sorted = list.sortedWith(comparator)
            // Negative times count as zero; a section whose total is zero gets the NO_TIME text.
            val totalSeconds = sorted.sumOf { it.averageTimeSeconds.coerceAtLeast(0) }
            items.add(TodayListItem.HeaderItem(type, title, if (f.showTimerNotes) timeText(context, totalSeconds) else null))
            // The task id doubles as the row's stable id.
            sorted.forEach { items.add(TodayListItem.TaskItem(it, type, it.id.toLong())) }
        }
        if (f.screenType == ScreenType.PREVIOUS) {
            section(ConstantsApp.COMPLETED, context.getString(R.string.completed), completed)
        } else {
            section("OVERDUE", context.getString(R.string.header_overdue), overdue)
            // "Tasks with no date first" puts them ahead of the due tasks unless due tasks come first.
            val noDueFirst = f.sortNoDue && !f.sortDue
            if (noDueFirst) section(ConstantsApp.ONEOFF, context.getString(R.string.header_no_due_date), noDue)
            section("DUE", context.getString(R.string.header_due), dueList)
            if (!noDueFirst) section(ConstantsApp.ONEOFF, context.getString(R.string.header_no_due_date), noDue)
            section("COMPLETED TODAY", context.getString(R.string.header_completed_today), completed)
        }

        // Any entry of type "C" dated today counts, even for a task outside the current filter.
        val completedToday = f.screenType == ScreenType.TODAY &&
            taskHistoryRepo.getTaskIdsCompletedByDateAndType(today, "C").isNotEmpty()
        // Everything due today is done: completions today and nothing overdue or due left.
        val celebrate = completedToday && overdue.isEmpty() && dueList.isEmpty()
        // Set in one assignment, so collectors see the rows and both flags together.
        _uiState.value = TodayUiState(items, celebrate, completedToday)
    }

    private suspend fun query(where: String, args: List<Any>): List<Task> =
        taskDao.getTasksRaw(SimpleSQLiteQuery("SELECT * FROM tbl_task WHERE $where", args.toTypedArray()))
            .map { it.toDomain() }

    /**
     * Both ends are inclusive in the query; THIS_WEEK ends at the end date the fragment passes, or
     * today without one; PREVIOUS uses its date for both ends.
     */
    private fun dateRange(f: Filters, today: String): Pair<String, String> = when (f.screenType) {
        ScreenType.TODAY -> today to today
        ScreenType.TOMORROW -> utilDateService.dateAdd(today, 1).let { it to it }
        ScreenType.THIS_WEEK -> today to (f.endDate ?: today)
        ScreenType.THIS_MONTH -> today to utilDateService.getLastDayOfMonth()
        ScreenType.NEXT_MONTH -> utilDateService.getFirstDayOfNextMonth() to utilDateService.getLastDayOfNextMonth()
        ScreenType.PREVIOUS -> (f.endDate ?: today) to (f.endDate ?: today)
    }

    /** SORTING 1-6 is the order of the three criteria chosen in SortTasksSheet. */
    private fun sortComparator(sortValue: Int): Comparator<Task> {
        // Tasks without a category sort after all others; ties on category sort order fall back to
        // the category name.
        val byCategory = compareBy<Task>({ it.category?.sortOrder ?: Int.MAX_VALUE }, { it.category?.name?.lowercase() ?: "" })
        val byTime = compareBy<Task> { it.timeOfDaySortNumber }
        val byName = compareBy<Task> { it.name?.lowercase() ?: "" }
        // E.g. value 3 sorts by time of day, then category, then name; any value outside 2 to 6
        // acts like 1.
        val order = when (sortValue) {
            2 -> listOf(byCategory, byName, byTime)
            3 -> listOf(byTime, byCategory, byName)
            4 -> listOf(byTime, byName, byCategory)
            5 -> listOf(byName, byCategory, byTime)
            6 -> listOf(byName, byTime, byCategory)
            else -> listOf(byCategory, byTime, byName)
        }
        return order[0].then(order[1]).then(order[2])
    }

    /** Total time of a section, e.g. "1 hour 5 minutes"; "NO TIME" when none of its tasks has one. */
    private fun timeText(context: Context, seconds: Int): String {
        // E.g. 3900 seconds gives hours 1 and minutes 5, so "1" with the hour string and "5" with
        // the minutes string; 3605 gives only the hour part, since seconds appear only when there
        // are neither hours nor minutes, as with 45.
        if (seconds <= 0) return ConstantsApp.NO_TIME
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val parts = ArrayList<String>()
        if (hours > 0) parts.add("$hours " + context.getString(if (hours == 1) R.string.hour else R.string.hours))
        if (minutes > 0) parts.add("$minutes " + context.getString(if (minutes == 1) R.string.minute else R.string.minutes_2))
        if (parts.isEmpty()) parts.add("${seconds % 60} " + context.getString(if (seconds % 60 == 1) R.string.second else R.string.seconds_2))
        return parts.joinToString(" ")
    }
}
