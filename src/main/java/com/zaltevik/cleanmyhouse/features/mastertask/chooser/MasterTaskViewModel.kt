/*
 * Builds the chooser screen's list of master tasks grouped by category, and turns a chosen set of
 * master task ids into Task records. Construction starts loadMasterTaskGroups on the IO
 * dispatcher, which drops duplicate entries and publishes the groups through masterTaskGroups.
 * addMasterTasks fetches the chosen master tasks and passes them to insertTasksFromMasterList.
 * That method either reopens a matching finished task or creates a new task, creating the category
 * first if it is missing. addMasterTasks then refreshes counts and selection for each affected
 * category. Every repository shares the one AppDatabase instance obtained at construction.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.model.MasterTaskGroup
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.TaskTextHelper
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MasterTaskViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getInstance(application)
    private val masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
    private val categoryRepo = CategoryRepository(db.categoryDao())
    private val taskRepo = TaskRepository(db.taskDao(), db.categoryDao())
    private val utilDateService = UtilDateService()

    /**
     * Only this class writes the backing flow. It starts empty, so collectors see an empty list
     * until the first load finishes.
     */
    private val _masterTaskGroups = MutableStateFlow<List<MasterTaskGroup>>(emptyList())
    val masterTaskGroups: StateFlow<List<MasterTaskGroup>> = _masterTaskGroups.asStateFlow()

    init {
        loadMasterTaskGroups()
    }

    /**
     * Maps a category name to its icon code string resource. Unlisted names fall back to their
     * first character, so "Attic" gives "A". A null name throws NullPointerException, and an empty
     * unlisted name throws StringIndexOutOfBoundsException.
     */
    private fun getCategoryCode(application: Application, categoryName: String?): String {
        return when (categoryName) {
            "Back Porch" -> application.getString(R.string.back_porch_code)
            "Balcony" -> application.getString(R.string.balcony_code)
            "Bathroom" -> application.getString(R.string.bathroom_code)
            "Bathroom 2" -> application.getString(R.string.bathroom_2_code)
            "Bedroom 1" -> application.getString(R.string.bedroom_1_code)
            "Bedroom 2" -> application.getString(R.string.bedroom_2_code)
            "Bedroom 3" -> application.getString(R.string.bedroom_3_code)
            "Bedroom 4" -> application.getString(R.string.bedroom_4_code)
            "Bedroom 5" -> application.getString(R.string.bedroom_5_code)
            "Living" -> application.getString(R.string.living_code)
            "Ensuite" -> application.getString(R.string.ensuite_code)
            "Car" -> application.getString(R.string.car_code)
            "Kitchen" -> application.getString(R.string.kitchen_code)
            "Laundry" -> application.getString(R.string.laundry_code)
            "Lounge" -> application.getString(R.string.lounge_code)
            "Office" -> application.getString(R.string.office_code)
            "Outside" -> application.getString(R.string.outside_code)
            "Study" -> application.getString(R.string.study_code)
            "Art Studio" -> application.getString(R.string.art_studio_code)
            "Hallway" -> application.getString(R.string.hall_code)
            "Toilet" -> application.getString(R.string.toilet_code)
            "Dining" -> application.getString(R.string.dining_code)
            "Garden" -> application.getString(R.string.garden_code)
            "Garage" -> application.getString(R.string.garage_code)
            "Pets" -> application.getString(R.string.pets_code)
            "Studio" -> application.getString(R.string.studio_code)
            else -> categoryName!!.substring(0, 1)
        }
    }

    /**
     * For each master task:
     *   - Find or create the matching Category.
     *   - If a matching *finished* task already exists, restart it:
     *     set finished=false and refresh category.
     *   - Otherwise create a fresh Task record and refresh category.
     */
    private suspend fun insertTasksFromMasterList(
        masterTasks: List<MasterTask>,
        startDate: String?
    ) {
        // Fetched once and reused for the resource strings, preferences and category refreshes in
        // the loop.
        val application: Application = getApplication()

        Log.d("MasterTaskVM", "insertTasksFromMasterList: inserting ${masterTasks.size} tasks")

        for (masterTask in masterTasks) {
            // A master task with no name is skipped completely, so no category is created for it.
            val taskName = masterTask.name ?: continue

            // Look up the category id (-1 if it doesn't exist yet)
            var categoryId = categoryRepo.getCategoryIdByName(masterTask.categoryName)

            // Check for an existing *finished* task with the same name + category
            val existingTaskId = if (categoryId != -1) {
                // The last argument 1 restricts the match to finished tasks, so an unfinished task
                // with the same name is not reused and a new one is inserted beside it.
                taskRepo.findTaskByNameCategoryFinished(taskName, categoryId, 1)?.id ?: -1
            } else {
                -1
            }

            // Only a positive id counts as a match. Both the missing-category case and the
            // no-match case arrive here as -1.
            if (existingTaskId > 0) {
                // Restart a finished task
                val existingTask = taskRepo.getTaskById(existingTaskId)!!
                // Only the finished flag changes. The old dates and repeat settings are kept,
                // unlike a fresh insert, which takes startDate.
                existingTask.setFinished(false)
                taskRepo.updateAndRefreshCategory(existingTask, categoryRepo, masterTaskRepo, application)
            } else {
                // Create a new task
                val numberOfRepeats = masterTask.repeatNumber
                val whichFreq = masterTask.repeatFrequency
                // With zero repeats there is no end date. Any other repeat count makes the end
                // date equal to the start date.
                val endDate = if (numberOfRepeats == 0) null else startDate
                // The repeatFrequency of the master task must be non-null on this path, or the !!
                // throws and addMasterTasks logs the error.
                val repeatText = TaskTextHelper.updateRepeatText(
                    application, numberOfRepeats, whichFreq!!, startDate, false
                )
                val repeatType = UtilPreferenceService.getRepeatTypePreference(application, whichFreq)

                // If the category doesn't exist, create it
                if (categoryId == -1) {
                    // ARGB form with full alpha, used for every category created from the master
                    // list.
                    val colourHex = "#ffA5D6A7" // default green
                    val icon = getCategoryCode(application, masterTask.categoryName)
                    // The new category goes after all existing ones in sort order.
                    val sortOrder = categoryRepo.getNextSortOrder()
                    categoryId = categoryRepo.insert(
                        Category(
                            masterTask.categoryName,
                            colourHex,
                            icon,
                            sortOrder,
                            selected = 1,
                            masterListSelected = 1,
                            use = 2
                        )
                    ).toInt()
                }

                // masterListId keeps the link back to the master task this record was created
                // from.
                val newTask = Task(
                    taskName,
                    startDate,
                    endDate,
                    "Never",
                    numberOfRepeats,
                    whichFreq,
                    repeatText,
                    repeatType,
                    categoryId,
                    finished = 0,
                    masterListId = masterTask.id
                )

                // The row id is only known after the insert. id, parentTaskId and historyTaskId
                // are then set to it, so the following update is needed to store them.
                val newTaskId = taskRepo.insert(newTask).toInt()
                newTask.id = newTaskId
                newTask.parentTaskId = newTaskId
                newTask.historyTaskId = newTaskId

                taskRepo.updateAndRefreshCategory(newTask, categoryRepo, masterTaskRepo, application)
            }
        }
    }

    private fun loadMasterTaskGroups() {
        // Runs on IO because the repository and category lookups hit the database.
        viewModelScope.launch(Dispatchers.IO) {
            // Load all active master tasks
            val allTasks = masterTaskRepo.getActiveMasterTasksList()

            // Deduplicate by category+name
            val seen = mutableSetOf<String>()
            // seen.add returns false for a key already present, so only the first master task per
            // category and name survives. Null parts become empty text, so a null name and an
            // empty name collide.
            val uniqueTasks = allTasks.filter { mt ->
                val key = "${mt.categoryName ?: ""}|${mt.name ?: ""}"
                seen.add(key)
            }

            // Group by category
            val groups = mutableListOf<MasterTaskGroup>()
            var currentCategoryName: String? = null
            var currentGroup: MasterTaskGroup? = null
            val categoryColorCache = mutableMapOf<String, String?>()

            // Groups are cut at each change of category between consecutive tasks. If the list is
            // not ordered by category, one category can appear in several groups.
            for (task in uniqueTasks) {
                val cat = task.categoryName ?: ""
                if (cat != currentCategoryName) {
                    // The cache limits lookups to one per category name. getOrPut treats a stored
                    // null as absent, though, so a category with no record or no colour is queried
                    // again at each new run.
                    val colour = categoryColorCache.getOrPut(cat) {
                        categoryRepo.getCategoryByName(cat)?.colourHexCode
                    }
                    currentCategoryName = cat
                    currentGroup = MasterTaskGroup(currentCategoryName, colour)
                    groups.add(currentGroup)
                }
                currentGroup?.masterTasks?.add(task)
            }

            // Assigned once after the whole list is built, so observers never see a partial
            // grouping.
            _masterTaskGroups.value = groups
        }
    }

    /**
     * Insert selected master tasks, then update category task counts.
     */
    fun addMasterTasks(selectedIds: ArrayList<Int>, startDate: String?) {
        // The default start date is taken on the calling thread when the call is made, before the
        // coroutine starts.
        val context = getApplication<Application>()
        val effectiveStartDate = startDate ?: utilDateService.getCurrentDate()
        viewModelScope.launch(Dispatchers.IO) {
            // NonCancellable keeps the inserts and count updates running even if viewModelScope is
            // cancelled when the screen closes.
            withContext(NonCancellable) {
                try {
                    val masterTasks = masterTaskRepo.getMasterTasksByIds(selectedIds)
                    Log.d("MasterTaskVM", "Adding ${masterTasks.size} tasks from ${selectedIds.size} selected IDs")

                    // No master task matched the ids, so nothing is inserted or refreshed.
                    if (masterTasks.isEmpty()) {
                        return@withContext
                    }

                    insertTasksFromMasterList(masterTasks, effectiveStartDate)

                    // Explicitly sync task counts for all touched categories
                    val categoryIds = masterTasks.map { it.categoryId }.toHashSet()
                    for (catId in categoryIds) {
                        categoryRepo.updateCategoryTaskCountsAndUsage(catId, null, taskRepo, masterTaskRepo, context)
                        
                        // Make sure the category is selected
                        val category = categoryRepo.getCategoryById(catId)
                        // Writes only when the category is unselected, which avoids a redundant
                        // update.
                        if (category != null && !category.selectedBoolean) {
                            category.setSelected(true)
                            categoryRepo.update(category)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is logged and swallowed. Tasks inserted before the failure stay
                    // in the database.
                    Log.e("MasterTaskVM", "Error adding master tasks", e)
                }
            }
        }
    }
}
