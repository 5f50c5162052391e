/*
 * Holds the main screen's state and runs bulk task actions for it. The state covers the premium
 * flag, which optional screens are shown, navigation position, tablet layout flags and usage
 * counters, and parts of it are persisted through UtilPreferenceService. The init block loads
 * saved values and applies the premium flag, which then decides whether screen visibility comes
 * from preferences or is forced to the free layout. Task actions launch on Dispatchers.IO in
 * viewModelScope and share one set of repositories built over a single AppDatabase instance. Each
 * action also updates category counts through those repositories.
 */
package com.zaltevik.cleanmyhouse.features.main

import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.StartupManager
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Suppress("SameParameterValue")
class MainActivityViewModel(application: Application): AndroidViewModel(application) {

    /**
     * A getter rather than a stored value, so every use calls getApplication() again; it is usable
     * during construction because AndroidViewModel already holds the application.
     */
    private val mContext get() = getApplication<Application>()

    private val startupManager = StartupManager(mContext)

    // ── Repositories ─────────────────────────────────────────────────────────
    private val db = AppDatabase.getInstance(mContext)

    private val taskRepo = TaskRepository(
        taskDao = db.taskDao(),
        categoryDao = db.categoryDao(),
        db = db,
    )

    private val categoryRepo = CategoryRepository(db.categoryDao())

    private val masterTaskRepo = MasterTaskRepository(db.masterTaskDao())

    private val taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())

    /**
     * An extra buffer of one lets tryEmit succeed while a collector is still busy with the
     * previous value; with no replay, values emitted when nobody collects are dropped.
     */
    private val _syncMismatch = MutableSharedFlow<String>(extraBufferCapacity = 1)
    @JvmField val syncMismatch = _syncMismatch.asSharedFlow()

    fun incrementTestingSessions() {
        // Memory and the "testing_sessions" preference are updated together, so the value restored
        // in init matches this count.
        testingSessions++
        UtilPreferenceService.setIntegerPreference(mContext, "testing_sessions", testingSessions)
    }

    fun resetTestingSessions() {
        // Resets to 1, not 0, and persists it; setTestingSessions by contrast changes only memory.
        testingSessions = 1
        UtilPreferenceService.setIntegerPreference(mContext, "testing_sessions", testingSessions)
    }

    @JvmField var userPaidPremiumFeatures = false
    var isGoogleApp = true
    @JvmField var categoryFilter: Boolean = false
    /**
     * Inverted meaning: true while the free layout is applied and false once the paid layout has
     * been loaded.
     */
    var paidScreen = true
    @JvmField var finishedScreenOn = false
    private var tomorrowScreenOn = false
    private var thisWeekScreenOn = false
    private var thisMonthScreenOn = false
    private var nextMonthScreenOn = false
    @JvmField var adsInitialised = false

    @JvmField var screenPosition = -1
    @JvmField var screenName = "TODAY"
    private var lastMenuChosen = R.id.nav_today
    @JvmField var lastTodayScreenName = "TODAY"
    @JvmField var lastTodayScreenPosition = -1

    @JvmField var previousScreenName = "TODAY"

    @JvmField var tablet = false
    @JvmField var tabletLandscape = false
    @JvmField var tabletPortrait = false
    @JvmField var appUsageCount = 0
    private var testingSessions = 0
    private var initMultiSelect = false

    init {
        isGoogleApp = UtilStaticService.isAppFromGooglePlay(mContext)

        // Runs before the stored "init_multi_select" value is read below, so initMultiSelect is
        // still false here and a premium user always takes the initMultiSelect() path during
        // construction.
        setUserPaidPremiumFeatures(UtilPreferenceService.hasPremiumFeatures(mContext))

        appUsageCount = UtilPreferenceService.getIntegerPreferences(mContext,
            "prefs_number_of_app_uses", 0)

        testingSessions = UtilPreferenceService.getIntegerPreferences(mContext,
            "testing_sessions", 0)

        initMultiSelect = UtilPreferenceService.getBooleanPreferences(mContext,
            "init_multi_select", false)

        // Loads the category filter from preferences, defaulting to false when unset.
        setCategoryFilter()
        setTabletSettings()
    }

    fun incrementAppUsage() {
        // Incremented and persisted together; setAppUsageCount changes only the in-memory value.
        appUsageCount++
        UtilPreferenceService.setIntegerPreference(mContext,
            "prefs_number_of_app_uses", appUsageCount)
    }


    private fun initMultiSelect() {
        // Turns multi-select features on and records that this was done, so the setup is skipped
        // on later premium updates in the same instance.
        UtilPreferenceService.setMultiSelectFeatures(mContext, true)
        initMultiSelect = true
        UtilPreferenceService.setBooleanPreferences(mContext,
            "init_multi_select",
            initMultiSelect
        )
    }


    fun setUserPaidPremiumFeatures(updatedPremium: Boolean) {
        userPaidPremiumFeatures = updatedPremium
        // Persists the new flag before choosing a layout, so the stored premium value and the
        // applied screens stay in step.
        UtilPreferenceService.updatePremiumFeaturesPreference(mContext,
            updatedPremium)

        if(userPaidPremiumFeatures) {
            setScreensToPaidView()
            if (!initMultiSelect)
                initMultiSelect()

        } else
            setScreensToFreeView()

    }

    private fun setScreensToFreeView() {
        // Goes through setFinishedScreenOn, which also writes "prefs_screen_archive" as true; the
        // other four flags change only in memory, so the paid user's saved screen choices survive
        // a switch to free.
        setFinishedScreenOn(true)
        tomorrowScreenOn = false
        thisWeekScreenOn = false
        thisMonthScreenOn = false
        nextMonthScreenOn = false
        paidScreen = true
    }

    private fun setScreensToPaidView() {
        paidScreen = false
        // Reloads every screen flag from preferences instead of assuming defaults, so choices
        // saved while paid come back.
        getScreenPreferences()
    }

    fun getScreenPreferences() {
        // Each screen defaults to shown when its preference is unset; the finished flag is also
        // written back, so an unset archive preference becomes stored as true.
        setFinishedScreenOn(UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_screen_archive", true))
        tomorrowScreenOn = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_screen_tomorrow", true)
        thisWeekScreenOn = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_screen_this_week", true)
        thisMonthScreenOn = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_screen_this_month", true)
        nextMonthScreenOn = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_screen_next_month", true)
    }

    fun getUserPaidPremiumFeatures(): Boolean {
        return userPaidPremiumFeatures
    }

    fun getAdsInitialised(): Boolean {
        return adsInitialised
    }

    fun isFiltered(): Boolean {
        // Blocks the calling thread until the IO query returns, so a call from the main thread
        // stalls the UI for the length of that query.
        return runBlocking(Dispatchers.IO){
            categoryRepo.isFiltered(2)
        }
    }

    fun getCategoryFilter(): Boolean {
        return categoryFilter
    }

    fun setCategoryFilter(updatedCategoryFilter: Boolean) {
        // Changes only memory; use updateCategoryFilter to also persist the choice.
        categoryFilter = updatedCategoryFilter
    }

    fun setCategoryFilter() {
        categoryFilter = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_category_filter", false)
    }

    fun updateCategoryFilter(updatedCategoryFilter: Boolean) {
        // Writes the preference first and then the field, so a later setCategoryFilter() reload
        // returns the same value.
        UtilPreferenceService.setBooleanDefaultPreferences(mContext, "prefs_category_filter", updatedCategoryFilter)
        categoryFilter = updatedCategoryFilter
    }

    fun getAppUsageCount(): Int {
        return appUsageCount
    }

    fun setAppUsageCount(updatedAppUsageCount: Int) {
        appUsageCount = updatedAppUsageCount
    }

    fun getFinishedScreenOn(): Boolean {
        return finishedScreenOn
    }

    fun getTomorrowScreenOn(): Boolean {
        return tomorrowScreenOn
    }

    fun getThisWeekScreenOn(): Boolean {
        return thisWeekScreenOn
    }

    fun getThisMonthScreenOn(): Boolean {
        return thisMonthScreenOn
    }

    fun getNextMonthScreenOn(): Boolean {
        return nextMonthScreenOn
    }

    fun getScreenName(): String {
        return screenName
    }

    fun setScreenName(updatedScreenName: String) {
        screenName = updatedScreenName
    }

    fun setPreviousScreenName(updatedScreenName: String) {
        previousScreenName = updatedScreenName
    }

    fun getPreviousScreenName(): String {
        return previousScreenName
    }

    fun getScreenPosition(): Int {
        return screenPosition
    }

    fun setScreenPosition(updatedScreenPosition: Int) {
        screenPosition = updatedScreenPosition
    }

    fun getLastMenuChosen(): Int {
        return lastMenuChosen
    }

    fun setLastMenuChosen(updatedMenuChosen: Int) {
        lastMenuChosen = updatedMenuChosen
    }

    fun getLastTodayScreenName(): String {
        return lastTodayScreenName
    }

    fun setLastTodayScreenName(updatedLastTodayScreenName: String) {
        lastTodayScreenName = updatedLastTodayScreenName
    }

    fun getLastTodayScreenPosition(): Int {
        return lastTodayScreenPosition
    }

    fun setLastTodayScreenPosition(updatedLastTodayScreenPosition: Int) {
        lastTodayScreenPosition = updatedLastTodayScreenPosition
    }

    fun getTablet(): Boolean {
        return tablet
    }

    fun setTablet(updatedTablet: Boolean) {
        tablet = updatedTablet
    }

    fun getTabletLandscape(): Boolean {
        return tabletLandscape
    }

    fun setTabletLandscape(updatedTabletLandscape: Boolean) {
        tabletLandscape = updatedTabletLandscape
    }

    fun getTabletPortrait(): Boolean {
        return tabletPortrait
    }

    fun setTabletPortrait(updatedTabletPortrait: Boolean) {
        tabletPortrait = updatedTabletPortrait
    }

    fun setTabletSettings() {
        // Both flags are read from the current configuration on each call, so calling this again
        // after a rotation refreshes them.
        setTabletPortrait(UtilStaticService.getIsTabletPortrait(mContext))
        setTabletLandscape(UtilStaticService.getIsLandscape(mContext))

        // The device counts as a tablet when either orientation check passes; for example portrait
        // true and landscape false gives tablet true.
        setTablet(tabletPortrait || tabletLandscape)

        // Stored as "prefs_is_tablet" so code without this view model can read the latest result.
        UtilPreferenceService.setBooleanDefaultPreferences(mContext,
            "prefs_is_tablet",
            tablet
        )

    }

    fun getTestingSessions(): Int {
        return testingSessions
    }

    fun setTestingSessions(updatedTestingSessions: Int) {
        testingSessions = updatedTestingSessions
    }

    fun setAdsInitialised(updatedAdsInitialised: Boolean) {
        adsInitialised = updatedAdsInitialised
    }

    fun setFinishedScreenOn(updatedFinishedScreenOn: Boolean) {
        finishedScreenOn = updatedFinishedScreenOn
        // The only screen setter that persists; the tomorrow, week and month setters below change
        // memory only.
        UtilPreferenceService.setBooleanDefaultPreferences(mContext, "prefs_screen_archive", updatedFinishedScreenOn)
    }

    fun setTomorrowScreenOn(updatedTomorrowScreenOn: Boolean) {
        tomorrowScreenOn = updatedTomorrowScreenOn
    }

    fun setThisWeekScreenOn(updatedThisWeekScreenOn: Boolean) {
        thisWeekScreenOn = updatedThisWeekScreenOn
    }

    fun setThisMonthScreenOn(updatedThisMonthScreenOn: Boolean) {
        thisMonthScreenOn = updatedThisMonthScreenOn
    }

    fun setNextMonthScreenOn(updatedNextMonthScreenOn: Boolean) {
        nextMonthScreenOn = updatedNextMonthScreenOn
    }

    /**
     * Nullable and starts as an empty list; reassignTaskCategories uses !! on it, so setting it to
     * null makes that call throw inside its coroutine.
     */
    @JvmField var taskChangeCategory: ArrayList<Task>? = ArrayList()
    fun getTaskChangeCategory(): ArrayList<Task>? {
        return taskChangeCategory
    }
    fun setTaskChangeCategory(updatedTaskChangeCategory: ArrayList<Task>?) {
        taskChangeCategory = updatedTaskChangeCategory
    }

    /**
     * Expands each selected task to every task sharing its historyTaskId. Selected tasks with a
     * null historyTaskId are reassigned on their own. Requires taskChangeCategory to be non-null. If a
     * repository call throws, onComplete never runs and the selection is not cleared.
     */
    fun reassignTaskCategories(context: Context, categoryId: Int, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val batch = ArrayList<Task?>()

            // One group can be added twice: if two selected tasks share historyTaskId 7, every
            // task with id 7 lands in the batch twice, and the second copy is skipped by the
            // category check below.
            for (task in getTaskChangeCategory()!!) {
                val historyTaskId = task.historyTaskId
                if (historyTaskId != null) {
                    batch.addAll(taskRepo.getTasksByHistoryTaskId(historyTaskId))
                } else {
                    batch.add(task)
                }
            }
            batch.forEach {
                if (it != null) {
                    val oldCategoryId = it.categoryId
                    // Skips tasks already in the target category, which also skips duplicates
                    // updated earlier in this batch.
                    if (categoryId != oldCategoryId) {
                        it.categoryId = categoryId
                        taskRepo.updateAndRefreshCategory(it, categoryRepo, masterTaskRepo,context)
                        // The old category is recounted after the task moves, so it no longer
                        // counts the task that left it.
                        categoryRepo.updateCategoryTaskCountsAndUsage(oldCategoryId, null, taskRepo, masterTaskRepo, context)
                    }
                }
            }
            // Filters are reset only after every task has moved, so views rebuilt from them see
            // the new categories.
            categoryRepo.resetFilters()
            getTaskChangeCategory()!!.clear()

            // onComplete runs on the main thread, so the caller can touch views directly from it.
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }

    fun finishTasks(context: Context, tasks: List<Task>) {
        viewModelScope.launch(Dispatchers.IO) {
            tasks.forEach {
                // Tasks are finished one at a time in list order; no callback signals the end, so
                // callers cannot tell when the last one is done.
                taskRepo.finishTask(context, it, categoryRepo, masterTaskRepo,)
            }
        }
    }

    fun deleteTasks(context: Context, tasks: List<Task>) {
        viewModelScope.launch(Dispatchers.IO) {
            tasks.forEach { task ->
                val historyId = task.historyTaskId
                // A task linked by historyTaskId has its history rows and every task sharing that
                // id removed; a task without one is deleted alone by its id.
                if (historyId != null) {
                    taskHistoryRepo.deleteByHistoryTaskId(historyId)
                    taskRepo.deleteByHistoryTaskId(historyId)
                } else {
                    taskRepo.deleteById(task.id)
                }
                // Uses the categoryId from the passed object, so the category recounted is the one
                // the task had when it was selected.
                categoryRepo.updateCategoryTaskCountsAndUsage(task.categoryId, null, taskRepo, masterTaskRepo, context)
            }
        }
    }

    fun markTasksCompleted(context: Context, tasks: List<Task>, dateStr: String) {
        viewModelScope.launch(Dispatchers.IO) {
            for (task in tasks) {
                try {
                    // A task without a historyTaskId uses its own id as the history key, so its
                    // completion still groups under one id.
                    taskRepo.markCompleted(
                        context = context,
                        taskId = task.id,
                        historyTaskId = task.historyTaskId ?: task.id,
                        completedDate = dateStr,
                        taskHistoryRepo = taskHistoryRepo,
                        categoryRepo = categoryRepo,
                        masterTaskRepo = masterTaskRepo
                    )

                    // Only non-repeating tasks, where repeatNumber is 0, are finished at once, and
                    // only while "prefs_auto_finish" is on; it defaults to on when unset.
                    if (task.repeatNumber == 0 && UtilPreferenceService.getBooleanDefaultPreferences(context,
                            "prefs_auto_finish", true)) {
                            taskRepo.finishTask(context, task, categoryRepo, masterTaskRepo)
                    }

                } catch(e: NullPointerException) {
                    Log.e("MainActivityViewModel", "markTasksCompleted", e)
                }
            }

            val count = taskRepo.getTodayTaskCount(context, categoryRepo)
            // The reminder notification is dismissed only when no tasks remain for today after all
            // completions.
            if (count == 0) UtilStaticService.dismissNotification(context)
        }
    }

    fun skipTasks(context: Context, tasks: List<Task>) {
        viewModelScope.launch(Dispatchers.IO) {
            // The date is taken once, so every task in one call is skipped on the same date even
            // if the loop crosses midnight.
            val today = UtilDateService().getCurrentDate()
            for (task in tasks) {
                taskRepo.skipTaskNew(
                    context,
                    taskId = task.id,
                    skippedDate = today,
                    taskHistoryRepo = taskHistoryRepo,
                    categoryRepo = categoryRepo,
                    masterTaskRepo = masterTaskRepo,
                )
            }
        }
    }


    fun getSyncMismatch(): SharedFlow<String> = syncMismatch

    fun getShareText(tasks: ArrayList<Task>): String {
        // Sorts the caller's list in place, so its order has changed after this returns.
        sortTasksForShare(tasks)
        var result = ""
        var lastCategory: String? = null
        for (task in tasks) {
            val category = task.category!!.name.toString()
            // Headings rely on the sort placing each category's tasks together; a heading is
            // written only when the category name changes. For example Kitchen: Dishes, Mop and
            // then Bath: Tub gives "Kitchen\n• Dishes\n• Mop\n\nBath\n• Tub". An empty list gives
            // "".
            when (lastCategory) {
                null -> {
                    result += category
                    lastCategory = category
                }
                category -> {
                }
                else -> {
                    result += "\n\n$category"
                    lastCategory = category
                }
            }
            // Every task line starts on a new line with a bullet, under the heading above it.
            result += "\n${Char(0x2022)} ${task.name}"
        }
        return result
    }

    // Orders by category sort order, then by task name
    private fun sortTasksForShare(tasks: ArrayList<Task>) {
        tasks.sortWith(Comparator { task1, task2 ->
            val sortValue = task1.category!!.sortOrder.compareTo(task2.category!!.sortOrder)
            if (sortValue != 0)
                return@Comparator sortValue

            // String.compareTo is case-sensitive, so "Zebra" sorts before "apple" within a
            // category.
            task1.name!!.compareTo(task2.name!!)
        })
    }

    fun runStartup(runIt: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // runIt is passed through unchanged; the launch does not wait, so callers get no
            // signal when startup finishes.
            startupManager.runStartup(mContext, runIt)
        }
    }

    fun runDataAudit(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Both queries run before any logging, so the orphan check reflects the database
                // at the start of the audit.
                val allTasks = db.taskDao().getAllActiveAndArchivedTasks()
                val orphanedHistory = db.taskHistoryDao().getOrphanedHistoryRecords()

                Log.i("DataAudit", "=== ALL TASKS (${allTasks.size}) ===")
                for (task in allTasks) {
                    Log.i("DataAudit", "  id=${task.id} parent=${task.parentTaskId} history=${task.historyTaskId} " +
                        "archived=${task.finished} repeat=${task.repeatNumber} " +
                        "lastDate=${task.lastDate} name=${task.name}")
                }

                // Check for archived tasks with no completed history records
                val finishedWithNoHistory = ArrayList<String?>()
                for (task in allTasks) {
                    // Only finished tasks with a real last date are checked; an empty lastDate or
                    // "Never" means no completion is expected.
                    if (task.finished == 1 &&
                        task.lastDate.isNotEmpty() && task.lastDate != "Never") {
                        val historyId = task.historyTaskId ?: task.id
                        // Counts history rows of type "C" under the task's history key, with the
                        // same fallback to the task's own id used by markTasksCompleted.
                        val completedCount = db.taskHistoryDao().getCompletedCountByHistoryTaskId(
                            historyId, "C"
                        )
                        if (completedCount == 0) {
                            val msg = "Task '${task.name}' (id=${task.id}) is archived with lastDate=${task.lastDate} but has 0 completed history records (historyId=$historyId)"
                            Log.w("DataAudit", msg)
                            finishedWithNoHistory.add(task.name)
                        }
                    }
                }

                val issues = mutableListOf<String>()

                // Check for history records with NULL history_task_id
                val nullHistoryIdRecords = db.taskHistoryDao().getHistoryRecordsWithNullHistoryTaskId()
                // Null history ids are reported as an issue, but unlike orphans no log line is
                // written when there are none.
                if (nullHistoryIdRecords.isNotEmpty()) {
                    Log.w("DataAudit", "=== HISTORY RECORDS WITH NULL history_task_id (${nullHistoryIdRecords.size}) ===")
                    for (hist in nullHistoryIdRecords) {
                        val msg = "  history_id=${hist.id} task_id=${hist.taskId} history_task_id=NULL date=${hist.completedDate} type=${hist.completionType}"
                        Log.w("DataAudit", msg)
                    }
                    issues.add("${nullHistoryIdRecords.size} history records with NULL history_task_id")
                }

                // Check for orphaned history records
                if (orphanedHistory.isNotEmpty()) {
                    Log.w("DataAudit", "=== ORPHANED HISTORY RECORDS (${orphanedHistory.size}) ===")
                    for (hist in orphanedHistory) {
                        val msg = "  history_id=${hist.id} task_id=${hist.taskId} history_task_id=${hist.historyTaskId} date=${hist.completedDate} type=${hist.completionType}"
                        Log.w("DataAudit", msg)
                    }
                    issues.add("${orphanedHistory.size} orphaned history records")
                } else {
                    Log.i("DataAudit", "No orphaned history records.")
                }

                // Check for finished tasks with missing history
                if (finishedWithNoHistory.isNotEmpty()) {
                    issues.add("${finishedWithNoHistory.size} finished tasks with missing history: ${finishedWithNoHistory.joinToString()}")
                }

                // The toast appears only when something was found; a clean audit leaves just the
                // log output.
                if (issues.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        val summary = issues.joinToString("; ")
                        Toast.makeText(context, "DataAudit: $summary", Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                // Any failure, including one in a query, is logged and ends the audit with no
                // toast shown.
                Log.e("DataAudit", "Audit failed", e)
            }
        }
    }

}
