/*
 * Tests the task timer end to end: a task is put into the database, MainActivity is opened, and
 * the task's menu starts the timer. The test plays the system's part for TimerService, handing its
 * binder to bindService and delivering the start intent to onStartCommand. Time passes on the
 * timer only as the main looper's clock is advanced. Results are read back from the repositories:
 * history rows, the task's average time and last date, the notification, and whether the service
 * is still running. The database and the service controller are shared by a test's steps and
 * released in closeDatabase.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.appcompat.app.AlertDialog
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.ScreenSteps.chooseFromTaskMenu
import com.zaltevik.cleanmyhouse.features.ScreenSteps.settle
import com.zaltevik.cleanmyhouse.features.ScreenSteps.showTab
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.timer.TimerService
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerScreenTest {
    /**
     * Runs before each test, before any activity is built.
     */
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val today = UtilDateService().getCurrentDate()
    /**
     * Built lazily on first use, after the Before step; the three repositories below share this
     * one database.
     */
    private val db by lazy { AppDatabase.getInstance(app) }
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    private val historyRepo by lazy { TaskHistoryRepository(db.taskHistoryDao()) }

    @After
    fun closeDatabase() {
        // A timer still running at the end is destroyed first, so it is not left running into the
        // next test.
        if (TimerService.isServiceRunning()) service.destroy()
        db.close()
        // Clears the private singleton field through reflection, so the next test's getInstance
        // builds a new database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun newDailyTask(name: String): Task = runBlocking {
        // A category id of 0 lets the database assign one; insert returns the new row id.
        val categoryId = categoryRepo.insert(Category(0, "Kitchen", "#ffA5D6A7", "K", 1, 1)).toInt()
        val t = Task(0, name, today, today, "Never", 1, "D", "", "C", categoryId, 0, 0, 0, "", 0, "", "", null, null)
        // If insert returns 7, then id, historyTaskId and parentTaskId all become 7. That is why
        // history(task) can look history up by task.id.
        t.id = taskRepo.insert(t).toInt()
        t.historyTaskId = t.id
        t.parentTaskId = t.id
        taskRepo.update(t)
        t
    }

    /** The service as the system runs it: a fresh one after it stopped itself, its binder answers the bind. */
    private var service = Robolectric.buildService(TimerService::class.java)
    /**
     * Reads a new shadow each time, so every check sees the notification manager's current state.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun openMain(): MainActivity {
        // Granted up front so that the timer's notification can be posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Taps the task's row on the shown list and picks "Start timer" from its menu; the system then starts the service. */
    private fun startTimer(activity: MainActivity, name: String): TimerFragment {
        // After a save or a cancel the service has stopped itself, so a new controller is built
        // and this start runs on a new instance.
        if (shadowOf(service.get()).isStoppedBySelf) service.destroy().also { service = Robolectric.buildService(TimerService::class.java) }
        // Makes the app's bindService to TimerService connect to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TimerService::class.java), service.get().onBind(null))
        // Cleared so that the wait below only sees the start caused by this menu choice.
        shadowOf(app).clearStartedServices()
        chooseFromTaskMenu(activity, name, "Start timer")
        // Waits until the menu action has asked to start the service with ACTION_START.
        settle { shadowOf(app).peekNextStartedService()?.action == TimerService.ACTION_START }
        // Creates the service and hands it that intent with flags 0 and start id 1.
        service.create().get().onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        settle(5)
        // The cast fails the test if no TimerFragment was shown.
        return activity.supportFragmentManager.findFragmentByTag("TimerFragment") as TimerFragment
    }

    private fun history(task: Task) = runBlocking { historyRepo.getTaskHistoryListByHistoryTaskId(task.id) }
    private fun reload(task: Task) = runBlocking { taskRepo.getTaskById(task.id)!! }

    @Test
    fun timedCompletionSavesSecondsNoteAndAverageTime() {
        val task = newDailyTask("Wipe benches")
        val activity = openMain()
        val timer = startTimer(activity, "Wipe benches")
        assertEquals("Wipe benches", timer.requireView().findViewById<TextView>(R.id.task_name_value).text.toString())
        // The running timer has posted its notification under the id the service uses.
        assertNotNull(notifications.getNotification(111112312))

        // Advancing 90 s of looper time gives the timer 90 counted seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        // Text typed into the note field reaches the service right away.
        timer.requireView().findViewById<TextView>(R.id.note_value).text = "Under the kettle"
        assertEquals("Under the kettle", service.get().getNote())
        timer.requireView().findViewById<View>(R.id.timer_save).performClick()
        settle { activity.supportFragmentManager.findFragmentByTag("TimerFragment") == null }
        // A single history row: completion type "C", 90 seconds, and the note.
        assertEquals(listOf(Triple("C", 90, "Under the kettle")), history(task).map { Triple(it.completionType, it.timeSeconds, it.note) })
        // With one timing, the average equals that timing.
        assertEquals(90, reload(task).averageTimeSeconds)
        assertEquals(today, reload(task).lastDateSaving)
        // After saving, the notification is gone, the service has stopped and the fragment has
        // been removed.
        assertNull(notifications.getNotification(111112312))
        assertFalse(TimerService.isServiceRunning())
        assertNull(activity.supportFragmentManager.findFragmentByTag("TimerFragment"))

        // A second timed completion, started from the All tasks list, averages the two.
        showTab(activity, R.id.nav_bottom_all)
        // This second start builds a new service, because the first one stopped itself.
        val again = startTimer(activity, "Wipe benches")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        again.requireView().findViewById<View>(R.id.timer_save).performClick()
        settle { activity.supportFragmentManager.findFragmentByTag("TimerFragment") == null }
        assertEquals(listOf(30, 90), history(task).map { it.timeSeconds }.sorted())
        // Worked through: (90 + 30) / 2 = 60.
        assertEquals(60, reload(task).averageTimeSeconds)
    }

    @Test
    fun backWithTimeOnTheClockAsksBeforeDiscarding() {
        val task = newDailyTask("Sweep porch")
        val activity = openMain()
        val timer = startTimer(activity, "Sweep porch")
        // Puts 20 s on the clock, so back asks before discarding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))

        (timer.dialog as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Cancel timer", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive answer keeps the timer running and the fragment shown.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(5)
        assertTrue(service.get().isTimerRunning())
        assertTrue(timer.isAdded)

        (timer.dialog as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative answer discards the timing: the service stops, the notification goes, the
        // fragment closes and no history row is written.
        settle(5)
        assertFalse(TimerService.isServiceRunning())
        assertNull(notifications.getNotification(111112312))
        assertFalse(timer.isAdded)
        assertTrue(history(task).isEmpty())
    }

    @Test
    fun theNotificationReopensTheRunningTimer() {
        newDailyTask("Water plants")
        val first = openMain()
        startTimer(first, "Water plants")
        // The saved intent inside the notification's PendingIntent is what a tap on the
        // notification would send.
        val open = shadowOf(notifications.getNotification(111112312).contentIntent).savedIntent
        // The first screen is finished, so the reopened one is a new activity built from that
        // intent.
        first.finish()
        val reopened = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        settle(5)
        val timer = reopened.supportFragmentManager.findFragmentByTag("TimerFragment") as TimerFragment
        // Waits until the reopened fragment's view shows the running task's name.
        settle { timer.view?.findViewById<TextView>(R.id.task_name_value)?.text == "Water plants" }
        assertTrue(service.get().isTimerRunning())
    }
}
