/*
 * Prepares the local database each time the app starts: it seeds the room categories, builds a
 * fixed master list of cleaning tasks along with a template copy, removes surplus master tasks
 * once, and refreshes per-category counts at most once a day unless forced. runStartup is the
 * single entry point and runs these steps in order on the IO dispatcher, because later steps look
 * up category ids by name and need the categories to exist first. Each one-off step is guarded by
 * a boolean in UtilPreferenceService, so the stored flags, not the database contents, decide
 * whether seeding runs. getAllMasterTasks joins the room-specific builders into 292 entries, the
 * count that the template and cleanup checks compare against.
 */
package com.zaltevik.cleanmyhouse.service

import android.content.Context
import android.util.Log
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.entities.MasterTaskTemplate
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles app startup orchestration -- initialisation of categories and
 * master tasks, and category counts.
 */
class StartupManager(context: Context) {

    /**
     * Database handle obtained once per StartupManager. The three repositories below wrap its DAOs
     * and are shared by every step, so all steps read and write the same tables within one startup
     * run.
     */
    private val db = AppDatabase.getInstance(context)
    /**
     * Serves both the master task table and the template table (insertTemplate,
     * getAllTemplateCount, deleteAllTemplates), so most of the seeding goes through this
     * repository.
     */
    private val masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
    private val categoryRepo = CategoryRepository(db.categoryDao())
    /**
     * Used only during the count refresh, where it is handed to the category repository along with
     * masterTaskRepo.
     */
    private val taskRepo = TaskRepository(db.taskDao())

    /**
     * Runs the steps in a fixed order on Dispatchers.IO. Categories come first because the task
     * builders and updateCategoryIdForAllCategories look up category ids by name. Cleanup follows
     * initialisation so it counts the rows just inserted. Counts are refreshed after both so they
     * reflect the final master list. runIt is forwarded as isFirstLaunch and, when true, forces
     * the count refresh even if it already ran today.
     */
    suspend fun runStartup(context: Context, runIt: Boolean) = withContext(Dispatchers.IO) {
        initialiseCategories(context)
        initialiseTasks(context)
        // Guarded by its own preference flag, so after its first completed pass this returns after
        // a single preference read.
        cleanupDuplicateMasterTasks(context)
        updateCategoryCountsAndUsage(context, runIt)
        // Its body is empty, so this call does no work.
        syncOnStartup(context)
    }

    private suspend fun initialiseCategories(context: Context) {
        // The flag defaults to true, so a missing key counts as a first run. Once it is false,
        // later launches skip category seeding entirely, whatever the category table holds.
        val firstTime = UtilPreferenceService.getBooleanPreferences(context, "CATEGORY", true)
        if (firstTime) {
            insertInitialCategories(context)
            // Written only after insertInitialCategories returns. If insertion throws, the flag
            // stays true and the next launch runs the seeding again.
            UtilPreferenceService.setBooleanPreferences(context, "CATEGORY", false)
        }
    }

    private suspend fun insertInitialCategories(context: Context) {
        // Twenty-six default categories. Each is built from a name resource, an ARGB-style hex
        // colour string, a code resource and a sequential number from 1 to 26. Some colour strings
        // repeat, for example kitchen and pets share one, so colour does not identify a category.
        val categories = listOf(
            Category(context.getString(R.string.kitchen), "#ffF48FB1", context.getString(R.string.kitchen_code), 1),
            Category(context.getString(R.string.living), "#ffC5E1A5", context.getString(R.string.living_code), 2),
            Category(context.getString(R.string.lounge), "#ffCE93D8", context.getString(R.string.lounge_code), 3),
            Category(context.getString(R.string.dining), "#ffFFE082", context.getString(R.string.dining_code), 4),
            Category(context.getString(R.string.bedroom_1), "#ffEF9A9A", context.getString(R.string.bedroom_1_code), 5),
            Category(context.getString(R.string.bedroom_2), "#ffFFF59D", context.getString(R.string.bedroom_2_code), 6),
            Category(context.getString(R.string.bedroom_3), "#ffE6EE9C", context.getString(R.string.bedroom_3_code), 7),
            Category(context.getString(R.string.bedroom_4), "#ffed3b3b", context.getString(R.string.bedroom_4_code), 8),
            Category(context.getString(R.string.bedroom_5), "#ff757575", context.getString(R.string.bedroom_5_code), 9),
            Category(context.getString(R.string.bathroom), "#ff90CAF9", context.getString(R.string.bathroom_code), 10),
            Category(context.getString(R.string.bathroom_2), "#ff80CBC4", context.getString(R.string.bathroom_2_code), 11),
            Category(context.getString(R.string.ensuite), "#ff81D4FA", context.getString(R.string.ensuite_code), 12),
            Category(context.getString(R.string.toilet), "#ff80DEEA", context.getString(R.string.toilet_code), 13),
            Category(context.getString(R.string.laundry), "#ffFFAB91", context.getString(R.string.laundry_code), 14),
            Category(context.getString(R.string.hall), "#ffFFCC80", context.getString(R.string.hall_code), 15),
            Category(context.getString(R.string.office), "#ff9FA8DA", context.getString(R.string.office_code), 16),
            Category(context.getString(R.string.study), "#ff80CBC4", context.getString(R.string.study_code), 17),
            Category(context.getString(R.string.garage), "#ffBCAAA4", context.getString(R.string.garage_code), 18),
            Category(context.getString(R.string.garden), "#ffA5D6A7", context.getString(R.string.garden_code), 19),
            Category(context.getString(R.string.outside), "#ffB0BEC5", context.getString(R.string.outside_code), 20),
            Category(context.getString(R.string.balcony), "#ffFFAB91", context.getString(R.string.balcony_code), 21),
            Category(context.getString(R.string.back_porch), "#ffB39DDB", context.getString(R.string.back_porch_code), 22),
            Category(context.getString(R.string.car), "#ffBDBDBD", context.getString(R.string.car_code), 23),
            Category(context.getString(R.string.pets), "#ffF48FB1", context.getString(R.string.pets_code), 24),
            Category(context.getString(R.string.art_studio), "#ffFFE082", context.getString(R.string.art_studio_code), 25),
            Category(context.getString(R.string.studio), "#ff81D4FA", context.getString(R.string.studio_code), 26)
        )
        // Categories are matched by their resolved, localised name, so a category stored under a
        // different string for the same room counts as missing and is inserted. Example: if a row
        // named like the kitchen resource already has id 4, getCategoryIdByName returns 4 and the
        // else branch runs instead of inserting.
        for (category in categories) {
            val existingId = categoryRepo.getCategoryIdByName(category.name)
            // -1 is what this code treats as "no category with that name". Any other value is used
            // as the id of an existing row.
            if (existingId == -1) {
                // Category doesn't exist, insert it
                categoryRepo.insert(category)
            } else {
                // Category already exists - but check if masterListSelected needs to be set to true
                val existingCategory = categoryRepo.getCategoryById(existingId)
                // Only rows whose masterListSelectedBoolean is false are updated, so rows already
                // selected are not written again. The null check covers an id that does not
                // resolve to a category.
                if (existingCategory != null && !existingCategory.masterListSelectedBoolean) {
                    existingCategory.setMasterListSelected(true)
                    categoryRepo.update(existingCategory)
                }
            }
        }
    }

    /**
     * Runs at most once while the MASTER_LIST flag stays false. The flag defaults to true and is
     * cleared before the list is built, so the next launch skips this step whatever the outcome of
     * the build.
     */
    private suspend fun initialiseTasks(context: Context) {
        val masterList = UtilPreferenceService.getBooleanPreferences(context, "MASTER_LIST", true)
        if (!masterList) return
        UtilPreferenceService.setBooleanPreferences(context, "MASTER_LIST", false)
        initialiseMasterList(context)
        // Rewrites the category id on every master task from the current category table by name.
        // initialiseMasterList also does this at its end; this second pass writes the same
        // name-to-id mapping.
        updateCategoryIdForAllCategories()
    }

    /**
     * Replaces the whole master task table, but only when the template table has to be rebuilt. It
     * is internal rather than private, and cleanupDuplicateMasterTasks also calls it after
     * emptying both tables.
     */
    internal suspend fun initialiseMasterList(context: Context) {
        // A null result means the template table already held 292 rows. The master task table is
        // then left exactly as it is, so a caller that wants a rebuild must empty the templates
        // first.
        val tasks = initialiseMasterListTemplate(context) ?: return

        // Empties the master task table before inserting, so the explicit ids assigned below start
        // from an empty table.
        masterTaskRepo.deleteAllIncludingDeleted()
        // Set explicit IDs starting from 1, matching master_task_template
        var id = 0
        // Ids are assigned in list order, from 1 for the first entry to 292 for the last.
        // initialiseMasterListTemplate walked the same list in the same order, so master task n
        // and template n describe the same task.
        for (task in tasks) {
            id++
            task.masterTaskId = id
            masterTaskRepo.insert(task)
        }
        // The builders capture category ids while the list is built, and those ids may be -1 if a
        // category was missing at that moment. This pass sets them again from the current category
        // table, matching by name.
        updateCategoryIdForAllCategories()
    }

    // Checks that there are the correct number of objects in the master_task_template.
    // If the count is correct: doesn't do anything and returns null.
    // Otherwise, delete all templates and repopulate them from getAllMasterTasks.
    private suspend fun initialiseMasterListTemplate(context: Context): List<MasterTask>? {
        // Only the row count is compared, not the contents. A template table with 292 rows is left
        // alone, even if its names were resolved in a different language.
        val existingCount = masterTaskRepo.getAllTemplateCount()
        // If it's already the correct value, nothing to do here,
        // just quit.
        if (existingCount == 292) return null
        // If it's not the correct value - delete everything from the
        // database.
        if (existingCount > 0) masterTaskRepo.deleteAllTemplates()
        // Get the list of master tasks
        val tasks = getAllMasterTasks(context)
        // Insert all of the master tasks into the database
        var id = 0
        // Template ids count up from 1 in list order. Null name, frequency and category values are
        // stored as empty strings, so no template row gets a null in those columns. repeatNumber
        // is copied as it is.
        for (task in tasks) {
            id++
            masterTaskRepo.insertTemplate(
                MasterTaskTemplate(
                    id,
                    task.name ?: "",
                    task.repeatNumber,
                    task.repeatFrequency ?: "",
                    task.categoryName ?: ""
                )
            )
        }
        // Returns the same list that was written to the templates, so initialiseMasterList inserts
        // exactly those entries with matching ids.
        return tasks
    }

    /**
     * The order of these calls fixes every id. Art studio's 15 entries get ids 1 to 15, back
     * porch's 11 get 16 to 26, and so on down to the toilet's 5, which end at 292. Reordering
     * these calls, or adding or removing an entry in any builder, shifts the ids and changes the
     * total that the hard-coded 292 checks compare against.
     */
    private suspend fun getAllMasterTasks(context: Context): ArrayList<MasterTask> {
        val allMasterTasks = ArrayList<MasterTask>()
        allMasterTasks.addAll(getArtStudioTasks(context))
        allMasterTasks.addAll(getBackPorchTasks(context))
        allMasterTasks.addAll(getBalconyTasks(context))
        allMasterTasks.addAll(getBathroom1Tasks(context))
        allMasterTasks.addAll(getBathroom2Tasks(context))
        allMasterTasks.addAll(getBedroom1Tasks(context))
        allMasterTasks.addAll(getBedroom2Tasks(context))
        allMasterTasks.addAll(getBedroom3Tasks(context))
        allMasterTasks.addAll(getBedroom4Tasks(context))
        allMasterTasks.addAll(getBedroom5Tasks(context))
        allMasterTasks.addAll(getCarTasks(context))
        allMasterTasks.addAll(getDiningTasks(context))
        allMasterTasks.addAll(getEnsuiteTasks(context))
        allMasterTasks.addAll(getGarageTasks(context))
        allMasterTasks.addAll(getGardenTasks(context))
        allMasterTasks.addAll(getHallwayTasks(context))
        allMasterTasks.addAll(getKitchenTasks(context))
        allMasterTasks.addAll(getLaundryTasks(context))
        allMasterTasks.addAll(getLivingTasks(context))
        allMasterTasks.addAll(getLoungeTasks(context))
        allMasterTasks.addAll(getOfficeTasks(context))
        allMasterTasks.addAll(getOutsideTasks(context))
        allMasterTasks.addAll(getPetsTasks(context))
        allMasterTasks.addAll(getStudioTasks(context))
        allMasterTasks.addAll(getStudyTasks(context))
        allMasterTasks.addAll(getToiletTasks(context))
        return allMasterTasks
    }

    /**
     * Copies each category's id onto the master tasks stored under that category's name, through
     * masterTaskRepo.setCategoryId. It reads the category table fresh each time, so it reflects
     * categories inserted earlier in the same startup.
     */
    private suspend fun updateCategoryIdForAllCategories() {
        val categories = categoryRepo.getAllCategoriesList()
        for (category in categories) {
            // A category with a null name cannot be matched to a task by name, so it is skipped
            // rather than passed on.
            val name = category.name ?: continue
            masterTaskRepo.setCategoryId(name, category.id)
        }
    }

    private suspend fun updateCategoryCountsAndUsage(context: Context, isFirstLaunch: Boolean) {
        // Today's date from UtilDateService is compared as a string with the stored value, so both
        // must come from the same formatting for a same-day match.
        val currentDate = UtilDateService().getCurrentDate()
        val lastRefreshedDate = UtilPreferenceService.getStringPreferences(context, "prefs_refresh_date", null)
        // Returns early only when all three hold: a date was stored, it equals today's date and
        // isFirstLaunch is false. Example: a stored date equal to today with isFirstLaunch false
        // returns at once. The same date with isFirstLaunch true refreshes anyway. With no stored
        // date, the refresh always runs.
        if (lastRefreshedDate != null && currentDate == lastRefreshedDate && !isFirstLaunch) return

        val categories = categoryRepo.getAllCategoriesList()
        for (category in categories) {
            // Each category's counts and usage are worked out by the category repository, which is
            // given the task and master task repositories to read from and the context.
            categoryRepo.updateCategoryTaskCountsAndUsage(category.id, category, taskRepo, masterTaskRepo, context)
        }
        // Runs after the loop has updated every category, so it acts on the values just written.
        categoryRepo.selectEmptyCategories()
        // Written last, so if any update above throws, no date is stored and the next launch
        // attempts the refresh again.
        UtilPreferenceService.setStringPreferences(context, "prefs_refresh_date", currentDate)
    }

    private suspend fun syncOnStartup(context: Context) {
        // Nothing to sync
    }

    /**
     * Runs its check only while PREF_MASTER_LIST_DEDUP is false, which is its default. After
     * either branch sets it, this method returns after one preference read.
     */
    private suspend fun cleanupDuplicateMasterTasks(context: Context) {
        // Check if cleanup has already been done
        val alreadyCleaned = UtilPreferenceService.getBooleanPreferences(
            context, PREF_MASTER_LIST_DEDUP, false
        )
        if (alreadyCleaned) return

        // Get current count of active master tasks
        val currentCount = masterTaskRepo.getActiveTaskCount()

        // If more tasks than expected, clean up and re-initialize
        if (currentCount > 292) {
            // Debug log recording the count that was found, before anything is deleted.
            Log.d(TAG, "Cleaning up duplicate master tasks: found $currentCount, expected 292")

            // Delete all templates
            masterTaskRepo.deleteAllTemplates()
            // Delete all master tasks, including deleted ones
            masterTaskRepo.deleteAllIncludingDeleted()

            // Re-initialize from master list
            initialiseMasterList(context)

            // Both branches set the same flag, so the count check runs at most once, whatever the
            // count was.
            UtilPreferenceService.setBooleanPreferences(context, PREF_MASTER_LIST_DEDUP, true)
        } else {
            // Mark as done even if no cleanup was necessary
            UtilPreferenceService.setBooleanPreferences(context, PREF_MASTER_LIST_DEDUP, true)
        }
    }

    // --- Individual room/category task list methods ---
    // These return room-specific task lists.

    private suspend fun getArtStudioTasks(context: Context): ArrayList<MasterTask> {
        // Art studio uses the shared generic room list of 15 entries, which office, studio and
        // study also use.
        val categoryName = context.getString(R.string.art_studio)
        return getGenericRoomTasks(context, categoryName)
    }

    /**
     * Back porch has a fixed list of 11 entries. Several entries reuse resources that other rooms
     * also use.
     */
    private suspend fun getBackPorchTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.back_porch)
        // Each builder looks up its category id once and puts it on every entry. The id may be -1
        // if the category is absent; updateCategoryIdForAllCategories later sets it again by name.
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_83), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_84), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_85), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_86), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_87), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_88), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_89), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_12), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_79), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", cat, catId))
        return tasks
    }

    /**
     * Balcony has 5 entries. Only master_list_61 uses the "M" code here.
     */
    private suspend fun getBalconyTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.balcony)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_59), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_60), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_61), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_62), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_63), 3, "W", cat, catId))
        return tasks
    }

    /**
     * Shared by both bathrooms, giving 13 entries each. The ensuite builder repeats this list
     * except for the master_list_3 entry.
     */
    private suspend fun getBathroomTasks(context: Context, categoryName: String): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val catId = categoryRepo.getCategoryIdByName(categoryName)
        tasks.add(MasterTask(context.getString(R.string.master_list_12), 3, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_23), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_26), 2, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_27), 2, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_33), 2, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_31), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_3), 2, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_28), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_40), 10, "D", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_70), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_78), 1, "M", categoryName, catId))
        return tasks
    }

    private suspend fun getBathroom1Tasks(context: Context): ArrayList<MasterTask> {
        // The category name is resolved here and passed in, so the lookup and every entry use the
        // bathroom resource text.
        return getBathroomTasks(context, context.getString(R.string.bathroom))
    }

    private suspend fun getBathroom2Tasks(context: Context): ArrayList<MasterTask> {
        // Same list as the first bathroom, stored under the bathroom_2 name and that category's
        // id.
        return getBathroomTasks(context, context.getString(R.string.bathroom_2))
    }

    /**
     * Shared by the five bedrooms. It has 12 common entries, plus the master_list_51 entry for
     * every bedroom except bedroom_1. So bedroom_1 gets 12 entries and the others 13 each, 64 in
     * total.
     */
    private suspend fun getBedroomTasks(context: Context, categoryName: String): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val catId = categoryRepo.getCategoryIdByName(categoryName)
        tasks.add(MasterTask(context.getString(R.string.master_list_12), 3, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_35), 1, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_36), 3, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_42), 1, "D", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_23), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_54), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_39), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_46), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_29), 6, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_52), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_49), 6, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_71), 1, "W", categoryName, catId))
        // Compares the resolved strings, not resource ids. If another bedroom resource resolved to
        // the same text as bedroom_1, that bedroom would also go without the extra entry.
        if (categoryName != context.getString(R.string.bedroom_1)) {
            tasks.add(MasterTask(context.getString(R.string.master_list_51), 3, "M", categoryName, catId))
        }
        return tasks
    }

    private suspend fun getBedroom1Tasks(context: Context): ArrayList<MasterTask> {
        // Passes the bedroom_1 name, which is the one case the check above excludes from the extra
        // entry.
        return getBedroomTasks(context, context.getString(R.string.bedroom_1))
    }

    private suspend fun getBedroom2Tasks(context: Context): ArrayList<MasterTask> {
        return getBedroomTasks(context, context.getString(R.string.bedroom_2))
    }

    private suspend fun getBedroom3Tasks(context: Context): ArrayList<MasterTask> {
        return getBedroomTasks(context, context.getString(R.string.bedroom_3))
    }

    private suspend fun getBedroom4Tasks(context: Context): ArrayList<MasterTask> {
        return getBedroomTasks(context, context.getString(R.string.bedroom_4))
    }

    private suspend fun getBedroom5Tasks(context: Context): ArrayList<MasterTask> {
        return getBedroomTasks(context, context.getString(R.string.bedroom_5))
    }

    /**
     * Car has 6 entries, each using its own resource (master_list_106 to master_list_111), not
     * shared with any other room.
     */
    private suspend fun getCarTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.car)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_106), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_107), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_108), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_109), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_110), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_111), 1, "M", cat, catId))
        return tasks
    }

    /**
     * Dining has 9 entries. They are the lounge list without the master_list_7, master_list_32 and
     * master_list_82 entries.
     */
    private suspend fun getDiningTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.dining)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_52), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_29), 6, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_10), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_9), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_49), 6, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_71), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_74), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", cat, catId))
        return tasks
    }

    /**
     * Ensuite has 12 entries, built inline rather than through getBathroomTasks because it leaves
     * out the master_list_3 entry.
     */
    private suspend fun getEnsuiteTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.ensuite)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_12), 3, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_23), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_26), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_27), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_33), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_31), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_28), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_40), 10, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_70), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_78), 1, "M", cat, catId))
        return tasks
    }

    /**
     * Garage has 8 entries. The same resource can carry a different number and code in different
     * rooms; master_list_50 is "M" here but "W" or "D" elsewhere. So entries are told apart by
     * category as well as name.
     */
    private suspend fun getGarageTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.garage)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_79), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_82), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_19), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_96), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_98), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_87), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_97), 3, "M", cat, catId))
        return tasks
    }

    /**
     * Garden has 4 entries, master_list_64 to master_list_67, and only master_list_66 uses the "M"
     * code.
     */
    private suspend fun getGardenTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.garden)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_64), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_65), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_66), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_67), 1, "W", cat, catId))
        return tasks
    }

    /**
     * The generic 15-entry list shared by art studio, office, studio and study, which adds 60
     * entries to the total. Its master_list_71 and master_list_40 entries use different numbers
     * and codes from the same resources in other rooms.
     */
    private suspend fun getGenericRoomTasks(context: Context, categoryName: String): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val catId = categoryRepo.getCategoryIdByName(categoryName)
        tasks.add(MasterTask(context.getString(R.string.master_list_103), 3, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_71), 1, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_8), 2, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_12), 3, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_104), 3, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_29), 6, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_35), 1, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_36), 3, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_74), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_40), 2, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_49), 6, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_95), 3, "M", categoryName, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_52), 1, "W", categoryName, catId))
        return tasks
    }

    /**
     * Hallway has 3 entries. master_list_83 also appears in back porch, but with a different
     * number and code.
     */
    private suspend fun getHallwayTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.hall)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_20), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_56), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_83), 2, "D", cat, catId))
        return tasks
    }

    /**
     * Kitchen has the largest list, 32 entries. Its position in getAllMasterTasks gives them ids
     * 146 to 177.
     */
    private suspend fun getKitchenTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.kitchen)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_1), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_103), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_28), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_41), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_48), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_11), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_47), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_55), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_40), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_45), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_13), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_4), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_5), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_18), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_21), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_6), 2, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_19), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_16), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_14), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_30), 3, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_15), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_24), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_34), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_17), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_25), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_2), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_68), 2, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_71), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_77), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_81), 2, "W", cat, catId))
        return tasks
    }

    /**
     * Laundry has 11 entries. It is the only builder that uses the "Y" code, on its master_list_76
     * entry.
     */
    private suspend fun getLaundryTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.laundry)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_12), 3, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_38), 2, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_37), 2, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_22), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_69), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_72), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_73), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_75), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_76), 1, "Y", cat, catId))
        return tasks
    }

    /**
     * Living has 10 entries. The lounge list is this one plus the master_list_10 and master_list_9
     * entries.
     */
    private suspend fun getLivingTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.living)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_52), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_29), 6, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_49), 6, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_7), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_32), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_71), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_74), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_82), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", cat, catId))
        return tasks
    }

    /**
     * Lounge has 12 entries: the living list with master_list_10 and master_list_9 inserted after
     * the second entry.
     */
    private suspend fun getLoungeTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.lounge)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_52), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_29), 6, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_10), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_9), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_49), 6, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_7), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_32), 2, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_71), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_74), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_82), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", cat, catId))
        return tasks
    }

    private suspend fun getOfficeTasks(context: Context): ArrayList<MasterTask> {
        // Office uses the generic room list under the office name.
        return getGenericRoomTasks(context, context.getString(R.string.office))
    }

    /**
     * Outside has 9 entries. Most use the "M" code; only master_list_57 uses "W".
     */
    private suspend fun getOutsideTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.outside)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_57), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_58), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_79), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_80), 3, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_90), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_91), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_92), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_93), 1, "M", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_94), 1, "M", cat, catId))
        return tasks
    }

    /**
     * Pets has 5 entries, each from its own resource (master_list_99 to master_list_102 and
     * master_list_105).
     */
    private suspend fun getPetsTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.pets)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_105), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_99), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_100), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_101), 1, "D", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_102), 1, "W", cat, catId))
        return tasks
    }

    private suspend fun getStudioTasks(context: Context): ArrayList<MasterTask> {
        // Studio uses the generic room list under the studio name. Its category name resource
        // differs from art studio's.
        return getGenericRoomTasks(context, context.getString(R.string.studio))
    }

    private suspend fun getStudyTasks(context: Context): ArrayList<MasterTask> {
        // Study uses the generic room list under the study name.
        return getGenericRoomTasks(context, context.getString(R.string.study))
    }

    /**
     * Toilet has 5 entries. It comes last in getAllMasterTasks, so its entries take ids 288 to
     * 292.
     */
    private suspend fun getToiletTasks(context: Context): ArrayList<MasterTask> {
        val tasks = ArrayList<MasterTask>()
        val cat = context.getString(R.string.toilet)
        val catId = categoryRepo.getCategoryIdByName(cat)
        tasks.add(MasterTask(context.getString(R.string.master_list_12), 3, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_50), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_43), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_31), 1, "W", cat, catId))
        tasks.add(MasterTask(context.getString(R.string.master_list_40), 10, "D", cat, catId))
        return tasks
    }

    companion object {
        /**
         * Preference key that records that the duplicate check in cleanupDuplicateMasterTasks has
         * run.
         */
        private const val PREF_MASTER_LIST_DEDUP = "master_list_dedup_done"
        /**
         * Tag used for the Log.d message written when surplus master tasks are found.
         */
        private const val TAG = "StartupManager"
    }
}
