/*
 * Keeps the state behind a master-task list screen: whether the device is treated as a tablet, and
 * which master tasks are queued to move to another category. The repositories are built once in
 * init from the shared database. The screen adds tasks to taskChangeCategory, then calls
 * reassignMasterTaskCategories, which saves them off the main thread, recounts category totals and
 * empties the queue.
 */
package com.zaltevik.cleanmyhouse.features.mastertask

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MasterTaskListActivityViewModel(application: Application) : AndroidViewModel(application) {
    var tablet: Boolean
    var tabletLandscape: Boolean
    private var tabletPortrait: Boolean

    /**
     * Tasks waiting to be moved by reassignMasterTaskCategories, which empties it once it has
     * saved them.
     */
    var taskChangeCategory: ArrayList<MasterTask>? = arrayListOf<MasterTask>()
    private val db: AppDatabase
    private val masterTaskRepo: MasterTaskRepository
    private val categoryRepo: CategoryRepository
    private val taskRepo: TaskRepository

    init {
        // mContext can be used here although it is declared below, because it is a getter with no
        // backing field.
        db = AppDatabase.getInstance(mContext)
        masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
        categoryRepo = CategoryRepository(db.categoryDao())
        taskRepo = TaskRepository(db.taskDao(), db.categoryDao())
        tabletPortrait = false
        tablet = false
        tabletLandscape = false
        setTabletSettings()
    }

    fun isFiltered(): Boolean {
        // runBlocking holds the calling thread until the IO query returns, so the caller gets a
        // plain Boolean.
        return runBlocking(Dispatchers.IO) {
            categoryRepo.isMasterListFiltered(1)
        }
    }

    fun reassignMasterTaskCategories(categoryId: Int, onComplete: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing category gives a null categoryName, but the categoryId is still set.
            val category = categoryRepo.getCategoryById(categoryId)
            for (task in taskChangeCategory!!) {
                task!!.categoryId = categoryId
                task.categoryName = category?.name
                masterTaskRepo.update(task)
            }
            // Recalculate every category's task count and usage after the move.
            categoryRepo.updateAllCategoryTaskCountsAndUsage(taskRepo, masterTaskRepo, mContext)
            // The queue is cleared only after every update and the recount, so the next selection
            // starts empty.
            taskChangeCategory!!.clear()
            // onComplete runs on the main thread, so it may touch views.
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }

    fun setTabletSettings() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        val contains = preferences.contains("prefs_is_tablet")
        // A saved value wins, so the tablet flag stays fixed after first detection and only the
        // orientation flags are recomputed.
        if (contains) {
            tablet = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_is_tablet", false)
            if (!tablet) {
                tabletPortrait = false
                tabletLandscape = false
            } else {
                tabletPortrait = UtilStaticService.getIsTabletPortrait(mContext)
                tabletLandscape = UtilStaticService.getIsLandscape(mContext)
            }
        } else {
            tabletPortrait = UtilStaticService.getIsTabletPortrait(mContext)
            tabletLandscape = UtilStaticService.getIsLandscape(mContext)
            // For example, portrait true and landscape false on first run gives tablet true, and
            // that is saved.
            tablet = tabletPortrait || tabletLandscape
            UtilPreferenceService.setBooleanDefaultPreferences(mContext, "prefs_is_tablet", tablet)
        }
    }

    private val mContext: Application
        get() = getApplication()
}
