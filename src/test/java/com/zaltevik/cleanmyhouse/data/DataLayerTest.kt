/*
 * Runs the repositories against the AppDatabase singleton of the Robolectric application, calling
 * them the way the screens do, with tasks built by newTask. The database opens lazily on first
 * use. The @After step closes it and clears the singleton's INSTANCE field by reflection, so each
 * test starts from a new database. Expected dates are worked out with TaskRepositoryDates from
 * today, in the same yyyy-MM-dd form.
 */
package com.zaltevik.cleanmyhouse.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.data.repository.uncompleteTaskBlock
import com.zaltevik.cleanmyhouse.service.StartupManager
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The repositories as the screens call them, on the app's own database file. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val dates = UtilDateService()
    /**
     * Read once per test, since JUnit builds a new instance for each test method.
     */
    private val today = dates.getCurrentDate()

    /**
     * Lazy, so the migration test can write an old database file before the first repository call
     * opens it.
     */
    private val db by lazy { AppDatabase.getInstance(app) }
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }
    private val categoryRepo by lazy { CategoryRepository(db.categoryDao()) }
    private val masterTaskRepo by lazy { MasterTaskRepository(db.masterTaskDao()) }
    private val historyRepo by lazy { TaskHistoryRepository(db.taskHistoryDao()) }

    @After
    fun closeDatabase() {
        // A test that never touched db opens it here only to close it.
        db.close()
        // Without this step, getInstance in the next test would hand back the closed database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * With today at 2024-01-30, days(3) gives 2024-02-02.
     */
    private fun days(n: Int) = TaskRepositoryDates.add(today, n)

    private suspend fun newTask(name: String, number: Int, freq: String, type: String, historyOf: Int? = null): Task {
        // Each call inserts its own Kitchen category, so two tasks made this way sit in different
        // categories.
        val categoryId = categoryRepo.insert(Category(0, "Kitchen", "#ffA5D6A7", "K", 1, 1)).toInt()
        // The task is due today and its last date is Never, which are the values later assertions
        // compare against.
        val task = Task(0, name, today, today, "Never", number, freq, "", type, categoryId, 0, 0, 0, "", 0, "", "", null, null)
        task.id = taskRepo.insert(task).toInt()
        // The id exists only after the insert, so the group links are set in a second update. A
        // task without historyOf heads its own group.
        task.historyTaskId = historyOf ?: task.id
        task.parentTaskId = task.historyTaskId
        taskRepo.update(task)
        return task
    }

    @Test
    fun firstStartSeedsCategoriesAndMasterListOnce() = runBlocking {
        // Startup runs twice and the counts stay the same, so the second run adds nothing to the
        // seeded data.
        StartupManager(app).runStartup(app, true)
        val categories = categoryRepo.getAllCategoriesList().size
        val masterTasks = masterTaskRepo.getActiveTaskCount()
        StartupManager(app).runStartup(app, true)
        assertEquals(26, categories)
        assertEquals(292, masterTasks)
        assertEquals(292, masterTaskRepo.getActiveTemplateCount())
        assertEquals(26, categoryRepo.getAllCategoriesList().size)
        assertEquals(292, masterTaskRepo.getActiveTaskCount())
    }

    @Test
    fun taskIsInsertedAndReadBackWithItsCategory() = runBlocking {
        val task = newTask("Wipe benches", 1, "D", "C")
        val read = taskRepo.getTaskById(task.id)!!
        assertEquals("Wipe benches", read.name)
        assertEquals(today, read.nextDateSaving)
        // The task due today is the only row, and it carries its category's name.
        val rows = taskRepo.getTaskScheduleCategoriesWidgetView(app, taskRepo.getTodayWhere(app, false, categoryRepo), null)
        assertEquals(listOf("Wipe benches"), rows.map { it.taskName })
        assertEquals("Kitchen", rows[0].categoryName)
        // With finished flag 0, the category counts one unfinished task.
        assertEquals(1, categoryRepo.getCategoryById(read.categoryId).let { taskRepo.getTaskCountByCategoryAndFinished(it!!.id, 0) })
    }

    @Test
    fun completingTodayWritesHistoryAndMovesDatesOncePerDay() = runBlocking {
        val task = newTask("Mop floor", 2, "D", "C")
        // The task repeats every 2 days from completion, so finishing it today makes the next date
        // today plus 2.
        val done = taskRepo.markCompleted(app, task.id, task.id, today, historyRepo, categoryRepo, masterTaskRepo)!!
        assertEquals(today, done.lastDateSaving)
        assertEquals(days(2), done.nextDateSaving)
        // A second completion on the same day returns null and writes no second history row.
        assertNull(taskRepo.markCompleted(app, task.id, task.id, today, historyRepo, categoryRepo, masterTaskRepo))
        val history = historyRepo.getTaskHistoryListByHistoryTaskId(task.id)
        assertEquals(listOf("C" to today), history.map { it.completionType to it.completedDateSaving })
    }

    @Test
    fun skippingWritesSkipRowAndAdvancesNextDate() = runBlocking {
        val task = newTask("Change sheets", 1, "W", "S")
        // For a weekly scheduled task, skipping moves the next date on by 7 days and leaves the
        // last date at Never.
        val skipped = taskRepo.skipTaskNew(app, taskId = task.id, skippedDate = today, taskHistoryRepo = historyRepo,
            categoryRepo = categoryRepo, masterTaskRepo = masterTaskRepo)!!
        assertEquals(days(7), skipped.nextDateSaving)
        assertEquals("Never", skipped.lastDateSaving)
        // The skip writes one history row of type S, where a completion writes C.
        assertEquals(listOf("S"), historyRepo.getTaskHistoryListByHistoryTaskId(task.id).map { it.completionType })
    }

    @Test
    fun uncompletingRemovesTodaysRowAndRestoresDates() = runBlocking {
        val task = newTask("Vacuum", 3, "D", "C")
        taskRepo.markCompleted(app, task.id, task.id, today, historyRepo, categoryRepo, masterTaskRepo)
        // Undoes today's completion: the history row is removed and both dates return to their
        // values before it.
        uncompleteTaskBlock(historyRepo, task.id, today, taskRepo, app, task.id, categoryRepo, masterTaskRepo)
        val restored = taskRepo.getTaskById(task.id)!!
        assertEquals(0, historyRepo.getTaskHistoryListByHistoryTaskId(task.id).size)
        assertEquals("Never", restored.lastDateSaving)
        assertEquals(today, restored.nextDateSaving)
    }

    @Test
    fun finishingThenDeletingTakesLinkedTasksAndHistory() = runBlocking {
        val morning = newTask("Feed cat", 1, "D", "C")
        // Shares morning's history id, so the two tasks form one group.
        val evening = newTask("Feed cat", 1, "D", "C", historyOf = morning.id)
        taskRepo.markCompleted(app, evening.id, morning.id, today, historyRepo, categoryRepo, masterTaskRepo)
        // Finishing morning also finishes evening, and morning's category counts one finished
        // task.
        taskRepo.finishTask(app, morning, categoryRepo, masterTaskRepo)
        assertEquals(setOf(morning.id, evening.id), taskRepo.getTasksByFinishedSorted(1).map { it.id }.toSet())
        assertEquals(1, categoryRepo.getCategoryById(morning.categoryId)!!.finishedTaskCount)
        // As the task lists delete a linked task: its history, then every task of the group.
        historyRepo.deleteByHistoryTaskId(morning.id)
        // Deletes every task whose history id is morning's, which covers evening too.
        taskRepo.deleteByHistoryTaskId(morning.id)
        assertNull(taskRepo.getTaskById(evening.id))
        // Evening's completion was filed under morning's history id, so it was deleted as well.
        assertEquals(0, historyRepo.getAllTaskHistoriesList().size)
    }

    @Test
    fun databaseAtVersion12MigratesTo16KeepingRows() = runBlocking {
        // Uses the same file name as the app's database, so the next getInstance opens this file
        // and migrates it.
        val file = app.getDatabasePath("cleanMyHouseDatabase.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE tbl_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_name TEXT, category_colour_hex_code TEXT, category_code TEXT, category_selected INTEGER DEFAULT 0, category_master_task_selected INTEGER DEFAULT 0, category_order INTEGER DEFAULT 99, category_deleted INTEGER DEFAULT 0, category_use INTEGER DEFAULT 0, count_tasks INTEGER DEFAULT 0, count_master_tasks INTEGER DEFAULT 0, count_archived_tasks INTEGER DEFAULT 0)")
            old.execSQL("CREATE TABLE tbl_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_name TEXT, task_start_date TEXT, task_next_date TEXT, task_last_date TEXT, task_repeat_number INTEGER, task_repeat_frequency TEXT, task_repeat_text TEXT, task_repeat_type TEXT DEFAULT 'C', category_id INTEGER DEFAULT 1, task_archived INTEGER DEFAULT 0, average_completion INTEGER DEFAULT -1, master_list_id INTEGER DEFAULT 0, task_deleted INTEGER DEFAULT 0, task_average_time INTEGER DEFAULT 0, task_times TEXT, task_time TEXT, task_days TEXT, task_day INTEGER, task_parent_task_id INTEGER, task_history_task_id INTEGER)")
            old.execSQL("CREATE TABLE tbl_task_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, history_task_id INTEGER, task_history_completed_date TEXT, task_history_date_note TEXT, task_history_time_seconds INTEGER DEFAULT 0, task_history_time_sum INTEGER DEFAULT 0, task_history_note TEXT, task_history_type TEXT DEFAULT 'C')")
            old.execSQL("CREATE TABLE tbl_task_master_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_name TEXT, task_repeat_number INTEGER, task_repeat_frequency TEXT, category_name TEXT, category_id INTEGER DEFAULT 0, task_deleted INTEGER DEFAULT 0, task_id INTEGER DEFAULT -1)")
            old.execSQL("CREATE TABLE tbl_task_master_list_template (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_name TEXT, task_repeat_number INTEGER DEFAULT 0, task_repeat_frequency TEXT, category_name TEXT, task_deleted INTEGER DEFAULT 0)")
            old.execSQL("CREATE TABLE tbl_task_map (old_id INTEGER, new_id INTEGER)")
            old.execSQL("CREATE TABLE tbl_category_map (old_id INTEGER, new_id INTEGER)")
            old.execSQL("CREATE TABLE tbl_reminder (_id INTEGER PRIMARY KEY AUTOINCREMENT, reminder_time INTEGER, reminder_task_id INTEGER)")
            old.execSQL("INSERT INTO tbl_category (category_name, category_colour_hex_code, category_code) VALUES ('Garage', '#ff90A4AE', 'G')")
            // task_times is NULL here; after migration the task reads it back as an empty string.
            old.execSQL("INSERT INTO tbl_task (task_name, task_start_date, task_next_date, task_last_date, task_repeat_number, task_repeat_frequency, task_repeat_text, task_times, task_history_task_id) VALUES ('Sweep', '2020-01-01', '2020-01-08', '2020-01-01', 1, 'W', 'Every week', NULL, 1)")
            old.execSQL("INSERT INTO tbl_task_history (task_id, history_task_id, task_history_completed_date) VALUES (1, 1, '2020-01-01')")
            // Stored as the SQLite user_version, which Room reads to run its migrations from 12 up
            // to 16.
            old.version = 12
        }
        // First use of db in this test: getInstance opens the version-12 file, and Room migrates
        // it before the query runs.
        val task = taskRepo.getTaskById(1)!!
        assertEquals("Sweep" to "2020-01-08", task.name to task.nextDateSaving)
        assertEquals("", task.timesOfDay)
        assertEquals("Garage", categoryRepo.getCategoryById(1)!!.name)
        assertEquals("2020-01-01", historyRepo.getLastTaskHistoryByHistoryTaskId(1)!!.completedDateSaving)
        assertEquals(16, db.openHelper.readableDatabase.version)
    }
}

/** yyyy-MM-dd arithmetic for the expected values. */
object TaskRepositoryDates {
    fun add(date: String, days: Int): String {
        val format = java.text.SimpleDateFormat("yyyy-MM-dd")
        // Calendar rolls over month and year ends, so 2024-12-30 plus 3 days is 2025-01-02.
        val c = java.util.Calendar.getInstance().apply { time = format.parse(date)!!; add(java.util.Calendar.DAY_OF_MONTH, days) }
        return format.format(c.time)
    }
}
