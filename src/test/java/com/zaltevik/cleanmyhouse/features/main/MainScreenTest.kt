/*
 * Checks MainActivity on its own. A task stored for today shows on the first screen. The bottom
 * navigation switches to All tasks or starts SettingsActivity. The menu sheet entries and the
 * help, share and email menu items start the expected screens and intents. Each test builds a
 * fresh activity with start and settles by idling the looper a fixed number of times. Afterwards
 * the database singleton is closed and cleared so the next test opens its own.
 */
package com.zaltevik.cleanmyhouse.features.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.ConstantsApp
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.category.CategoriesActivity
import com.zaltevik.cleanmyhouse.features.help.HelpWebViewActivity
import com.zaltevik.cleanmyhouse.features.main.all.AllTasksListFragment
import com.zaltevik.cleanmyhouse.features.settings.SettingsActivity
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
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
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() {
        // getInstance here also opens the database in a test that never touched it, so closing
        // always has an instance to close.
        AppDatabase.getInstance(app).close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity
    }

    /**
     * A fixed wait with no condition to stop early: 20 rounds of idling and 20 ms sleeps, about
     * 400 ms.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /**
     * Unlike ScreenSteps.texts, a view that is not shown is skipped along with all its children,
     * so only what is on screen counts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun aTaskDueTodayIsListed() {
        val today = UtilDateService().getCurrentDate()
        runBlocking {
            val db = AppDatabase.getInstance(app)
            // Uses the first stored category, or id 0 if there is none.
            val category = CategoryRepository(db.categoryDao()).getAllCategoriesList().firstOrNull()
            val categoryId = category?.id ?: 0
            val task = Task(0, "Water the plants", today, today, "Never", 1, "W", "", "C", categoryId, 0, 0, 0, "", 0, "", "", null, null)
            val repo = TaskRepository(db.taskDao(), db.categoryDao(), db)
            task.id = repo.insert(task).toInt()
            // History and parent ids both point at the task itself. They are saved with a second
            // update because the id is only known after the insert.
            task.historyTaskId = task.id
            task.parentTaskId = task.id
            repo.update(task)
        }
        val activity = start()
        // On failure the message lists every text shown.
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Water the plants"))
    }

    @Test
    fun bottomNavigationSwitchesScreens() {
        val activity = start()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        nav.selectedItemId = R.id.nav_bottom_all
        settle()
        fun shown(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            fm.fragments.filter { it.isVisible }.flatMap { listOf(it) + shown(it.childFragmentManager) }
        assertTrue(shown(activity.supportFragmentManager).any { it is AllTasksListFragment })
        // The settings tab does not switch fragments; it starts SettingsActivity.
        nav.selectedItemId = R.id.nav_bottom_settings
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun menuSheetEntriesOpenTheirScreens() {
        val activity = start()
        // The sheet's handlers are called directly instead of through the sheet.
        activity.onMenuAddTask()
        assertEquals(NewTaskActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.onMenuEditCategories()
        assertEquals(CategoriesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun helpOpensTheHelpPage() {
        val activity = start()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_help))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HelpWebViewActivity::class.java.name, intent.component!!.className)
        val help = Robolectric.buildActivity(HelpWebViewActivity::class.java, intent).setup().get()
        // The help screen's WebView must load the app's help page URL.
        assertEquals(ConstantsApp.WEB_HELP_PAGE, shadowOf(help.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun shareAndEmailBuildTheirIntents() {
        val activity = start()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_share_app))
        // Share goes through a chooser, so the started intent wraps the send intent in
        // EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.getString(R.string.invitation_message)))

        val address = activity.getString(R.string.email_address)
        // An activity is registered for a mailto intent built like the app's, so the package
        // manager finds a handler for it in the test.
        val mail = Intent(Intent.ACTION_SENDTO).setData(android.net.Uri.parse(
            "mailto:" + address + "?subject=" + activity.getString(R.string.email_subject_question)))
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        activity.sendEmail(null)
        val email = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // Only the address is checked; the subject query follows it.
        assertTrue(email.data.toString().startsWith("mailto:$address"))
    }
}
