/*
 * Checks the home-screen widget through WidgetService's row factory, the widget's buttons and
 * WidgetContextMenuActivity. It builds on TaskScreenTest for addCategory, addTask, today, app,
 * taskRepo, historyRepo and waitFor. widgetRows builds a new factory each time and inflates every
 * row to read the task names. completeFromRow opens the row menu for a task id, picks a line and
 * checks that the widget refresh broadcast went out.
 */
package com.zaltevik.cleanmyhouse.features.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.TaskRepositoryDates
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.features.TaskScreenTest
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest : TaskScreenTest() {
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    /**
     * Lazy, so the category is inserted on the first add, inside a running test.
     */
    private val kitchen by lazy { addCategory("My Kitchen", "K") }

    private fun add(name: String, nextDate: String = today) = addTask(name, kitchen, nextDate)

    /** What the widget host shows: the rows the service's factory hands out after a data change. */
    private fun widgetRows(): List<String> {
        // A new service and factory on each call; onDataSetChanged has to run before count and
        // getViewAt, since the rows are read after it.
        val factory = Robolectric.buildService(WidgetService::class.java).create().get().onGetViewFactory(Intent())
        factory.onDataSetChanged()
        return (0 until factory.count).map {
            // apply inflates the RemoteViews into a real view so its text can be read.
            factory.getViewAt(it).apply(app, FrameLayout(app)).findViewById<TextView>(R.id.task_name).text.toString()
        }
    }

    /** Taps a widget row (its fill-in intent carries the task id) and picks a line of the menu it opens. */
    private fun completeFromRow(task: Task, line: Int) {
        // The extra named DATA_ROW_POSITION carries the task id here.
        val intent = Intent(app, WidgetContextMenuActivity::class.java).putExtra(WidgetProvider.DATA_ROW_POSITION, task.id)
        val activity = Robolectric.buildActivity(WidgetContextMenuActivity::class.java, intent).setup().get()
        val menu = activity.findViewById<ListView>(android.R.id.list)
        waitFor { menu.adapter != null }
        menu.performItemClick(menu, line, line.toLong())
        waitFor { activity.isFinishing }
        assertEquals(WidgetProvider.ACTION_REFRESH_WIDGET, shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun widgetListsTodaysTasksOpensTheAppAndRefreshShowsANewTask() {
        add("Mop floor")
        add("Dust shelves")
        // Due tomorrow, so the widget leaves it out.
        add("Clean oven", TaskRepositoryDates.add(today, 1))
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widget = manager.getViewFor(manager.createWidget(WidgetProvider::class.java, R.layout.widget_list))
        // Rows come out in name order, not in the order they were added.
        assertEquals(listOf("Dust shelves", "Mop floor"), widgetRows())
        widget.findViewById<View>(R.id.widget_app_icon).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        widget.findViewById<View>(R.id.widget_new_task).performClick()
        assertEquals(NewTaskActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        add("Wipe benches")
        // The refresh button sends ACTION_REFRESH_WIDGET, after which a new factory picks up the
        // added task.
        widget.findViewById<View>(R.id.widget_refresh).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WidgetProvider.ACTION_REFRESH_WIDGET, shadowOf(app).broadcastIntents.last().action)
        assertEquals(listOf("Dust shelves", "Mop floor", "Wipe benches"), widgetRows())
    }

    @Test
    fun completingFromTheWidgetRowWritesHistoryAndDropsTheRow() = runBlocking {
        val mop = add("Mop floor")
        add("Dust shelves")
        completeFromRow(mop, 0)
        assertEquals(listOf("Dust shelves"), widgetRows())
        assertEquals(listOf(today), historyRepo.getTaskHistoryListByHistoryTaskId(mop.id).map { it.completedDateSaving })
    }

    @Test
    fun aRowOfATaskDeletedSinceClosesItsMenuAndRefreshesTheWidget() {
        val mop = add("Mop floor")
        // The task is gone before its row's menu opens, so the activity only refreshes the widget
        // and closes.
        runBlocking { taskRepo.deleteById(mop.id) }
        val intent = Intent(app, WidgetContextMenuActivity::class.java).putExtra(WidgetProvider.DATA_ROW_POSITION, mop.id)
        val activity = Robolectric.buildActivity(WidgetContextMenuActivity::class.java, intent).setup().get()
        waitFor { activity.isFinishing }
        assertEquals(WidgetProvider.ACTION_REFRESH_WIDGET, shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun yesterdayFromTheWidgetWritesYesterdaysDate() = runBlocking {
        val mop = add("Mop floor")
        completeFromRow(mop, 1)
        assertEquals(listOf(TaskRepositoryDates.add(today, -1)), historyRepo.getTaskHistoryListByHistoryTaskId(mop.id).map { it.completedDateSaving })
    }
}
