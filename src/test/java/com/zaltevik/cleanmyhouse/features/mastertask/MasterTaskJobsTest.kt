/*
 * Robolectric tests that drive MainActivity and the suggestion-list screens through real clicks,
 * then check the outcome both on screen and in the Room database through the repositories. Each
 * test starts with main(), which waits until the first start has seeded the list and set the
 * premium state. From there the helpers reach the FAB menu sheet, the list activity, its toolbar
 * and action mode, and its dialogs. Database work runs off the main thread, so every UI step is
 * followed by settle, which pumps the main looper until a condition holds. The database singleton
 * is shared state: it is opened lazily and cleared after every test.
 */
package com.zaltevik.cleanmyhouse.features.mastertask

import android.content.Context
import android.os.Looper
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.PlaceHolderFragment
import com.zaltevik.cleanmyhouse.features.main.billing.PremiumFragment
import com.zaltevik.cleanmyhouse.features.main.today.TodayListItem
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment
import com.zaltevik.cleanmyhouse.features.mastertask.edit.NewMasterTaskActivity
import com.zaltevik.cleanmyhouse.features.mastertask.filter.MasterTaskFilterFragment
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStoreHooks
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The suggestion-list jobs, started from MainActivity's FAB menu as a user would. */
@RunWith(RobolectricTestRunner::class)
class MasterTaskJobsTest {
    /**
     * Runs before every test, ahead of any activity being built.
     */
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    /**
     * JUnit makes a new instance for each test, so these lazy fields give every test its own
     * handles.
     */
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Opened on first use. closeDatabase touches it too, so a test that never reads it still opens
     * and closes it.
     */
    private val db by lazy { AppDatabase.getInstance(app) }
    private val masterRepo by lazy { MasterTaskRepository(db.masterTaskDao()) }
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    /**
     * Unlike the other repositories, this one also takes the database itself along with its DAOs.
     */
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }

    @After
    fun closeDatabase() {
        // Closing alone is not enough, because the next test would get this closed instance back.
        db.close()
        // Clears the private static INSTANCE field by reflection, so the next
        // AppDatabase.getInstance call finds nothing and builds a fresh database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until check holds (database work runs on Dispatchers.IO). */
    private fun settle(check: () -> Boolean = { true }) {
        // Tries at most 200 times with a 20 ms sleep between tries, so it waits roughly four
        // seconds at most. It never fails by itself: if check stays false, it just returns and the
        // assertion that follows reports the problem. A check that already holds after the first
        // idle returns at once, without sleeping.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
    }

    /**
     * Blocks the test thread on a suspend repository call, so tests can read the database in plain
     * expressions and inside settle checks.
     */
    private fun <T> db(block: suspend () -> T): T = runBlocking { block() }

    /**
     * MainActivity after its first start has seeded the suggestion list and refreshed the category counts (the refresh
     * writes back the categories it read, filter ticks included); premium is bought through the billing stand-in.
     */
    private fun main(premium: Boolean = true): MainActivity {
        // Ownership is granted before the activity is built, so its first start already sees
        // premium.
        if (premium) StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        // commit, not apply, so the preference is written before MainActivity is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_multi_select", true).commit()
        // setup takes the activity through create, start and resume.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // All three must hold together: the seeded active count, the premium state matching the
        // argument, and a stored refresh date.
        settle {
            db { masterRepo.getActiveTaskCount() } == 292 && UtilPreferenceService.hasPremiumFeatures(app) == premium &&
                UtilPreferenceService.getStringPreferences(app, "prefs_refresh_date", null) != null
        }
        return main
    }

    /** Presses the FAB and returns the menu sheet's view. */
    private fun fabMenu(main: MainActivity): View {
        main.findViewById<View>(R.id.fab).performClick()
        // Lets the sheet's fragment transaction run, so findFragmentByTag can find it.
        settle()
        // The cast throws if the sheet was not added under that tag.
        return (main.supportFragmentManager.findFragmentByTag("MenuBottomSheet") as DialogFragment).requireView()
    }

    /** FAB menu → "Edit suggestion list" → the MasterTaskListActivity it starts, with its list loaded. */
    private fun suggestionList(main: MainActivity): MasterTaskListActivity {
        fabMenu(main).findViewById<View>(R.id.menu_edit_suggestion_list).performClick()
        // Robolectric does not launch started activities itself, so the intent MainActivity fired
        // is taken and its activity built by hand.
        val list = Robolectric.buildActivity(MasterTaskListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Waits for more than 26 rows before handing back the list.
        settle { listView(list).adapter.count > 26 }
        return list
    }

    private fun listView(activity: MasterTaskListActivity) = activity.findViewById<ListView>(android.R.id.list)

    /**
     * Every adapter item is a MasterTask. Some of them have a null name and a heading, and the
     * tests skip those when they pick a target.
     */
    private fun rows(activity: MasterTaskListActivity) = listView(activity).let { l -> (0 until l.adapter.count).map { l.adapter.getItem(it) as MasterTask } }

    private fun menu(activity: MasterTaskListActivity, id: Int) {
        // Goes through the toolbar's menu, just as selecting the item would, and then settles.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        settle()
    }

    /** Checks rows as a long press does, then presses an item of the action mode it starts. */
    private fun selectAndPress(activity: MasterTaskListActivity, tasks: List<MasterTask>, action: Int) {
        val list = listView(activity)
        // Checking a row in this list starts the list's action mode, the same as a long press.
        tasks.forEach { list.setItemChecked(rows(activity).indexOf(it), true) }
        // The framework does not expose the mode it started, so it is read from AbsListView's
        // private field. The cast needs the checks above to have started it.
        val mode = AbsListView::class.java.getDeclaredField("mChoiceActionMode").apply { isAccessible = true }.get(list) as ActionMode
        mode.menu.performIdentifierAction(action, 0)
        settle()
    }

    /** Lays the recycler view out tall enough to hold every row, and returns the row views. */
    private fun laidOut(recycler: RecyclerView): List<View> {
        // A 20000 px height makes the recycler bind every row at once. Otherwise
        // findViewHolderForAdapterPosition returns null for rows off screen, and the !! below
        // throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun positive() {
        // Waits until the newest dialog is an AlertDialog, then confirms it.
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }


    @Test
    fun threeSuggestionsWithAStartDateShowOnToday() {
        val main = main()
        fabMenu(main).findViewById<View>(R.id.menu_add_from_list).performClick()
        settle()
        val sheet = main.supportFragmentManager.findFragmentByTag("MasterTaskChooserSheet") as DialogFragment
        val chooser = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_master_tasks)
        // Waits for 26 rows in the chooser before touching it.
        settle { (chooser.adapter?.itemCount ?: 0) == 26 }
        laidOut(chooser)[0].performClick()   // expands the first category
        settle()
        // Laid out again, because expanding the category changed the adapter. Rows 1 to 3 are then
        // the three entries right under the first category.
        val picked = laidOut(chooser).subList(1, 4).map { row ->
            row.performClick()
            row.findViewById<TextView>(R.id.task_text).text.toString()
        }
        // Opens the date picker and confirms whatever date it offers.
        sheet.requireView().findViewById<View>(R.id.btn_choose_date).performClick()
        settle()
        val picker = sheet.childFragmentManager.findFragmentByTag("datePicker") as DialogFragment
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        settle()
        // The add button's label carries the count of chosen entries.
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.btn_add_tasks).text.contains("(3 selected)"))
        sheet.requireView().findViewById<View>(R.id.btn_add_tasks).performClick()
        positive()
        // Finds the visible TodayTaskListFragment inside the placeholder fragment.
        val today = main.supportFragmentManager.fragments.filterIsInstance<PlaceHolderFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TodayTaskListFragment>().first { it.fragmentVisible }
        val shown = { today.recyclerAdapter?.currentList.orEmpty().filterIsInstance<TodayListItem.TaskItem>().map { it.task.name } }
        settle { shown().containsAll(picked) }
        assertTrue("$picked not in ${shown()}", shown().containsAll(picked))
        // Reads the unfinished tasks and keeps only the three just added.
        val added = db { taskRepo.getTasksByFinishedSorted(0) }.filter { it.name in picked }
        assertEquals(3, added.size)
        added.forEach { assertEquals(it.startDate, it.nextDateSaving) }
    }

    @Test
    fun addingWithNothingSelectedOnlyAsksForAChoice() {
        val main = main()
        fabMenu(main).findViewById<View>(R.id.menu_add_from_list).performClick()
        settle()
        val sheet = main.supportFragmentManager.findFragmentByTag("MasterTaskChooserSheet") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.btn_add_tasks).performClick()
        settle()
        assertEquals(app.getString(R.string.master_list_choose_tasks), ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.isAdded)
        // Tasks made from the suggestion list have a masterListId above 0, and none may exist.
        assertEquals(0, db { taskRepo.getTasksByFinishedSorted(0) }.count { it.masterListId > 0 })
    }

    @Test
    fun hiddenSuggestionShowsOnlyWithShowHidden() {
        val list = suggestionList(main())
        val target = rows(list).first { it.name != null }
        selectAndPress(list, listOf(target), R.id.action_hide_task)
        settle { rows(list).none { it.id == target.id } }
        // Hiding is stored as deleted = 1, not as a removed row.
        assertEquals(1, db { masterRepo.getMasterTaskById(target.id)!!.deleted })
        menu(list, R.id.action_show_hidden)
        settle { rows(list).any { it.id == target.id } }
        // Show hidden brings the row back, flagged isDeleted.
        assertTrue(rows(list).single { it.id == target.id }.isDeleted)
        menu(list, R.id.action_hide_hidden)
        settle { rows(list).none { it.id == target.id } }
        assertTrue(rows(list).none { it.id == target.id })
    }

    @Test
    fun categoryOfTwoSuggestionsChanges() {
        val list = suggestionList(main())
        val two = rows(list).filter { it.name != null }.take(2)
        selectAndPress(list, two, R.id.action_change_category)
        // The category chooser is a child of the list activity's "MasterTaskList" fragment.
        val chooser = list.supportFragmentManager.findFragmentByTag("MasterTaskList")!!.childFragmentManager
            .findFragmentByTag("category_fragment") as DialogFragment
        val categories = chooser.requireView().findViewById<RecyclerView>(R.id.recycler_categories)
        settle { (categories.adapter?.itemCount ?: 0) > 0 }
        laidOut(categories).first { it.findViewById<TextView>(R.id.category_name).text == "Kitchen" }.performClick()
        val kitchen = db { categoryRepo.getCategoryByName("Kitchen")!! }
        // Waits until both chosen suggestions point at the Kitchen category's id in the database.
        settle { two.all { db { masterRepo.getMasterTaskById(it.id)!!.categoryId } == kitchen.id } }
        two.forEach { assertEquals("Kitchen", db { masterRepo.getMasterTaskById(it.id)!!.categoryName }) }
    }

    @Test
    fun filterDrawerTicksFollowClearAndReset() {
        val list = suggestionList(main())
        menu(list, R.id.action_filter)
        val drawer = list.supportFragmentManager.fragments.filterIsInstance<MasterTaskFilterFragment>().single()
        val rows = drawer.requireView().findViewById<ListView>(android.R.id.list)
        // Builds a new row view each call (convertView is null), so every read shows the adapter's
        // current state.
        fun box(position: Int) = rows.adapter.getView(position, null, rows).findViewById<CheckBox>(R.id.checkbox_filter)
        fun ticks() = (0 until rows.adapter.count).map { box(it).isChecked }
        // All boxes start ticked, because main() waited for the refresh that writes back the
        // filter ticks.
        settle { rows.adapter.count > 0 && ticks().all { it } }
        drawer.requireView().findViewById<View>(R.id.action_clear).performClick()
        settle { rows.adapter.count > 0 && ticks().none { it } }
        assertTrue(rows.adapter.count > 0 && ticks().none { it })
        // A tap on a cleared row ticks it, and only that category's suggestions stay.
        box((0 until rows.adapter.count).first { (rows.adapter.getItem(it) as Category).name == "Kitchen" }).performClick()
        // Only heading rows have a heading, so this lists the categories still shown.
        val headings = { rows(list).mapNotNull { it.heading } }
        settle { headings() == listOf("Kitchen") }
        assertEquals(listOf("Kitchen"), headings())
        drawer.requireView().findViewById<View>(R.id.action_reset).performClick()
        settle { ticks().all { it } }
        assertTrue(ticks().all { it })
    }

    @Test
    fun repeatOfOneSuggestionIsEdited() {
        val list = suggestionList(main())
        val target = rows(list).first { it.name != null }
        val position = rows(list).indexOf(target)
        // Clicking a suggestion starts NewMasterTaskActivity, which is built by hand from the
        // started intent.
        listView(list).performItemClick(null, position, position.toLong())
        val edit = Robolectric.buildActivity(NewMasterTaskActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val number = edit.findViewById<EditText>(R.id.no_of_days)
        // Waits until the form has loaded the suggestion's repeat number.
        settle { number.text.toString() == target.repeatNumber.toString() }
        edit.findViewById<View>(R.id.plus_one).performClick()
        // The expected text comes from the same helper with today's date, so the test does not
        // spell out the wording.
        assertEquals(
            com.zaltevik.cleanmyhouse.service.util.TaskTextHelper.updateRepeatText(edit, target.repeatNumber + 1, target.repeatFrequency!!, com.zaltevik.cleanmyhouse.service.util.UtilDateService().getCurrentDate(), false),
            edit.findViewById<TextView>(R.id.repeat_text).text.toString())
        edit.findViewById<View>(R.id.fab).performClick()
        // Saving with the FAB writes the new repeat number for the same id.
        settle { db { masterRepo.getMasterTaskById(target.id)!!.repeatNumber } == target.repeatNumber + 1 }
        val saved = db { masterRepo.getMasterTaskById(target.id)!! }
        assertEquals(target.repeatNumber + 1, saved.repeatNumber)
        assertEquals(target.masterTaskId, saved.masterTaskId)   // the link to its template stays
        settle { edit.isFinishing }
        assertTrue(edit.isFinishing)
    }

    @Test
    fun aSuggestionEverySevenWeeksKeepsItsRepeatWhenEdited() {
        val list = suggestionList(main())
        val target = rows(list).first { it.repeatFrequency == "W" }
        val position = rows(list).indexOf(target)
        // apply changes target itself, so both the object and the database now hold 7 before the
        // editor opens.
        db { masterRepo.update(target.apply { repeatNumber = 7 }) }
        listView(list).performItemClick(null, position, position.toLong())
        val edit = Robolectric.buildActivity(NewMasterTaskActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The editor must show 7, the value written after the list had loaded.
        settle { edit.findViewById<EditText>(R.id.no_of_days).text.toString() == "7" }
        edit.findViewById<View>(R.id.fab).performClick()
        settle { edit.isFinishing }
        assertEquals(7, db { masterRepo.getMasterTaskById(target.id)!!.repeatNumber })
    }

    @Test
    fun restoreDefaultsBringsTheSeededListBack() {
        val list = suggestionList(main())
        val first = rows(list).first { it.name != null }
        // Hides one suggestion before asking for the defaults back.
        db { masterRepo.softDelete(first.id) }
        menu(list, R.id.action_restore_default_master_list)
        positive()
        // After restore, the total count and the active count must both be back to 292. So the
        // hidden row is neither left hidden nor added twice.
        settle { db { masterRepo.getAllMasterTasksList() }.size == 292 && db { masterRepo.getActiveTaskCount() } == 292 }
        assertEquals(292, db { masterRepo.getAllMasterTasksList() }.size)
        assertEquals(292, db { masterRepo.getActiveTaskCount() })
    }

    @Test
    fun freeUserGetsThePremiumOfferInstead() {
        val main = main(premium = false)
        val menu = fabMenu(main)
        // Without premium, the sheet hides both suggestion-list entries.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.menu_add_from_list).visibility)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.menu_edit_suggestion_list).visibility)
        // What the free user is offered instead: the toolbar's premium chip opens the offer, which lists the suggestion list.
        ShadowChoreographer.setPaused(true)   // the offer's endless animations need frames paced by the clock
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_premium).actionView!!.performClick()
        // Moves the paused clock forward so the offer can compose and draw its frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val offer = main.supportFragmentManager.fragments.filterIsInstance<PremiumFragment>().single().requireView()
        // Gathers the text of a semantics node and all of its descendants, depth first.
        fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        // Finds the first Compose root in the offer's view tree, depth first.
        fun root(v: View): RootForTest? = v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        // The offer must list the suggestion-list feature among its texts.
        assertTrue(app.getString(R.string.premium_feature_suggestion_list) in texts(root(offer)!!.semanticsOwner.rootSemanticsNode))
        main.onBackPressedDispatcher.onBackPressed()   // closes the offer, so no Compose frame is left pending for later tests
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}
