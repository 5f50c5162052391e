/*
 * Base class for the list-screen tests. It gives each test the app database and its repositories,
 * builds categories and tasks through those repositories, and starts MainActivity on the first
 * openTab. Before each test it clears the cached view-model factory. After each test it closes the
 * database and clears the cached instance, so the next test builds both against its own
 * Application. waitFor, names and pressContextMenuItem pump the main looper, so work posted from
 * background threads reaches the views before anything is asserted.
 */
package com.zaltevik.cleanmyhouse.features

import android.app.AlertDialog
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the list-screen tests share: the app's database, the main screen and its bottom navigation, and waiting. */
abstract class TaskScreenTest {
    protected val app = RuntimeEnvironment.getApplication()
    protected val today = UtilDateService().getCurrentDate()
    /**
     * Lazy, so the database opens when a test first touches it. closeDatabase reads db as well, so
     * it opens the database even in a test that never used it.
     */
    protected val db by lazy { AppDatabase.getInstance(app) }
    protected val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }
    protected val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    protected val historyRepo by lazy { TaskHistoryRepository(db.taskHistoryDao()) }
    protected val masterTaskRepo by lazy { MasterTaskRepository(db.masterTaskDao()) }
    protected lateinit var activity: MainActivity

    @org.junit.Before
    fun freshViewModelFactory() {
        // The factory is a static that keeps the first test's Application.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeDatabase() {
        db.close()
        // Clears the singleton field by reflection, so the next getInstance call does not hand
        // back the database just closed.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    protected fun addCategory(name: String, code: String) = runBlocking {
        // Returns the inserted row id narrowed to Int, ready to pass as a task's categoryId.
        categoryRepo.insert(Category(0, name, "#ffA5D6A7", code, 1, 1)).toInt()
    }

    protected fun addTask(name: String, categoryId: Int, nextDate: String = today): Task = runBlocking {
        // Every task made here is created today with the given next date and shares the same
        // weekly repeat fields. Tests that complete a task rely on this 7-day interval.
        val task = Task(0, name, today, nextDate, "Never", 1, "W", "Every week", "C", categoryId, 0, 0, 0, "", 0, "", "", null, null)
        // The id is only known after the insert, so historyTaskId is set from it and saved with a
        // second update.
        task.id = taskRepo.insert(task).toInt()
        task.historyTaskId = task.id
        taskRepo.update(task)
        // Recounts the category's tasks so that screens showing those counts agree with the new
        // row.
        categoryRepo.updateCategoryTaskCountsAndUsage(categoryId, null, taskRepo, masterTaskRepo, app)
        task
    }

    protected fun task(id: Int) = runBlocking { taskRepo.getTaskById(id) }

    protected fun waitFor(condition: () -> Boolean) {
        // Polls for up to 5 s, idling the looper every 10 ms. The final assertTrue checks again,
        // so a timeout fails the test instead of letting it go on.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** Starts the main screen once, then goes to a bottom navigation tab and returns the fragment it shows. */
    protected fun <T : Fragment> openTab(tab: Int, type: Class<T>): T {
        // The activity is built once per test; later calls only switch tabs on the same instance.
        if (!::activity.isInitialized) activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { find(activity.supportFragmentManager, type) != null }
        return find(activity.supportFragmentManager, type)!!
    }

    /**
     * Depth-first search through nested fragment managers. A fragment of the type counts only if
     * it is resumed and its menu is visible. Any other fragment, including one of the right type
     * that fails those checks, is passed over and its children are searched instead.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? = fm.fragments.firstNotNullOfOrNull {
        if (type.isInstance(it) && it.isResumed && it.isMenuVisible) type.cast(it) else find(it.childFragmentManager, type)
    }

    /** The task names a list shows, after laying it out as the screen would. */
    protected fun names(list: ViewGroup): List<String> {
        // A list that is not visible counts as empty.
        if (list.visibility != View.VISIBLE) return emptyList()
        // Measuring with spec 0 (unspecified) and laying out at 1000 by 4000 px makes the list
        // create rows for its current data before they are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        // Rows without a task_name view are skipped by mapNotNull.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.task_name)?.text?.toString() }
    }

    /** Presses the item with this title in the context menu the screen has just opened. */
    protected fun pressContextMenuItem(title: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Each entry's MenuItem title is compared with the resolved string. first throws if none
        // match.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == app.getString(title) }
        // The item view is passed as null, and the position also serves as the id.
        list.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
