/*
 * Checks the All tasks tab. Search filters rows by part of a task's name and shows the empty view
 * when nothing matches. A time of day stored on an open task appears in its row. Completing a task
 * from the row menu writes history and moves its dates on a week. With multi-select turned on, two
 * selected tasks move to another category through the action mode and its category chooser. Rows
 * are read by task name after a forced layout.
 */
package com.zaltevik.cleanmyhouse.features.main.all

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.TaskRepositoryDates
import com.zaltevik.cleanmyhouse.features.TaskScreenTest
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStoreHooks
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllTasksTest : TaskScreenTest() {

    /**
     * Reads the task names the tab's list shows.
     */
    private fun rows(fragment: AllTasksListFragment) = names(fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view))

    @Test
    fun searchFindsTaskByPartOfItsNameOrShowsTheEmptyState() {
        val kitchen = addCategory("Kitchen", "K")
        addTask("Mop floor", kitchen)
        addTask("Dust shelves", kitchen)
        val fragment = openTab(R.id.nav_bottom_all, AllTasksListFragment::class.java)
        // Rows come in name order, so Dust shelves is above Mop floor even though it was added
        // second.
        waitFor { rows(fragment) == listOf("Dust shelves", "Mop floor") }
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // Matching ignores case: "mop" finds "Mop floor".
        search.setQuery("mop", false)
        waitFor { rows(fragment) == listOf("Mop floor") }
        search.setQuery("window", false)
        // With no match the empty view shows and no rows remain.
        waitFor { fragment.requireView().findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), rows(fragment))
    }

    @Test
    fun aTaskGivenATimeOfDayShowsItInItsRow() = runBlocking {
        val mop = addTask("Mop floor", addCategory("Kitchen", "K"))
        val fragment = openTab(R.id.nav_bottom_all, AllTasksListFragment::class.java)
        waitFor { rows(fragment).size == 1 }
        // The task is changed in the database after the tab is open, so the row must update from
        // the stored data.
        mop.timeOfDay = "M"
        taskRepo.update(mop)
        val timeOfDay = { fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewById<TextView>(R.id.task_time_of_day) }
        waitFor { timeOfDay().visibility == View.VISIBLE }
        // The stored "M" is shown as Morning.
        assertEquals("Time of day: Morning", timeOfDay().text.toString())
    }

    @Test
    fun completingATaskFromAllTasksWritesHistoryAndMovesItsDates() = runBlocking {
        val mop = addTask("Mop floor", addCategory("Kitchen", "K"))
        val fragment = openTab(R.id.nav_bottom_all, AllTasksListFragment::class.java)
        waitFor { rows(fragment).size == 1 }
        fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        pressContextMenuItem(R.string.action_complete_today)
        // lastDateSaving moving to today marks that the completion has been saved.
        waitFor { task(mop.id)!!.lastDateSaving == today }
        // A weekly task's next date is today plus 7 days.
        assertEquals(TaskRepositoryDates.add(today, 7), task(mop.id)!!.nextDateSaving)
        // Exactly one history entry, dated today.
        assertEquals(listOf(today), historyRepo.getTaskHistoryListByHistoryTaskId(mop.id).map { it.completedDateSaving })
    }

    @Test
    fun twoSelectedTasksMoveToAnotherCategory() {
        // Both the purchase and the preference are set before the tab opens, and commit writes the
        // preference at once, so the screen reads them when it starts.
        StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_multi_select", true).commit()
        val kitchen = addCategory("Kitchen", "K")
        val bathroom = addCategory("My Bathroom", "B")
        val mop = addTask("Mop floor", kitchen)
        val dust = addTask("Dust shelves", kitchen)
        addTask("Clean oven", kitchen)
        val fragment = openTab(R.id.nav_bottom_all, AllTasksListFragment::class.java)
        waitFor { rows(fragment).size == 3 }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // In name order the rows are Clean oven, Dust shelves and Mop floor. A long click on row 1
        // starts selection with Dust shelves, and a click on row 2 adds Mop floor.
        list.getChildAt(1).performLongClick()
        list.getChildAt(2).performClick()
        // Runs the move action as if it had been picked from the action mode's menu.
        fragment.actionMode!!.menu.performIdentifierAction(R.id.action_move_category, 0)
        waitFor { fragment.childFragmentManager.fragments.any { it is CategoryFragment } }
        // The chooser is a child fragment of the list fragment.
        val chooser = fragment.childFragmentManager.fragments.first { it is CategoryFragment } as CategoryFragment
        val categories = chooser.requireView().findViewById<RecyclerView>(R.id.recycler_categories)
        waitFor { (categories.adapter?.itemCount ?: 0) >= 2 }
        // A tall layout, so every category row exists to be searched by name.
        categories.measure(0, 0)
        categories.layout(0, 0, 1000, 20000)
        (0 until categories.childCount).map { categories.getChildAt(it) }
            .first { v -> v.findViewById<android.widget.TextView>(R.id.category_name)?.text == "My Bathroom" }.performClick()
        // Both selected tasks must be stored under My Bathroom. Once the move is done the action
        // mode ends.
        waitFor { task(mop.id)!!.categoryId == bathroom && task(dust.id)!!.categoryId == bathroom }
        waitFor { fragment.actionMode == null }
    }
}
