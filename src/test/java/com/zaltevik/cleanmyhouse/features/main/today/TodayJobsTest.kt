/*
 * Drives the Today list and the add/edit task screen the way a user would, then checks the results
 * in the database through the repositories. Each test starts from a deleted database file and
 * launches MainActivity with launchMain. Tasks are added through openNewTask and save, the list is
 * refreshed with backToToday, and rows are then used through contextAction, multi-select or taps.
 * Work finishes on background threads and posts back, so every step waits with settle, which polls
 * a condition while idling the main looper. All screens that were opened are kept in screens and
 * destroyed before the database is closed.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.MenuBottomSheetFragment
import com.zaltevik.cleanmyhouse.features.main.PlaceHolderFragment
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStoreHooks
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** The Today screen and the add/edit task screen, driven from MainActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
class TodayJobsTest {
    /**
     * Runs before each test, before any activity is built.
     */
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Built lazily on first use, after freshDatabase has deleted the old file.
     */
    private val db by lazy { AppDatabase.getInstance(app) }
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao()) }
    private val historyRepo by lazy { TaskHistoryRepository(db.taskHistoryDao()) }
    private val today = UtilDateService().getCurrentDate()

    /**
     * Every activity controller a test builds, for MainActivity and NewTaskActivity alike.
     */
    private val screens = ArrayList<ActivityController<*>>()

    private fun resetDatabase() {
        // Closes any open singleton and clears its private INSTANCE field through reflection, so
        // the next getInstance builds a new database.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    @Before
    fun freshDatabase() {
        resetDatabase()
        // Deletes the file as well as clearing the instance, so each test starts with no tasks.
        app.deleteDatabase("cleanMyHouseDatabase.db")
    }

    /** Destroying the screens cancels their view models' work before the database is closed. */
    @After
    fun closeDatabase() {
        // runCatching keeps one failing teardown from skipping the others, so the view models'
        // work is cancelled before the database closes.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        settle()
        resetDatabase()
    }

    private fun settle(until: (() -> Boolean)? = null) {
        if (until == null) {
            // With no condition: ten rounds of idling plus a 20 ms sleep, about 200 ms, which
            // gives background threads time to post their results.
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            return
        }
        // With a condition: up to 300 rounds, about 6 s of sleep. It returns as soon as the
        // condition holds; otherwise it returns quietly and the assertion that follows reports the
        // failure.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    private lateinit var controller: ActivityController<MainActivity>

    private fun launchMain(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screens.add(controller)
        // Waits until the category table holds 26 rows before handing the screen over.
        settle { runBlocking { CategoryRepository(db.categoryDao()).getAllCategoriesList().size } == 26 }
        return controller.get()
    }

    /**
     * Returns the visible TodayTaskListFragment inside the single PlaceHolderFragment, and throws
     * while no such fragment is visible.
     */
    private fun todayList(main: MainActivity): TodayTaskListFragment =
        main.supportFragmentManager.fragments.filterIsInstance<PlaceHolderFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TodayTaskListFragment>().first { it.fragmentVisible }

    /**
     * The names of task rows in the adapter's current list, skipping other items such as headers;
     * the list is empty while there is no adapter.
     */
    private fun shown(main: MainActivity): List<String> =
        todayList(main).recyclerAdapter?.currentList.orEmpty()
            .filterIsInstance<TodayListItem.TaskItem>().map { it.task.name!! }

    private fun row(main: MainActivity, name: String): View {
        val list = todayList(main)
        // indexOfFirst gives -1 when no row has this name, and the !! on the view holder then
        // fails.
        val position = list.recyclerAdapter!!.currentList.indexOfFirst { it is TodayListItem.TaskItem && it.task.name == name }
        val recycler = list.binding.recyclerView
        // A measure and a 1080×5000 layout make the RecyclerView bind its view holders; without
        // them findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 5000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun dbTask(name: String): Task? = runBlocking {
        // Searches the unfinished and finished lists together, so a finished task is still found;
        // the result is null only after deletion.
        taskRepo.getTasksByFinishedSorted(0).plus(taskRepo.getTasksByFinishedSorted(1)).firstOrNull { it.name == name }
    }

    /** FAB → menu sheet "Add task" → NewTaskActivity, as MainActivity starts it. */
    private fun openNewTask(main: MainActivity): NewTaskActivity {
        main.showMenuBottomSheet()
        settle()
        val sheet = main.supportFragmentManager.findFragmentByTag("MenuBottomSheet") as MenuBottomSheetFragment
        sheet.requireView().findViewById<View>(R.id.menu_add_task).performClick()
        settle()
        // Robolectric only records the started intent, so the add screen is built here from the
        // intent MainActivity sent.
        val screen = launch(shadowOf(main).nextStartedActivity)
        // Waits until the screen has filled in its category label.
        settle { screen.findViewById<TextView>(R.id.category_name).text.isNotEmpty() }
        return screen
    }

    private fun launch(intent: Intent): NewTaskActivity =
        Robolectric.buildActivity(NewTaskActivity::class.java, intent).setup().also { screens.add(it) }.get()

    private fun save(screen: NewTaskActivity) {
        // Clears the dialog record, so that the wait and dialog() only see a dialog this save
        // raised.
        ShadowDialog.reset()
        screen.findViewById<View>(R.id.fab).performClick()
        // A saved task finishes the screen, and a questioned one shows a dialog. A refusal shown
        // only as a toast meets neither condition and waits the full 6 s.
        settle { screen.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** The date button opens the picker; today is chosen. */
    private fun pickToday(screen: NewTaskActivity) {
        screen.findViewById<View>(R.id.date_icon).performClick()
        settle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picker's OK keeps the date it opened on; waiting for startDate == today confirms
        // that date was today.
        settle { screen.startDate == today }
    }

    private fun addTask(main: MainActivity, name: String, weekdays: List<Int> = emptyList()): NewTaskActivity {
        val screen = openNewTask(main)
        screen.findViewById<EditText>(R.id.task_name).setText(name)
        if (weekdays.isNotEmpty()) {
            // Spinner position 1 is the choice the weekly test later finds saved as "W".
            screen.findViewById<Spinner>(R.id.repeat_value).setSelection(1)
            settle()
            screen.findViewById<EditText>(R.id.no_of_days).setText("1")
            val boxes = listOf(R.id.checkboxMon, R.id.checkboxTue, R.id.checkboxWed, R.id.checkboxThu, R.id.checkboxFri, R.id.checkboxSat, R.id.checkboxSun)
            // Box indices run from Mon=0 to Sun=6, in the order of boxes.
            weekdays.forEach { screen.findViewById<CheckBox>(boxes[it]).isChecked = true }
        } else {
            // Every 1 day, starting today, so the task is due on Today.
            screen.findViewById<EditText>(R.id.no_of_days).setText("1")
            pickToday(screen)
        }
        save(screen)
        return screen
    }

    private fun backToToday(main: MainActivity, until: () -> Boolean) {
        main.updateTaskList()
        // runCatching counts a throw from todayList or shown, while the list is being rebuilt, as
        // not ready yet.
        settle { runCatching { until() }.getOrDefault(false) }
    }

    private fun contextAction(main: MainActivity, name: String, action: Int) {
        // Cleared so that dialog() finds a confirmation raised by this action.
        ShadowDialog.reset()
        row(main, name).performClick()
        // The choice goes straight to the fragment as a RoboMenuItem that carries only the item
        // id.
        todayList(main).onContextItemSelected(RoboMenuItem(action))
    }

    @Test
    fun addWeeklyTaskShowsOnToday() {
        val main = launchMain()
        val weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Today's weekday (Mon=0 … Sun=6) and the day after it: two rows in one set.
        val todayBox = (weekday + 5) % 7
        addTask(main, "Mop floors", listOf(todayBox, (todayBox + 1) % 7))
        val rows = runBlocking { taskRepo.getTasksByFinishedSorted(0) }.filter { it.name == "Mop floors" }
        // One row per ticked day, and both rows share one historyTaskId.
        assertEquals(2, rows.size)
        assertEquals("W", rows[0].repeatFrequency)
        assertEquals(rows[0].historyTaskId, rows[1].historyTaskId)
        assertEquals(today, rows.minOf { it.nextDateSaving!! })
        backToToday(main) { "Mop floors" in shown(main) }
        assertTrue(shown(main).contains("Mop floors"))
    }

    @Test
    fun emptyNameRefusedAndDuplicateWarned() {
        val main = launchMain()
        val screen = openNewTask(main)
        // Saving with no name is refused with a toast, and the screen stays open.
        save(screen)
        assertEquals(app.getString(R.string.dialog_valid_task_name), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        addTask(main, "Dust shelves")
        val again = addTask(main, "Dust shelves")
        val message = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The second add with the same name raises a dialog offering to add anyway, and only one
        // row exists.
        assertTrue(message, message.contains(app.getString(R.string.action_task_exists_add)))
        assertFalse(again.isFinishing)
        assertEquals(1, runBlocking { taskRepo.getTasksByFinishedSorted(0) }.count { it.name == "Dust shelves" })
    }

    @Test
    fun editRepeatFromTheEditScreen() {
        val main = launchMain()
        addTask(main, "Clean oven")
        val task = dbTask("Clean oven")!!
        // editTask sends the edit screen's intent, which is launched here.
        main.editTask(main, task.id)
        val screen = launch(shadowOf(main).nextStartedActivity)
        settle { screen.findViewById<EditText>(R.id.task_name).text.toString() == "Clean oven" }
        screen.findViewById<EditText>(R.id.no_of_days).setText("3")
        // Spinner position 2 is saved as "M", and the task keeps its id.
        screen.findViewById<Spinner>(R.id.repeat_value).setSelection(2)
        settle()
        save(screen)
        val edited = dbTask("Clean oven")!!
        assertEquals(task.id, edited.id)
        assertEquals(3, edited.repeatNumber)
        assertEquals("M", edited.repeatFrequency)
    }

    @Test
    fun editingTheDaysRecreatesTheSetKeepingItsHistory() {
        val main = launchMain()
        val todayBox = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7
        addTask(main, "Mop floors", listOf(todayBox, (todayBox + 1) % 7))
        backToToday(main) { "Mop floors" in shown(main) }
        // One completion first, so the set has a history row that must survive the edit.
        contextAction(main, "Mop floors", R.id.action_complete_today)
        settle { dbTask("Mop floors")!!.lastDateSaving == today }
        val historyId = dbTask("Mop floors")!!.historyTaskId!!
        main.editTask(main, dbTask("Mop floors")!!.id)
        val screen = launch(shadowOf(main).nextStartedActivity)
        settle { screen.findViewById<EditText>(R.id.task_name).text.toString() == "Mop floors" }
        val boxes = listOf(R.id.checkboxMon, R.id.checkboxTue, R.id.checkboxWed, R.id.checkboxThu, R.id.checkboxFri, R.id.checkboxSat, R.id.checkboxSun)
        // Waits until the loaded form shows today's box ticked before adding a third day.
        settle { screen.findViewById<CheckBox>(boxes[todayBox]).isChecked }
        screen.findViewById<CheckBox>(boxes[(todayBox + 3) % 7]).isChecked = true
        save(screen)
        settle { runBlocking { taskRepo.getTasksByFinishedSorted(0) }.count { it.name == "Mop floors" } == 3 }
        val rows = runBlocking { taskRepo.getTasksByFinishedSorted(0) }.filter { it.name == "Mop floors" }
        assertEquals(3, rows.size)
        // The rebuilt set of three rows keeps the old historyTaskId and its single history entry.
        assertEquals(setOf(historyId), rows.map { it.historyTaskId }.toSet())
        assertEquals(1, runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(historyId) }.size)
    }

    @Test
    fun completeAndSkipFromToday() {
        val main = launchMain()
        addTask(main, "Water plants")
        addTask(main, "Feed cat")
        backToToday(main) { shown(main).containsAll(listOf("Water plants", "Feed cat")) }

        contextAction(main, "Water plants", R.id.action_complete_today)
        settle { dbTask("Water plants")!!.lastDateSaving == today }
        val done = dbTask("Water plants")!!
        // Repeating every 1 day, the next date becomes today + 1.
        assertEquals(UtilDateService().dateAdd(today, 1), done.nextDateSaving)
        assertEquals(1, runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(done.historyTaskId!!) }.size)

        contextAction(main, "Feed cat", R.id.action_skip_task_today)
        settle { dbTask("Feed cat")!!.nextDateSaving != today }
        assertEquals(UtilDateService().dateAdd(today, 1), dbTask("Feed cat")!!.nextDateSaving)
        // A skip moves the next date by a day and records a single history row of type "S".
        assertEquals("S", runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(dbTask("Feed cat")!!.historyTaskId!!) }.single().completionType)
    }

    @Test
    fun completeYesterdayOrAChosenPastDateButNotAFutureOne() {
        val main = launchMain()
        addTask(main, "Water plants")
        addTask(main, "Feed cat")
        backToToday(main) { shown(main).containsAll(listOf("Water plants", "Feed cat")) }
        val yesterday = UtilDateService().dateAdd(today, -1)
        contextAction(main, "Water plants", R.id.action_complete_yesterday)
        settle { dbTask("Water plants")!!.lastDateSaving == yesterday }
        assertEquals(yesterday, dbTask("Water plants")!!.lastDateSaving)

        fun chooseDate(days: Int) {
            contextAction(main, "Feed cat", R.id.action_complete_choose_date)
            settle()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
            // Calendar months are 0-based, which is what DatePickerDialog's updateDate expects.
            picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle()
        }
        // A date one day ahead is refused with a dialog, and lastDateSaving keeps "Never".
        chooseDate(1)
        assertEquals(app.getString(R.string.dialog_future_date), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Never", dbTask("Feed cat")!!.lastDateSaving)
        // A date three days back is accepted and stored as the last date.
        chooseDate(-3)
        settle { dbTask("Feed cat")!!.lastDateSaving == UtilDateService().dateAdd(today, -3) }
        assertEquals(UtilDateService().dateAdd(today, -3), dbTask("Feed cat")!!.lastDateSaving)
    }

    @Test
    fun finishFromEditThenAddingAgainRestoresAndDeleteRemovesIt() {
        val main = launchMain()
        addTask(main, "Clean oven")
        backToToday(main) { "Clean oven" in shown(main) }
        contextAction(main, "Clean oven", R.id.action_complete_today)
        settle { dbTask("Clean oven")!!.lastDateSaving == today }
        fun edit(): NewTaskActivity {
            main.editTask(main, dbTask("Clean oven")!!.id)
            val screen = launch(shadowOf(main).nextStartedActivity)
            settle { screen.findViewById<EditText>(R.id.task_name).text.toString() == "Clean oven" }
            return screen
        }
        // Ticking the finished box on the edit screen and saving finishes the task.
        edit().also { it.findViewById<CheckBox>(R.id.task_finished).isChecked = true; save(it) }
        settle { dbTask("Clean oven")!!.isFinished() }
        assertTrue(dbTask("Clean oven")!!.isFinished())

        // The same name in the same category again: restoring the finished one is offered.
        addTask(main, "Clean oven")
        // Adding the same name in the same category offers a restore; accepting it leaves one
        // unfinished row.
        assertTrue(dialog().findViewById<TextView>(android.R.id.message)!!.text.toString().contains(app.getString(R.string.action_task_exists_restore)))
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { dbTask("Clean oven")?.isFinished() == false }
        assertEquals(1, runBlocking { taskRepo.getTasksByFinishedSorted(0) }.count { it.name == "Clean oven" })

        val screen = edit()
        // The history id is read before the delete, because dbTask returns null afterwards.
        val historyId = dbTask("Clean oven")!!.historyTaskId!!
        shadowOf(screen).clickMenuItem(R.id.action_delete_task)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { dbTask("Clean oven") == null }
        assertNull(dbTask("Clean oven"))
        // Deleting from the edit screen's menu removes the task and its history.
        assertTrue(runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(historyId) }.isEmpty())
    }

    /** The category sheet of the add screen, as a user taps a category in it. */
    private fun chooseCategory(screen: NewTaskActivity, name: String) {
        // The circle opens the category sheet; the chosen id is then passed straight to
        // onFragmentInteraction rather than by tapping a sheet row.
        screen.findViewById<View>(R.id.circle).performClick()
        settle()
        val id = runBlocking { CategoryRepository(db.categoryDao()).getCategoryByName(name)!!.id }
        screen.onFragmentInteraction(id)
        settle { screen.findViewById<TextView>(R.id.category_name).text.toString() == name }
    }

    private fun addTaskIn(main: MainActivity, name: String, category: String) {
        val screen = openNewTask(main)
        screen.findViewById<EditText>(R.id.task_name).setText(name)
        screen.findViewById<EditText>(R.id.no_of_days).setText("1")
        pickToday(screen)
        chooseCategory(screen, category)
        save(screen)
    }

    /** A paying user with [feature] switched on, on Today with [tasks] added. */
    private fun launchPremiumWith(feature: String, vararg tasks: String): MainActivity {
        // The account owns the lifetime product and the feature preference is on before launch;
        // the launch then waits until premium is granted.
        StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        UtilPreferenceService.setBooleanDefaultPreferences(app, feature, true)
        val main = launchMain()
        settle { UtilPreferenceService.hasPremiumFeatures(app) }
        tasks.forEach { addTask(main, it) }
        backToToday(main) { shown(main).containsAll(tasks.toList()) }
        return main
    }

    @Test
    fun multiSelectCompletesTwoTasks() {
        val main = launchPremiumWith("prefs_multi_select", "Iron shirts", "Fold towels", "Sweep porch")
        // A long click starts the selection with the first row, and a click adds the second.
        row(main, "Iron shirts").performLongClick()
        row(main, "Fold towels").performClick()
        val list = todayList(main)
        assertEquals(setOf("Iron shirts", "Fold towels"), list.tasksToUpdate.map { it.name }.toSet())
        // A new callback is built around the list; it needs the list's action mode to be active.
        TodayTaskActionModeCallback(list).onActionItemClicked(list.actionMode!!, RoboMenuItem(R.id.action_complete_today))
        settle { dbTask("Iron shirts")!!.lastDateSaving == today && dbTask("Fold towels")!!.lastDateSaving == today }
        assertEquals(today, dbTask("Fold towels")!!.lastDateSaving)
        // The unselected third task keeps "Never".
        assertEquals("Never", dbTask("Sweep porch")!!.lastDateSaving)
    }

    @Test
    fun multiSelectFinishesAndDeletesOnceConfirmed() {
        val main = launchPremiumWith("prefs_multi_select", "Iron shirts", "Fold towels", "Sweep porch")
        fun selectAndConfirm(action: Int, vararg names: String) {
            row(main, names[0]).performLongClick()
            names.drop(1).forEach { row(main, it).performClick() }
            val list = todayList(main)
            TodayTaskActionModeCallback(list).onActionItemClicked(list.actionMode!!, RoboMenuItem(action))
            // Finishing and deleting both wait for confirmation in a dialog.
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        selectAndConfirm(R.id.action_finished_task, "Iron shirts", "Fold towels")
        settle { dbTask("Iron shirts")!!.isFinished() && dbTask("Fold towels")!!.isFinished() }
        assertTrue(dbTask("Fold towels")!!.isFinished())
        assertFalse(dbTask("Sweep porch")!!.isFinished())
        // Waits until the finished tasks leave the list, so the next selection uses current rows.
        settle { "Iron shirts" !in shown(main) }
        selectAndConfirm(R.id.action_delete_task, "Sweep porch")
        settle { dbTask("Sweep porch") == null }
        assertNull(dbTask("Sweep porch"))
    }

    @Test
    fun multiSelectAllSharesMovesCategoryAndSkips() {
        val main = launchPremiumWith("prefs_multi_select", "Iron shirts", "Fold towels")
        fun selectAll(vararg actions: Int) {
            row(main, "Iron shirts").performLongClick()
            val list = todayList(main)
            val callback = TodayTaskActionModeCallback(list)
            // Select all takes both rows, which the assertion checks before any action runs.
            callback.onActionItemClicked(list.actionMode!!, RoboMenuItem(R.id.action_select_all))
            assertEquals(2, list.tasksToUpdate.size)
            actions.forEach { callback.onActionItemClicked(list.actionMode!!, RoboMenuItem(it)) }
            settle()
        }
        // Registers an app for text ACTION_SEND so the share chooser can be started. The started
        // activity is that chooser, and its EXTRA_INTENT carries the text.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share.app"; name = "share.app.Send" } })
        selectAll(R.id.action_share)
        val text = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Iron shirts") && text.contains("Fold towels"))

        selectAll(R.id.action_change_category)
        val chooser = todayList(main).childFragmentManager.findFragmentByTag("category_fragment")!!
        val categories = chooser.requireView().findViewById<RecyclerView>(R.id.recycler_categories)
        settle { (categories.adapter?.itemCount ?: 0) > 1 }
        categories.measure(0, 0)
        // A 20000 px tall layout creates every category row; child 1 is the second row.
        categories.layout(0, 0, 1080, 20000)
        val target = categories.getChildAt(1)
        val name = target.findViewById<TextView>(R.id.category_name).text.toString()
        // The target's id is looked up by the name shown on its row.
        val id = runBlocking { CategoryRepository(db.categoryDao()).getCategoryByName(name)!!.id }
        target.performClick()
        settle { dbTask("Iron shirts")!!.categoryId == id && dbTask("Fold towels")!!.categoryId == id }
        assertEquals(id, dbTask("Fold towels")!!.categoryId)
        // Waits until the action mode closes, so the next selectAll starts a new one.
        settle { runCatching { todayList(main).actionMode == null }.getOrDefault(false) }

        selectAll(R.id.action_skip_task)
        settle { dbTask("Iron shirts")!!.nextDateSaving != today && dbTask("Fold towels")!!.nextDateSaving != today }
        // The skip moves both tasks one day forward.
        assertEquals(UtilDateService().dateAdd(today, 1), dbTask("Fold towels")!!.nextDateSaving)
    }

    private fun pair(main: MainActivity) = shown(main).filter { it == "Alpha" || it == "Beta" }

    @Test
    fun filterHidesOtherCategory() {
        val main = launchMain()
        // The filter is off: its action asks first, and the button named for switching it on does so.
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_filter))
        settle()
        val ask = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The dialog is the framework AlertDialog, and its button is picked by its text rather
        // than its position.
        listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { ask.getButton(it) }
            .single { it.text == "Turn on filter" }.performClick()
        settle()
        assertTrue(UtilPreferenceService.getBooleanDefaultPreferences(app, "prefs_category_filter", false))

        // Categories sorted by sortOrder; Alpha goes into the last one and Beta into the first, so
        // the default sort lists Beta before Alpha.
        val categories = runBlocking { CategoryRepository(db.categoryDao()).getAllCategoriesList() }.sortedBy { it.sortOrder }
        val first = categories.first().name!!
        val last = categories.last().name!!
        addTaskIn(main, "Alpha", last)
        addTaskIn(main, "Beta", first)
        backToToday(main) { shown(main).containsAll(listOf("Alpha", "Beta")) }
        // SORTING 1 (the default): category first.
        assertEquals(listOf("Beta", "Alpha"), pair(main))

        // The filter drawer, made before the tasks were added, holds the categories' current rows.
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_filter))
        settle()
        val filter = main.supportFragmentManager.fragments.filterIsInstance<com.zaltevik.cleanmyhouse.features.category.filter.FilterFragment>().single()
        val rows = filter.requireView().findViewById<android.widget.ListView>(android.R.id.list)
        fun tick(name: String) {
            // The position is found by the adapter item's name; getView builds that row directly,
            // and its checkbox is clicked.
            val position = (0 until rows.adapter.count).first { filter.mAdapter!!.getItem(it).name == name }
            rows.adapter.getView(position, null, rows).findViewById<CheckBox>(R.id.checkbox_filter).performClick()
            settle()
        }
        tick(first)
        // After the first tick only Alpha remains, and the first category's taskCount is 1.
        settle { pair(main) == listOf("Alpha") }
        assertEquals(listOf("Alpha"), pair(main))
        assertEquals(1, runBlocking { CategoryRepository(db.categoryDao()).getCategoryByName(first)!!.taskCount })

        // Clear, then keep only the first category.
        filter.requireView().findViewById<View>(R.id.action_clear).performClick()
        settle()
        tick(first)
        settle { pair(main) == listOf("Beta") }
        assertEquals(listOf("Beta"), pair(main))
        // The list's view model now reports that a filter is active.
        assertTrue(todayList(main).viewModel.isFiltered())

        // A task added to a category the filter hides switches that category on.
        addTaskIn(main, "Gamma", last)
        backToToday(main) { "Gamma" in shown(main) }
        assertTrue(shown(main).containsAll(listOf("Alpha", "Beta", "Gamma")))
    }

    @Test
    fun deleteAFinishedTask() {
        val main = launchMain()
        val screen = openNewTask(main)
        // No repeat count and no date are set, which the comment below treats as a one-off task.
        screen.findViewById<EditText>(R.id.task_name).setText("Fix tap")
        save(screen)
        backToToday(main) { "Fix tap" in shown(main) }
        contextAction(main, "Fix tap", R.id.action_complete_today)
        // A one-off task is finished by its completion and stays under "Completed today".
        settle { dbTask("Fix tap")?.isFinished() == true && todayList(main).recyclerAdapter!!.currentList.any { it is TodayListItem.TaskItem && it.task.isFinished() } }
        contextAction(main, "Fix tap", R.id.action_delete_task)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { dbTask("Fix tap") == null }
        assertNull(dbTask("Fix tap"))
        settle { "Fix tap" !in shown(main) }
        assertFalse("Fix tap" in shown(main))
    }

    /** Presses the drag handle of row [from] in the sort sheet and drags it [rows] rows (down when positive), then lets go. */
    private fun drag(list: RecyclerView, from: Int, rows: Int) {
        // The width is exactly 1080 and the height spec is 0, unspecified, so every row measures;
        // the layout then uses the measured height.
        fun layout() { list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 1080, list.measuredHeight) }
        // Every event uses x = 30 and time 0, and each is dispatched as soon as it is made.
        fun event(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, 30f, y, 0).also { list.dispatchTouchEvent(it) }
        layout()
        val row = list.findViewHolderForAdapterPosition(from)!!.itemView
        // The press starts at the row's vertical centre.
        val y = row.top + row.height / 2f
        event(MotionEvent.ACTION_DOWN, y)
        // Eight moves of rows/8 row heights each. With rows = -3 and a 100 px row, each step moves
        // -37.5 px, 300 px up in all.
        for (step in 1..8) {
            event(MotionEvent.ACTION_MOVE, y + step * rows * row.height / 8f)
            // The list is laid out again after each move, so the drag sees rows in their new
            // places.
            layout()
        }
        // The release happens exactly rows row heights from the start.
        event(MotionEvent.ACTION_UP, y + rows * row.height)
        // One second of clock lets the drop settle and the new order be stored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    @Test
    fun sortOrderChangesTheList() {
        val main = launchMain()
        val categories = runBlocking { CategoryRepository(db.categoryDao()).getAllCategoriesList() }.sortedBy { it.sortOrder }
        addTaskIn(main, "Alpha", categories.last().name!!)
        addTaskIn(main, "Beta", categories.first().name!!)
        backToToday(main) { pair(main) == listOf("Beta", "Alpha") }
        assertEquals(listOf("Beta", "Alpha"), pair(main))

        shadowOf(main).clickMenuItem(R.id.action_sort_tasks)
        settle()
        val sheet = todayList(main).childFragmentManager.findFragmentByTag("SortTasksSheet") as SortTasksSheet
        // "Task name" (third) is dragged to the top: name, category, time of day.
        drag(sheet.requireView().findViewById(R.id.recycler_sort_items), 2, -3)
        // The test expects the stored SORTING value to become 5 after the drag; 1 is read when
        // nothing is stored.
        assertEquals(5, UtilPreferenceService.getIntegerPreferences(app, "SORTING", 1))
        sheet.requireView().findViewById<View>(R.id.btn_close).performClick()
        // runCatching treats a throw while the list is rebuilt as not ready yet.
        settle { runCatching { pair(main) == listOf("Alpha", "Beta") }.getOrDefault(false) }
        assertEquals(listOf("Alpha", "Beta"), pair(main))
    }

    private fun tapCircle(main: MainActivity, name: String) {
        // The one-tap control is the row's circle_frame.
        row(main, name).findViewById<View>(R.id.circle_frame).performClick()
    }

    @Test
    fun oneTapCircleCompletesAndUncompletes() {
        val main = launchPremiumWith("prefs_one_tap_complete", "Water plants")
        tapCircle(main, "Water plants")
        settle { dbTask("Water plants")!!.lastDateSaving == today }
        val done = dbTask("Water plants")!!
        assertEquals(1, runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(done.historyTaskId!!) }.size)
        // Waits until the row sits in the COMPLETED TODAY section before the second tap.
        settle { todayList(main).recyclerAdapter!!.currentList.any { it is TodayListItem.TaskItem && it.sectionType == "COMPLETED TODAY" } }
        tapCircle(main, "Water plants")
        // The second tap undoes the completion: the next date is back to today and the history is
        // empty.
        settle { dbTask("Water plants")!!.lastDateSaving != today }
        assertEquals(today, dbTask("Water plants")!!.nextDateSaving)
        assertTrue(runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(done.historyTaskId!!) }.isEmpty())
    }

    @Test
    fun celebrationBannerWhenEverythingTodayIsDone() {
        val main = launchMain()
        addTask(main, "Water plants")
        addTask(main, "Feed cat")
        backToToday(main) { shown(main).size == 2 }
        // The banner view is taken once and checked after each completion.
        val banner = todayList(main).binding.tasksFinished
        contextAction(main, "Water plants", R.id.action_complete_today)
        settle { dbTask("Water plants")!!.lastDateSaving == today }
        settle()
        // The banner stays GONE while one task is still due.
        assertEquals(View.GONE, banner.visibility)
        contextAction(main, "Feed cat", R.id.action_complete_today)
        settle { banner.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.title_banner_text_default), banner.text.toString())
    }

    /** A free user's fourth completion since the last turn fires the next turn: ad (none ever loads), then the premium dialog. */
    @Test
    fun premiumDialogTakesItsTurnWithTheAdOnTheCompletionCount() {
        val main = launchMain()
        addTask(main, "Water plants")
        addTask(main, "Feed cat")
        backToToday(main) { shown(main).containsAll(listOf("Water plants", "Feed cat")) }
        fun count(key: String) = UtilPreferenceService.getIntegerPreferences(app, key, 0)
        fun premiumDialog() = main.supportFragmentManager.findFragmentByTag("PremiumDialogFragment")
        // Three completions since the last turn.
        UtilPreferenceService.setIntegerPreference(app, "completed_tasks_count", 3)
        contextAction(main, "Water plants", R.id.action_complete_today)
        // That first turn goes to the ad: ad_trigger_count becomes 1, the completion count resets
        // to 0, no dialog appears, and last_ad_shown keeps its default.
        settle { count("ad_trigger_count") == 1 }
        assertEquals(0, count("completed_tasks_count"))
        assertNull(premiumDialog())
        assertEquals("", UtilPreferenceService.getStringPreferences(app, "last_ad_shown", ""))

        // The count is set to 3 again, so the next completion fires turn 2, the premium dialog.
        UtilPreferenceService.setIntegerPreference(app, "completed_tasks_count", 3)
        // The dialog's animations never end: frames are paced by the clock.
        ShadowChoreographer.setPaused(true)
        contextAction(main, "Feed cat", R.id.action_complete_today)
        // Up to 100 steps of 50 ms, 5 s of clock in all, stopping once the dialog is added.
        repeat(100) { if (premiumDialog()?.isAdded != true) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertTrue(premiumDialog()!!.isAdded)
        assertEquals(2, count("ad_trigger_count"))
        // Closed, so Compose's UI dispatcher (shared by the tests) is not left waiting for a frame.
        (premiumDialog() as androidx.fragment.app.DialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}
