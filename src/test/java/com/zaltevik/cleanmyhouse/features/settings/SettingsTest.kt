/*
 * Drives the Settings screen under Robolectric the way a user reaches it, through MainActivity's
 * bottom navigation, and checks what each setting changes: night mode, repeat types and thresholds
 * that depend on the lifetime product, the daily reminder alarm and its notification, the Today
 * list and banner, and the main pager's pages. Each test seeds the Room database through the
 * repositories with addTask, opens Settings with openSettings, changes preferences and then pumps
 * the main looper with idle or ScreenSteps.settle until the effect shows. The ViewModel factory
 * singleton is cleared before each test, and the database is closed and its singleton cleared
 * after, so each test gets its own Application and a new database.
 */
package com.zaltevik.cleanmyhouse.features.settings

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.GridView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.TaskRepositoryDates
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Colours
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.ScreenSteps
import com.zaltevik.cleanmyhouse.features.category.colour.ColourDialogFragment
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.PlaceHolderFragment
import com.zaltevik.cleanmyhouse.features.main.today.TodayListItem
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment
import com.zaltevik.cleanmyhouse.features.notifications.NotificationCloseActivity
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStoreHooks
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Settings as the user changes them, and the daily reminder they set up. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter, not a stored value, so each read returns the Application Robolectric created for
     * the current test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter, so it always reads the default preferences of the current Application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Lazy, so the database opens on first use; tearDown's db.close() opens it even in a test that
     * never used it.
     */
    private val db by lazy { AppDatabase.getInstance(app) }
    /**
     * TaskRepository takes the task and category DAOs and the database itself.
     */
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }
    /**
     * Read when the test instance is built. Every date passed to addTask and
     * TaskRepositoryDates.add is relative to this value.
     */
    private val today = UtilDateService().getCurrentDate()

    @Before
    fun freshViewModelFactory() {
        // The factory is a static that keeps the first test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // Night mode is process-wide static state, so without this reset darkModeDarkSetsNightMode
        // would leave MODE_NIGHT_YES set for later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        db.close()
        // Nulling the private INSTANCE field after the close makes AppDatabase.getInstance build a
        // new database for the next test instead of returning this closed one.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the tasks queued so far on Robolectric's main looper, so posted UI work such as
     * dialogs, fragment transactions and list updates is done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Settings as the user opens them: the Settings item of MainActivity's bottom navigation. */
    private lateinit var mainScreen: ActivityController<MainActivity>

    /**
     * Sets up MainActivity through its full lifecycle and clicks the Settings tab. It then
     * launches SettingsActivity with the exact Intent MainActivity started, so Settings receives
     * whatever extras the real navigation passes. The main activity is kept in mainScreen so tests
     * can pause and resume it after leaving Settings.
     */
    private fun openSettings(): SettingsFragment {
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        idle()
        main.findViewById<View>(R.id.nav_bottom_settings).performClick()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The cast fails the test if the container holds something other than a SettingsFragment.
        return activity.supportFragmentManager.findFragmentById(R.id.activity_container) as SettingsFragment
    }

    /**
     * The !! makes a missing key fail at the lookup rather than at a later use.
     */
    private fun <T : Preference> SettingsFragment.pref(key: String): T = findPreference<T>(key)!!

    /**
     * Inserts a new Kitchen category and a task in it, then writes the task back with
     * historyTaskId and parentTaskId set to its own generated id. A second write is needed because
     * that id is only known after the insert. Each call adds its own category. start and next are
     * date strings in the format UtilDateService and TaskRepositoryDates produce.
     */
    private fun addTask(name: String, freq: String, start: String, next: String): Task = runBlocking {
        val categoryId = CategoryRepository(db.categoryDao()).insert(Category(0, "Kitchen", "#ffA5D6A7", "K", 1, 1)).toInt()
        val task = Task(0, name, start, next, "Never", 1, freq, "", "C", categoryId, 0, 0, 0, "", 0, "", "", null, null)
        task.id = taskRepo.insert(task).toInt()
        task.historyTaskId = task.id
        task.parentTaskId = task.id
        taskRepo.update(task)
        task
    }

    @Test
    fun darkModeDarkSetsNightMode() {
        val fragment = openSettings()
        fragment.pref<Preference>("prefs_dark_mode").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        // Position 2 is the third entry of R.array.dark_modes, so both the global night mode and
        // the summary are checked against that entry.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(app.resources.getStringArray(R.array.dark_modes)[2], fragment.pref<Preference>("prefs_dark_mode").summary)
    }

    @Test
    fun repeatTypeFromCompletionForWeeklyMovesNextDates() {
        // The repeat-type preferences are enabled only when the lifetime product is owned, as the
        // next test checks.
        StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        val done = TaskRepositoryDates.add(today, -3)
        val task = addTask("Change sheets", "W", TaskRepositoryDates.add(today, -14), TaskRepositoryDates.add(today, 7))
        runBlocking {
            TaskHistoryRepository(db.taskHistoryDao()).insert(TaskHistory(task.id, task.id, done, "C", app))
            taskRepo.update(task.apply { lastDateSaving = done })
        }
        openSettings().pref<ListPreference>("prefs_tasks_repeat_week").value = "C"
        var next: String? = null
        // The new date is not yet stored when the setter returns. This polls up to 100 times, 20
        // ms apart (about 2 s), and stops as soon as the stored date differs from the old today +
        // 7.
        for (i in 0 until 100) {
            idle()
            next = runBlocking { taskRepo.getTaskById(task.id)!!.nextDateSaving }
            if (next != TaskRepositoryDates.add(today, 7)) break
            Thread.sleep(20)
        }
        assertEquals(TaskRepositoryDates.add(today, 4), next)
    }

    @Test
    fun repeatTypesAndThresholdsAreForPremiumAndThresholdsClamped() {
        // Builds the keys prefs_tasks_repeat_day, _week, _month and _year.
        val repeatTypes = listOf("day", "week", "month", "year").map { "prefs_tasks_repeat_$it" }
        val free = openSettings()
        // Without a purchase, the weekly threshold and all four repeat types must be disabled.
        assertFalse(free.pref<EditTextPreference>("prefs_threshold_weekly").isEnabled)
        assertTrue(repeatTypes.none { free.pref<ListPreference>(it).isEnabled })

        StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        // Written before the screen opens. With the monthly repeat at "C", the monthly threshold
        // is expected to be disabled while the weekly one stays enabled.
        prefs.edit().putString("prefs_tasks_repeat_month", "C").commit()
        val fragment = openSettings()
        assertTrue(repeatTypes.all { fragment.pref<ListPreference>(it).isEnabled })
        assertFalse(fragment.pref<EditTextPreference>("prefs_threshold_monthly").isEnabled)
        val weekly = fragment.pref<EditTextPreference>("prefs_threshold_weekly")
        assertTrue(weekly.isEnabled)
        // Out-of-range input is clamped when it is saved: 9 is stored as "6" for the weekly
        // threshold, and -3 is stored as "0" for the yearly one.
        weekly.text = "9"
        assertEquals("6", prefs.getString("prefs_threshold_weekly", null))
        fragment.pref<EditTextPreference>("prefs_threshold_yearly").text = "-3"
        assertEquals("0", prefs.getString("prefs_threshold_yearly", null))
    }

    @Test
    fun reminderOnAt0800SchedulesTheDailyAlarmAndOffCancelsIt() {
        // Granted up front, so the notifications switch is tested with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val fragment = openSettings()
        fragment.pref<SwitchPreferenceCompat>("notifications").performClick()
        fragment.pref<Preference>("notifications_time").performClick()
        idle()
        // The time picker is a DialogFragment tagged "date" in the Settings fragment's child
        // manager, and its dialog is a TimePickerDialog.
        val picker = (fragment.childFragmentManager.findFragmentByTag("date") as DialogFragment).dialog as TimePickerDialog
        picker.updateTime(8, 0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals("08:00", fragment.pref<Preference>("notifications_time").summary)
        // The reminder must set exactly one alarm, at 08:00, repeating every INTERVAL_DAY. Turning
        // the switch off again must remove it.
        assertEquals(1, alarms.scheduledAlarms.size)
        val alarm = alarms.nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(8 to 0, at[Calendar.HOUR_OF_DAY] to at[Calendar.MINUTE])
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)

        fragment.pref<SwitchPreferenceCompat>("notifications").performClick()
        idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    /** Turns the reminder on at this hour and fires its alarm as AlarmManager would. */
    private fun fireReminder(type: String): Notification? {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The reminder time is the current hour with minute 00, for example "14:00" at 14:37.
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        prefs.edit().putString("notifications_time", "%02d:00".format(hour)).commit()
        val fragment = openSettings()
        // The tests pass "N" or "P". "P" is checked to be ongoing and to have a Dismiss action,
        // and "N" to be neither.
        fragment.pref<ListPreference>("notifications_type").value = type
        fragment.pref<SwitchPreferenceCompat>("notifications").performClick()
        idle()
        // Sends the next scheduled alarm's PendingIntent straight away instead of waiting for its
        // time; the idle after it runs what that delivery starts.
        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        idle()
        // Returns null when nothing was posted under this fixed id, which
        // noReminderWhenNothingIsDue relies on.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(111112311)
    }

    @Test
    fun reminderAtTheSetHourPostsTheDueCount() {
        // Mop floor is next due today and Dust shelves yesterday. Clean oven is next due in 3
        // days, so the expected count is 2.
        addTask("Mop floor", "D", today, today)
        addTask("Dust shelves", "W", TaskRepositoryDates.add(today, -7), TaskRepositoryDates.add(today, -1))
        addTask("Clean oven", "M", today, TaskRepositoryDates.add(today, 3))
        val notification = fireReminder("N")!!
        assertEquals("2 tasks due today.", notification.extras.getString(Notification.EXTRA_TEXT))
        // A type "N" reminder must not be an ongoing notification.
        assertFalse(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun noReminderWhenNothingIsDue() {
        // The only task is next due in 3 days, so no reminder notification is expected.
        addTask("Clean oven", "M", today, TaskRepositoryDates.add(today, 3))
        assertNull(fireReminder("N"))
    }

    @Test
    fun persistentReminderIsDismissedByItsAction() {
        addTask("Mop floor", "D", today, today)
        val notification = fireReminder("P")!!
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // single() fails unless the notification has exactly one action.
        val dismiss = notification.actions.single()
        assertEquals("Dismiss", dismiss.title)
        // The Dismiss action's PendingIntent holds an activity Intent. Launching
        // NotificationCloseActivity with it must remove the notification.
        val started = shadowOf(dismiss.actionIntent).savedIntent
        Robolectric.buildActivity(NotificationCloseActivity::class.java, started).setup()
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(111112311))
    }

    /** The Today page MainActivity shows; throws while it is not there yet. */
    private fun todayList(main: MainActivity): TodayTaskListFragment = main.supportFragmentManager.fragments
        .filterIsInstance<PlaceHolderFragment>().flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<TodayTaskListFragment>().first { it.fragmentVisible }

    /**
     * Returns the names of the TaskItem rows in the Today adapter's current list. Any failure to
     * find the fragment or its adapter gives an empty list, so settle can keep polling.
     */
    private fun todayNames(main: MainActivity): List<String> = runCatching { todayList(main).recyclerAdapter!!.currentList }
        .getOrDefault(emptyList()).filterIsInstance<TodayListItem.TaskItem>().map { it.task.name!! }

    @Test
    fun showCompletedOffHidesCompletedTasksOnToday() {
        addTask("Mop floor", "D", today, today)
        // Dust shelves is stored as done today with its next date a week ahead, so with
        // show-completed off only Mop floor should remain.
        runBlocking { taskRepo.update(addTask("Dust shelves", "W", today, TaskRepositoryDates.add(today, 7)).apply { lastDateSaving = today }) }
        val fragment = openSettings()
        // Each click toggles the switch. The default read is true, so one click must store false.
        fragment.pref<SwitchPreferenceCompat>("prefs_show_completed").performClick()
        assertFalse(prefs.getBoolean("prefs_show_completed", true))
        fragment.requireActivity().finish()
        // Finishing Settings and then pausing and resuming the kept MainActivity is the path back
        // to it, and the Today list is read after that.
        val main = mainScreen.pause().resume().get()
        ScreenSteps.settle { todayNames(main).isNotEmpty() }
        assertEquals(listOf("Mop floor"), todayNames(main))
    }

    @Test
    fun reminderGoesWhenTheLastTaskOfTheDayIsDone() {
        val mop = addTask("Mop floor", "D", today, today)
        // Fires the reminder first, so a notification is already posted when the only task is
        // completed.
        assertTrue(fireReminder("N") != null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenSteps.chooseFromTaskMenu(main, "Mop floor", app.getString(R.string.action_complete_today))
        // Waits until the completion date is stored. The following settle gives the work after the
        // save time to run before the notification is checked.
        ScreenSteps.settle { runBlocking { taskRepo.getTaskById(mop.id)!!.lastDateSaving } == today }
        ScreenSteps.settle(20)
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(111112311))
    }

    @Test
    fun freeUserSeesThePremiumChipInSettings() {
        val activity = openSettings().requireActivity()
        ScreenSteps.settle(5)
        // The premium chip is a menu item in the AppCompat action bar, and its action view takes
        // the click.
        val chip = activity.findViewById<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.action_premium)
        assertTrue(chip.isVisible)
        chip.actionView!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The chip returns to MainActivity with show_premium set to true.
        assertTrue(started.getBooleanExtra("show_premium", false))
    }

    @Test
    fun switchingOffTheTomorrowScreenDropsItsPage() {
        StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        // Owns the lifetime product and also sets the flag in the cmh_all_premium_features
        // preferences file before MainActivity starts.
        app.getSharedPreferences("cmh_all_premium_features", 0).edit().putBoolean("cmh_all_premium_features", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        fun pages() = main.get().supportFragmentManager.fragments.filterIsInstance<PlaceHolderFragment>()
            .single().requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).adapter!!.count
        // This is the page count of the ViewPager inside the single PlaceHolderFragment before the
        // Tomorrow switch is turned off.
        val before = pages()
        main.get().findViewById<View>(R.id.nav_bottom_settings).performClick()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        (settings.get().supportFragmentManager.findFragmentById(R.id.activity_container) as SettingsFragment)
            .pref<SwitchPreferenceCompat>("prefs_screen_tomorrow").performClick()
        // Destroying Settings and then resuming MainActivity is the path back. The pager must then
        // hold one page fewer.
        settings.pause().stop().destroy()
        main.pause().resume()
        // runCatching keeps polling while the fragment or its view is not there yet.
        ScreenSteps.settle { runCatching { pages() == before - 1 }.getOrDefault(false) }
        assertEquals(before - 1, pages())
    }

    @Test
    fun celebrationBannerTakesTheTextAndColourSetInSettings() {
        // The task is stored as done today with its next date tomorrow, so the test waits for the
        // Today screen to show the finished banner.
        val task = addTask("Mop floor", "D", today, TaskRepositoryDates.add(today, 1))
        runBlocking {
            TaskHistoryRepository(db.taskHistoryDao()).insert(TaskHistory(task.id, task.id, today, "C", app))
            taskRepo.update(task.apply { lastDateSaving = today })
        }
        val fragment = openSettings()
        fragment.pref<EditTextPreference>("prefs_celebration_banner").text = "All clean!"
        fragment.pref<Preference>("prefs_celebration_colour").performClick()
        idle()
        // The colour picker is a ColourDialogFragment tagged "banner_colour" in the Settings
        // fragment's parent manager, and its swatches are in a GridView.
        val sheet = fragment.parentFragmentManager.findFragmentByTag("banner_colour") as ColourDialogFragment
        val grid = sheet.requireView().findViewById<GridView>(android.R.id.list)
        // Clicks swatch 3, so Colours.COLOURS[3].colour must be the stored colour.
        grid.performItemClick(grid.adapter.getView(3, null, grid), 3, 3)
        assertEquals(Colours.COLOURS[3].colour, prefs.getString("prefs_celebration_colour", null))
        fragment.requireActivity().finish()

        // Back from Settings: the Today screen rereads the banner's settings.
        val main = mainScreen.pause().resume().get()
        ScreenSteps.settle { runCatching { todayList(main).binding.tasksFinished.visibility == View.VISIBLE }.getOrDefault(false) }
        val banner = todayList(main).binding.tasksFinished
        assertEquals("All clean!", banner.text.toString())
        // The banner background's colour must equal the parsed form of that same colour string.
        assertEquals(Color.parseColor(Colours.COLOURS[3].colour), (banner.background as GradientDrawable).color!!.defaultColor)
    }
}
