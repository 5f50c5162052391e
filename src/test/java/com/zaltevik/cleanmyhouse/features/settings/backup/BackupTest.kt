/*
 * Exercises Drive backup, restore and daily auto backup from the Settings screen under
 * Robolectric. A DriveStandIn server is started for each test instance, and its root URL is
 * written to default preferences. Tests seed tasks, each with its own category and one history
 * row, and open Settings through MainActivity. They sign in by answering the started sign-in
 * activity with RESULT_OK, then read the result sheet's title or list the appDataFolder files
 * directly from the server with a Drive client. setUp clears the ViewModel and WorkManager
 * singletons and reports an internet-capable network; tearDown stops the server and clears the
 * database singleton.
 */
package com.zaltevik.cleanmyhouse.features.settings.backup

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Backup
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.billing.PremiumFragment
import com.zaltevik.cleanmyhouse.features.settings.SettingsActivity
import com.zaltevik.cleanmyhouse.features.settings.SettingsFragment
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupWorker
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.standins.DriveStandIn
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStoreHooks
import com.zaltevik.cleanmyhouse.stubs.google.StandInAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.UUID

/** Drive backup from Settings, against the Drive and Google Sign-In stand-ins. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    /**
     * A getter, so each read returns the Application of the current test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val db by lazy { AppDatabase.getInstance(app) }
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }
    private val historyRepo by lazy { TaskHistoryRepository(db.taskHistoryDao()) }
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    /**
     * Started when the test instance is built, so each test has its own server, and tearDown stops
     * it.
     */
    private val server = DriveStandIn().start()

    @Before
    fun setUp() {
        // Static singletons that would keep an earlier test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // WorkManagerImpl keeps its instance in these two static fields. Clearing both stops
        // WorkManager.getInstance from returning an instance tied to an earlier test's
        // Application.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // Points the app at this test's server; driveFiles uses the same rootUrl.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(DriveStandIn.ROOT_URL_PREF, server.rootUrl).commit()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The active network reports NET_CAPABILITY_INTERNET, so code that checks for that
        // capability finds it.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    @After
    fun tearDown() {
        server.stop()
        db.close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), idling the main looper before each check,
     * and fails the test if the condition never holds.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(400) { idle(); if (what()) return; Thread.sleep(25) }
        fail("timed out")
    }

    /**
     * premium defaults to true. The lifetime product is granted before MainActivity is built.
     */
    private fun openSettings(premium: Boolean = true): SettingsActivity {
        if (premium) StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.nav_bottom_settings).performClick()
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun SettingsActivity.pref(key: String): Preference =
        (supportFragmentManager.findFragmentById(R.id.activity_container) as SettingsFragment).findPreference(key)!!

    /**
     * Clicks sign-in, then completes the activity it started for a result with RESULT_OK and an
     * empty Intent. The tests then expect StandInAccount.EMAIL to be shown as the signed-in
     * account.
     */
    private fun SettingsActivity.signInWithGoogle() {
        pref("prefs_action_backup_sign_in").performClick()
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        idle()
    }

    private fun SettingsActivity.confirm() {
        // Idles first so the confirmation AlertDialog has been shown, then presses its positive
        // button.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The result sheet's title once it leaves its loading state. */
    private fun SettingsActivity.sheetResult(tag: String): String {
        var title = ""
        waitFor {
            val view = supportFragmentManager.findFragmentByTag(tag)?.view
            // The title is read only once result_group is visible. Until then it stays empty, so
            // waitFor keeps polling.
            if (view?.findViewById<View>(R.id.result_group)?.visibility == View.VISIBLE) {
                title = view.findViewById<TextView>(R.id.result_title).text.toString()
            }
            title.isNotEmpty()
        }
        return title
    }

    /**
     * Builds a Drive client against the server with the fixed bearer token. It lists the
     * appDataFolder files, downloads each one and parses it with Gson into a Backup, returning
     * file name and backup pairs.
     */
    private fun driveFiles() = Drive.Builder(NetHttpTransport(), GsonFactory()) { it.headers.authorization = "Bearer ${DriveStandIn.TOKEN}" }
        .setRootUrl(server.rootUrl).setApplicationName("test").build().let { drive ->
            drive.files().list().setSpaces("appDataFolder").setFields("files(id,name)").execute().files.map { file ->
                val out = ByteArrayOutputStream()
                drive.files().get(file.id).executeMediaAndDownloadTo(out)
                file.name to Gson().fromJson(out.toString("UTF-8"), Backup::class.java)
            }
        }

    private fun addTask(name: String, category: String): Task = runBlocking {
        val today = UtilDateService().getCurrentDate()
        // Each call adds a new category named after the argument, with its first character as the
        // short form. Three calls with the same name therefore add three categories.
        val categoryId = categoryRepo.insert(Category(0, category, "#ffA5D6A7", category.take(1), 1, 1)).toInt()
        val task = Task(0, name, today, today, "Never", 1, "W", "", "S", categoryId, 0, 0, 0, "", 0, "", "", null, null)
        task.id = taskRepo.insert(task).toInt()
        task.historyTaskId = task.id
        task.parentTaskId = task.id
        taskRepo.update(task)
        // Each task gets one history row dated today, so three tasks give the three histories the
        // first test expects.
        historyRepo.insert(TaskHistory(task.id, task.id, today, "C", app))
        task
    }

    @Test
    fun signInShowsTheAccountAndBackupUploadsTasksWithHistory() {
        listOf("Clean windows", "Mop floor", "Dust shelves").forEach { addTask(it, "Spring clean") }
        val activity = openSettings()
        activity.signInWithGoogle()
        assertEquals(StandInAccount.EMAIL, activity.pref("prefs_action_backup_sign_out").summary)

        activity.pref("prefs_action_backup").performClick()
        assertEquals(activity.getString(R.string.backup_finish), activity.sheetResult("backup_result"))
        // single() fails unless the upload produced exactly one file.
        val (name, backup) = driveFiles().single()
        assertEquals("backup.json", name)
        assertEquals(setOf("Clean windows", "Mop floor", "Dust shelves"), backup.tasks!!.map { it.name }.toSet())
        assertEquals(3, backup.taskHistories!!.size)
    }

    @Test
    fun backupWithNoTasksIsRefused() {
        val activity = openSettings()
        activity.signInWithGoogle()
        activity.pref("prefs_action_backup").performClick()
        assertEquals(activity.getString(R.string.backup_no_tasks), activity.sheetResult("backup_result"))
        // The refused backup must not have uploaded anything.
        assertTrue(driveFiles().isEmpty())
    }

    @Test
    fun restoreBringsBackADeletedTaskWithItsHistoryAndCategory() {
        val task = addTask("Clean windows", "Windows")
        val activity = openSettings()
        activity.signInWithGoogle()
        activity.pref("prefs_action_backup").performClick()
        activity.sheetResult("backup_result")
        // The task, its history and its category are all removed, so only the restore can bring
        // them back.
        runBlocking {
            historyRepo.deleteByHistoryTaskId(task.id)
            taskRepo.deleteById(task.id)
            categoryRepo.deleteById(task.categoryId)
        }

        activity.pref("prefs_action_restore").performClick()
        // Restore asks for confirmation before it runs.
        activity.confirm()
        assertEquals(activity.getString(R.string.restore_finish), activity.sheetResult("restore_result"))
        runBlocking {
            // The restored task is found by name, and its category and history are read through
            // the ids the restored record carries.
            val restored = taskRepo.getTasksWithNonZeroCategoryId().single { it.name == "Clean windows" }
            assertEquals("Windows", categoryRepo.getCategoryById(restored.categoryId)!!.name)
            assertEquals(1, historyRepo.getTaskHistoryListByHistoryTaskId(restored.historyTaskId!!).size)
        }
    }

    /**
     * single() expects exactly one WorkInfo under this unique work name.
     */
    private fun dailyWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("com.zaltevik.cleanmyhouse.DailyBackupWork").get().single()

    @Test
    fun autoBackupEnqueuesDailyWorkThatUploadsAndSignOutCancelsIt() {
        addTask("Clean windows", "Windows")
        val activity = openSettings()
        activity.signInWithGoogle()
        activity.pref("pref_auto_backup").performClick()
        // Turning auto backup on right after signing in must leave the daily work enqueued.
        assertEquals(WorkInfo.State.ENQUEUED, dailyWork().state)

        // WorkManager runs the work as it would after the day's delay.
        val wm = WorkManagerImpl.getInstance(app)
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            wm.configuration.executor, Dispatchers.Default, wm.workTaskExecutor, wm.configuration.workerFactory,
            object : ProgressUpdater { override fun updateProgress(c: Context, id: UUID, d: Data): ListenableFuture<Void> = TODO() },
            object : ForegroundUpdater { override fun setForegroundAsync(c: Context, id: UUID, f: ForegroundInfo): ListenableFuture<Void> = TODO() })
        // The worker is made through the configured factory with the default fallback, and doWork
        // is called directly instead of waiting for its scheduled time.
        val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(app, BackupWorker::class.java.name, params)
        assertEquals(ListenableWorker.Result.success(), runBlocking { (worker as BackupWorker).doWork() })
        // The downloaded file must hold exactly the one seeded task.
        assertEquals(listOf("Clean windows"), driveFiles().single().second.tasks!!.map { it.name })

        activity.pref("prefs_action_backup_sign_out").performClick()
        activity.confirm()
        idle()
        // Signing out must cancel the daily work and show the sign-in control again.
        assertEquals(WorkInfo.State.CANCELLED, dailyWork().state)
        assertTrue(activity.pref("prefs_action_backup_sign_in").isVisible)
    }

    /** Backup is premium: its controls are locked under a "(premium)" heading, and the chip opens the offer, which returns to Settings. */
    @Test
    fun aFreeUserIsOfferedPremiumInsteadOfBackup() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        main.get().findViewById<View>(R.id.nav_bottom_settings).performClick()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        // The heading is the data sync header text with R.string.settings_more appended.
        assertEquals(app.getString(R.string.pref_header_data_sync) + app.getString(R.string.settings_more), activity.pref("prefs_backup_heading").title)
        // Each disabled control is clicked anyway. The checks below expect no started activity, no
        // result sheet and a sign-out control that stays hidden.
        listOf("prefs_action_backup", "prefs_action_restore", "prefs_action_backup_sign_in", "pref_auto_backup").forEach {
            assertFalse(it, activity.pref(it).isEnabled)
            activity.pref(it).performClick()
        }
        idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("backup_result"))
        assertFalse(activity.pref("prefs_action_backup_sign_out").isVisible)

        // The premium chip: the offer opens in MainActivity, and closing it goes back to Settings.
        ShadowChoreographer.setPaused(true)
        (activity.findViewById<View>(R.id.premium_chip_container).parent as View).performClick()
        // The chip's Intent is delivered to the existing MainActivity as a new intent. The looper
        // then runs 500 ms of its clock so the PremiumFragment is added.
        main.newIntent(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(main.get().supportFragmentManager.fragments.any { it is PremiumFragment })
        // Going back from the offer must start SettingsActivity again.
        main.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(SettingsActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }
}
