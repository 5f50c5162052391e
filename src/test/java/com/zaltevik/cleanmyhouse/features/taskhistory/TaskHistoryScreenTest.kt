/*
 * Checks the task history screen opened from a task's menu on the main screen. newTask stores a
 * task that started ten days ago and repeats every given number of days, with its history and
 * parent ids pointing at itself, then records completions at day offsets from today. open goes
 * through MainActivity to the chosen tab, picks "Show history", builds TaskHistoryListActivity
 * from the started intent and waits until its list has rows. Tests then change, time or delete
 * entries and check both the list and the stored task. closeDatabase clears the database singleton
 * so each test starts empty.
 */
package com.zaltevik.cleanmyhouse.features.taskhistory

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.TaskRepositoryDates
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.ScreenSteps.chooseFromTaskMenu
import com.zaltevik.cleanmyhouse.features.ScreenSteps.settle
import com.zaltevik.cleanmyhouse.features.ScreenSteps.showTab
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TaskHistoryScreenTest {
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Fixed once per test; days(n) shifts it by n days, giving year-month-day strings, as the
     * split on "-" in the date edit test expects.
     */
    private val today = UtilDateService().getCurrentDate()
    private val db by lazy { AppDatabase.getInstance(app) }
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    private val masterTaskRepo by lazy { MasterTaskRepository(db.masterTaskDao()) }
    private val historyRepo by lazy { TaskHistoryRepository(db.taskHistoryDao()) }

    @After
    fun closeDatabase() {
        db.close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun days(n: Int) = TaskRepositoryDates.add(today, n)

    /**
     * completed holds day offsets from today, so newTask("Mop floor", 3, -6, -3, 0) records
     * completions six days ago, three days ago and today.
     */
    private fun newTask(name: String, number: Int, vararg completed: Int): Task = runBlocking {
        val categoryId = categoryRepo.insert(Category(0, "Kitchen", "#ffA5D6A7", "K", 1, 1)).toInt()
        // A repeat number of 0 marks a one-off task, shown with the no-repeat text.
        val repeatText = if (number == 0) app.getString(R.string.no_repeat_text) else ""
        val task = Task(0, name, days(-10), days(-10), "Never", number, "D", repeatText, "C", categoryId, 0, 0, 0, "", 0, "", "", null, null)
        task.id = taskRepo.insert(task).toInt()
        // The id is known only after the insert, so the self references are set afterwards and
        // saved by update.
        task.historyTaskId = task.id
        task.parentTaskId = task.id
        taskRepo.update(task)
        // Completions are recorded in the given order, each moving the task's dates on.
        completed.forEach { taskRepo.markCompleted(app, task.id, task.id, days(it), historyRepo, categoryRepo, masterTaskRepo) }
        task
    }

    /** From the main screen: the task's menu on the given tab, "Show history". */
    private fun open(task: Task, tab: Int = R.id.nav_bottom_all): TaskHistoryListActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        showTab(main, tab)
        chooseFromTaskMenu(main, task.name!!, "Show history")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TaskHistoryListActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(TaskHistoryListActivity::class.java, intent).setup().get()
        // Waits for the list to fill, so a task without any history would time out here.
        settle { rows(activity) > 0 }
        return activity
    }

    private fun list(activity: TaskHistoryListActivity) = activity.findViewById<ListView>(android.R.id.list)
    /**
     * Zero while the list or its adapter does not exist yet.
     */
    private fun rows(activity: TaskHistoryListActivity) = list(activity)?.adapter?.count ?: 0
    private fun summary(activity: TaskHistoryListActivity) = activity.findViewById<TextView>(R.id.completed_value).text.toString()
    private fun history(task: Task) = runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(task.id) }
    private fun reload(task: Task) = runBlocking { taskRepo.getTaskById(task.id)!! }

    private fun clickRow(activity: TaskHistoryListActivity, position: Int) {
        val list = list(activity)
        // The adapter builds a row view just to pass to performItemClick, acting as a tap on that
        // row.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        settle(5)
    }

    @Test
    fun historyShowsEachCompletionWithCountAndAverageDays() {
        // Completions three days apart on a three-day interval, so the count is 3 and the average
        // gap 3 days.
        val task = newTask("Mop floor", 3, -6, -3, 0)
        val activity = open(task)
        assertEquals(3, rows(activity))
        assertEquals("Mop floor", activity.findViewById<TextView>(R.id.name_label).text.toString())
        settle { summary(activity).contains("every 3 days.") }
        assertEquals("Completed 3 times\nDue every 3 days\n Completed on average every 3 days.", summary(activity))
    }

    @Test
    fun editingAnEntryDateMovesTheNextDate() {
        // With prefs_timings off, tapping a row opens a date picker, while the time form appears
        // in the next test.
        UtilPreferenceService.setBooleanDefaultPreferences(app, "prefs_timings", false)
        val task = newTask("Dust shelves", 3, -6, -3)
        // The last completion three days ago plus the three-day interval gives today.
        assertEquals(days(0), reload(task).nextDateSaving)
        val activity = open(task)
        // Position 0 holds the newest entry, the one from three days ago.
        val latest = list(activity).adapter.getItem(0) as com.zaltevik.cleanmyhouse.data.model.TaskHistory
        assertEquals(days(-3), latest.completedDateSaving)
        clickRow(activity, 0)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months start at 0, hence the minus one below.
        val moved = days(-1).split("-").map { it.toInt() }
        picker.updateDate(moved[0], moved[1] - 1, moved[2])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Moving the latest completion to yesterday puts the next date at yesterday plus three
        // days, two days ahead.
        settle { reload(task).nextDateSaving == days(2) }
        assertEquals(days(-1), reload(task).lastDateSaving)
        assertEquals(days(2), reload(task).nextDateSaving)
    }

    @Test
    fun anEntryWithATimeShowsTheAverageTime() {
        val task = newTask("Clean oven", 7, -7)
        val activity = open(task)
        clickRow(activity, 0)
        val minutes = activity.findViewById<TextView>(R.id.minute_value)
        // 2 minutes and 15 seconds make 135 seconds, the value checked below.
        minutes.text = "2"
        activity.findViewById<TextView>(R.id.seconds_value).text = "15"
        activity.findViewById<TextView>(R.id.note_value).text = "Racks too"
        val fab = activity.findViewById<View>(R.id.fab)
        assertEquals(View.VISIBLE, fab.visibility)
        fab.performClick()
        // Waits for the save, the recomputed average and the list being shown again.
        settle { reload(task).averageTimeSeconds == 135 && rows(activity) == 1 && list(activity).isShown }
        assertEquals(135, history(task).single().timeSeconds)
        assertEquals("Racks too", history(task).single().note)
        assertEquals(135, reload(task).averageTimeSeconds)
        val row = list(activity).adapter.getView(0, null, list(activity))
        assertEquals("Time: 2 minutes 15 seconds", row.findViewById<TextView>(R.id.task_history_time).text.toString())
    }

    @Test
    fun deletingOneEntryThenAllRestoresTheFinishedOneOffTask() {
        // A one-off task with two completions; once finished it is listed on the archive tab.
        val task = newTask("Paint fence", 0, -4, -2)
        runBlocking { taskRepo.finishTask(app, reload(task), categoryRepo, masterTaskRepo) }
        val activity = open(task, R.id.nav_bottom_archive)
        assertEquals(2, rows(activity))

        // Row 0 is the newest entry, two days ago, so deleting it leaves the one from four days
        // ago.
        clickRow(activity, 0)
        shadowOf(activity).clickMenuItem(R.id.action_delete_task_history)
        settle { history(task).size == 1 && rows(activity) == 1 }
        assertEquals(listOf(days(-4)), history(task).map { it.completedDateSaving })
        assertEquals("Completed once", summary(activity))

        shadowOf(activity).clickMenuItem(R.id.action_delete_all_task_history)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting all of a finished task's history makes it unfinished again.
        settle { history(task).isEmpty() && !reload(task).isFinished() }
        assertEquals(0, rows(activity))
        assertTrue(!reload(task).isFinished())
    }
}
