/*
 * Exercises the category screens end to end. Each test reaches them from MainActivity's FAB menu
 * sheet, with the database seeded by StartupManager. Helpers work on real views: fromMainMenu
 * returns the intent the sheet started, openList builds CategoriesActivity from it, openEditor
 * builds EditCategoryActivity from the intent the last click started, and dragRow sends a touch
 * drag on a row's handle. Tests assert both what the list shows and what the repository stores,
 * polling with waitFor because saves and reloads finish on other threads. After each test the
 * database is closed and its singleton cleared.
 */
package com.zaltevik.cleanmyhouse.features.category

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Colours
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.category.colour.ColourDialogFragment
import com.zaltevik.cleanmyhouse.features.category.edit.EditCategoryActivity
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity
import com.zaltevik.cleanmyhouse.service.StartupManager
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The category screens, opened from the Today screen's menu sheet: list, reorder, sort, add/edit, bulk deletes. */
@RunWith(RobolectricTestRunner::class)
class CategoriesTest {
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    private val app: Context = RuntimeEnvironment.getApplication()
    private val db by lazy { AppDatabase.getInstance(app) }
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }

    @Before
    fun seed() = runBlocking { StartupManager(app).runStartup(app, true) }

    @After
    fun closeDatabase() {
        db.close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(what: () -> Boolean) {
        // Up to 300 tries 10 ms apart, about 3 s. On timeout it throws an AssertionError.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun dbNames() = runBlocking { categoryRepo.getAllCategoriesList().map { it.name } }

    /**
     * Built on first use and then reused, so every fromMainMenu call in a test goes through the
     * same MainActivity.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /** The FAB of the Today screen opens the menu sheet; [item] of the sheet starts the next screen. */
    private fun fromMainMenu(item: Int): Intent {
        main.findViewById<View>(R.id.fab).performClick()
        // The sheet is a fragment tagged MenuBottomSheet, and its view exists only once the
        // transaction has run on the looper.
        waitFor { main.supportFragmentManager.findFragmentByTag("MenuBottomSheet")?.view != null }
        main.supportFragmentManager.findFragmentByTag("MenuBottomSheet")!!.requireView().findViewById<View>(item).performClick()
        // The intent is returned, not launched: Robolectric records started activities, and
        // callers build the target screen from the intent themselves.
        return shadowOf(main).nextStartedActivity
    }

    private fun openList(): Pair<CategoriesActivity, RecyclerView> {
        val intent = fromMainMenu(R.id.menu_edit_categories)
        // Fails early if the menu entry started some other screen.
        assertEquals(CategoriesActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CategoriesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_categories)
        // Waits until the adapter has data and the RecyclerView has bound rows for it.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        return activity to list
    }

    private fun shownNames(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.category_name).text.toString() }

    private fun openEditor(from: Activity): EditCategoryActivity {
        // Reads the most recent activity started from the given one, so it must follow the click
        // that opens the editor.
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(EditCategoryActivity::class.java, intent).setup().get()
    }

    private fun field(editor: Activity, id: Int) = editor.findViewById<TextView>(id)

    private fun menu(activity: Activity, id: Int) =
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(id))

    private fun enabled(activity: Activity, id: Int): Boolean {
        // The menu is rebuilt first, so the enabled state reflects the data loaded so far.
        activity.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).optionsMenu.findItem(id).isEnabled
    }

    private fun confirm() {
        // Presses the positive button of the latest dialog. Each menu action that asks for
        // confirmation needs this before it takes effect.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun dragRow(list: RecyclerView, from: Int, to: Int) {
        val handle = list.findViewHolderForAdapterPosition(from)!!.itemView.findViewById<View>(R.id.drag_handle)
        // The drag starts at the centre of the handle, in list coordinates: the handle's window
        // position minus the list's.
        val loc = IntArray(2).also { handle.getLocationInWindow(it) }
        val rvLoc = IntArray(2).also { list.getLocationInWindow(it) }
        val x = (loc[0] - rvLoc[0] + handle.width / 2).toFloat()
        var y = (loc[1] - rvLoc[1] + handle.height / 2).toFloat()
        // All rows are taken to be as tall as the first.
        val rowHeight = list.getChildAt(0).height.toFloat()
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The target is (to − from) rows away plus 10 px more in the direction of travel. For
        // example, dragging row 2 to row 1 with 100 px rows moves up 110 px, past the neighbouring
        // row.
        val targetY = y + (to - from) * rowHeight + (if (to < from) -10 else 10)
        for (step in 1..10) {
            // Each step covers 1/(11 − step) of what remains, so step 1 covers a tenth and step 10
            // the last tenth. The ten moves are equal and end exactly on targetY.
            y += (targetY - y) / (11 - step)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y, 0))
            // The looper clock moves 20 ms between moves, matching the event times, so the drag
            // handling sees motion over time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0))
        // Two seconds lets the drop finish and the new order be saved.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    }

    @Test
    fun listShowsSeededCategoriesAndKeepsDraggedAndSortedOrder() {
        val seeded = dbNames()
        val (activity, list) = openList()
        // The seed's category count; all of them are in the adapter, even those not laid out.
        assertEquals(26, list.adapter!!.itemCount)
        // The screen starts in stored order.
        assertEquals(seeded.take(list.childCount), shownNames(list))

        dragRow(list, 2, 1)
        // Dragging row 2 above row 1 swaps them: stored A, B, C becomes A, C, B.
        val dragged = listOf(seeded[0], seeded[2], seeded[1])
        // The order must reach the database, and the reopened list below must read it back.
        waitFor { dbNames().take(3) == dragged }
        activity.finish()
        val (_, reopened) = openList()
        assertEquals(dragged, shownNames(reopened).take(3))

        // The list's context is the reopened CategoriesActivity. Sorting asks for confirmation
        // first.
        assertTrue(menu(reopened.context as Activity, R.id.action_sort_a_z))
        confirm()
        // A case-insensitive A to Z sort by name, and the whole stored order must match it.
        val sorted = seeded.sortedBy { it!!.lowercase() }
        waitFor { dbNames() == sorted }
        assertEquals(sorted.take(reopened.childCount), shownNames(reopened))
    }

    @Test
    fun addRefusesEmptyNameThenSavesWithColourAndRenames() {
        val masterTasks = MasterTaskRepository(db.masterTaskDao())
        // This master task names "Pool shed" before that category exists. Saving the category must
        // link it by id, and the rename must update its stored name.
        val sweep = runBlocking { masterTasks.insert(MasterTask("Sweep shed", 1, "M", "Pool shed")).toInt() }
        val (activity, _) = openList()
        activity.findViewById<View>(R.id.fab).performClick()
        val editor = openEditor(activity)
        // A code is entered and the name left empty, so saving is refused with a toast and the
        // editor stays open.
        field(editor, R.id.category_code_value).text = "GA"
        editor.findViewById<View>(R.id.fab).performClick()
        assertEquals(app.getString(R.string.dialog_category_name), ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertFalse(enabled(editor, R.id.action_delete_category))   // nothing is saved yet

        field(editor, R.id.category_name_value).text = "Pool shed"
        editor.findViewById<View>(R.id.circle_colour_frame).performClick()
        // The colour picker is a fragment tagged category_fragment, and its view appears only
        // after the looper runs.
        waitFor { editor.supportFragmentManager.findFragmentByTag("category_fragment")?.view != null }
        val colours = editor.supportFragmentManager.findFragmentByTag("category_fragment")!!.requireView()
        val grid = colours.findViewById<GridView>(android.R.id.list)
        assertEquals(View.GONE, colours.findViewById<View>(android.R.id.empty).visibility)   // the grid is full
        // Picks the fourth colour, whose hex the saved category must carry.
        grid.performItemClick(grid.adapter.getView(3, null, grid), 3, 3L)
        editor.findViewById<View>(R.id.fab).performClick()
        waitFor { editor.isFinishing }
        val shed = runBlocking { categoryRepo.getCategoryByName("Pool shed") }!!
        assertEquals(Colours.COLOURS[3].colour, shed.colourHexCode)
        assertEquals("GA", shed.code)
        assertEquals(shed.id, runBlocking { masterTasks.getMasterTaskById(sweep) }!!.categoryId)

        // A new-task screen from the menu sheet must offer the new category, making 27 categories
        // in all.
        val newTask = Robolectric.buildActivity(NewTaskActivity::class.java, fromMainMenu(R.id.menu_add_task)).setup().get()
        newTask.findViewById<View>(R.id.category_name).performClick()
        val chooser = { newTask.supportFragmentManager.findFragmentByTag("category_fragment")?.view?.findViewById<RecyclerView>(R.id.recycler_categories) }
        waitFor { (chooser()?.adapter?.itemCount ?: 0) == 27 }
        // The new-task screen lists categories in their stored order.
        val position = runBlocking { categoryRepo.allCategories.first() }.indexOfFirst { it.name == "Pool shed" }
        // Rows off screen have no view holder until they are scrolled to.
        chooser()!!.scrollToPosition(position)
        waitFor { chooser()!!.findViewHolderForAdapterPosition(position) != null }
        chooser()!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor { newTask.findViewById<TextView>(R.id.category_name).text.toString() == "Pool shed" }

        val list = activity.findViewById<RecyclerView>(R.id.recycler_categories)
        // Back on the list, which now has 27 categories, with the new one expected at the last
        // position, 26.
        waitFor { list.adapter!!.itemCount == 27 }
        list.scrollToPosition(26)
        waitFor { list.findViewHolderForAdapterPosition(26) != null }
        list.findViewHolderForAdapterPosition(26)!!.itemView.performClick()
        // The row click started the editor from the list activity, so it is read from there.
        val renamer = openEditor(activity)
        waitFor { field(renamer, R.id.category_name_value).text.toString() == "Pool shed" }
        field(renamer, R.id.category_name_value).text = "Shed"
        renamer.findViewById<View>(R.id.fab).performClick()
        waitFor { renamer.isFinishing }
        assertEquals("Shed", runBlocking { categoryRepo.getCategoryById(shed.id) }!!.name)
        // The rename also reaches the master task's stored category name.
        assertEquals("Shed", runBlocking { masterTasks.getMasterTaskById(sweep) }!!.categoryName)
    }

    @Test
    fun renameIsSavedAfterTheEditScreenIsRecreated() {
        val first = dbNames()[0]
        val (activity, list) = openList()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The controller is kept so the editor can be recreated after setup.
        val controller = Robolectric.buildActivity(EditCategoryActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        controller.recreate()   // e.g. the device is turned
        val editor = controller.get()
        // The loaded name must survive recreation before it is edited.
        waitFor { field(editor, R.id.category_name_value).text.toString() == first }
        field(editor, R.id.category_name_value).text = "Scullery"
        editor.findViewById<View>(R.id.fab).performClick()
        waitFor { editor.isFinishing }
        // The first category is renamed in place, so its stored position does not change.
        assertEquals("Scullery", dbNames()[0])
    }

    @Test
    fun categoryIsDeletedOnlyOnceItsTasksAndMasterTasksAreDeleted() {
        // Premium shows the master-task count, which then also has to reach 0 (set here by test code only).
        UtilPreferenceService.updatePremiumFeaturesPreference(app, true)
        com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStoreHooks.testOwnsProduct(app, com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore.LIFETIME)
        // The first stored category. The seed gives it master tasks, as the editor's count checks
        // below.
        val kitchen = runBlocking { categoryRepo.getAllCategoriesList().first() }
        val taskRepo = TaskRepository(db.taskDao(), db.categoryDao(), db)
        val today = UtilDateService().getCurrentDate()
        runBlocking {
            // One finished task in this category, so the editor's finished count starts at 1.
            taskRepo.insert(Task(0, "Clean oven", today, today, today, 1, "W", "", "C", kitchen.id, 1, 0, 0, "", 0, "", "", null, null))
        }
        val (activity, list) = openList()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val editor = openEditor(activity)
        waitFor { field(editor, R.id.category_finished_task_value).text.toString() == "1" }
        assertTrue(field(editor, R.id.category_master_task_value).text.toString().toInt() > 0)
        // Delete stays disabled while the category still has finished tasks or master tasks.
        assertFalse(enabled(editor, R.id.action_delete_category))

        menu(editor, R.id.action_delete_finished_tasks)
        confirm()
        waitFor { field(editor, R.id.category_finished_task_value).text.toString() == "0" }
        assertEquals(0, runBlocking { taskRepo.getTaskCountByCategoryAndFinished(kitchen.id, 1) })
        // Still disabled, because master tasks remain.
        assertFalse(enabled(editor, R.id.action_delete_category))

        menu(editor, R.id.action_delete_master_tasks)
        confirm()
        waitFor { field(editor, R.id.category_master_task_value).text.toString() == "0" }
        // Enabled only once both counts have reached 0.
        assertTrue(enabled(editor, R.id.action_delete_category))
        menu(editor, R.id.action_delete_category)
        confirm()
        waitFor { editor.isFinishing }
        // The category row itself is gone once the delete is confirmed.
        assertNull(runBlocking { categoryRepo.getCategoryById(kitchen.id) })
    }
}
