/*
 * Builds a JSON snapshot of categories, tasks, task histories and master tasks, then either
 * uploads it to Google Drive or writes it to a local .cmh file, and can download a Drive snapshot
 * to replace the local data. Both Drive calls check for a network first and retry network failures
 * a fixed number of times. Restore has to run in the order categories, tasks, history, master
 * tasks, because each later step translates old ids through mapping tables filled by the earlier
 * steps. Change-log tracking is paused while rows are rewritten, and the log entries are deleted
 * afterwards. Every failure is returned as a result object carrying a user-facing message instead
 * of being thrown to the caller.
 */
package com.zaltevik.cleanmyhouse.features.settings.backup

import android.accounts.Account
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.db.IntraWeekMigration
import com.zaltevik.cleanmyhouse.data.entities.CategoryMap
import com.zaltevik.cleanmyhouse.data.entities.TaskMap
import com.zaltevik.cleanmyhouse.data.model.Backup
import com.zaltevik.cleanmyhouse.data.model.BackupCounts
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupResult
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupUtils
import com.zaltevik.cleanmyhouse.features.settings.backup.data.RestoreResult
import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChangeLogHelper
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.ArrayList

/**
 * Holds the Drive helper, the shared database and repositories built on it; both backup variants
 * and restore go through this one instance.
 */
class BackupManager(
    private val context: Context,
    private val drive:   DriveServiceHelper
) {
    private val tag = "CMH-BackupManager"

    // ── Coroutine-based implementation ────────────────────────
    private val gson       = Gson()
    /**
     * Shared database instance; the repositories below and the category/task map DAOs used during
     * restore all work on it.
     */
    private val db         = AppDatabase.getInstance(context)
    private val maxRetries = 2      // 3 total attempts
    /**
     * Fixed wait between attempts with no backoff, so a fully failing call waits 2 × 2000 ms = 4 s
     * in total besides its own call time.
     */
    private val retryDelayMs = 2000L

    private val taskRepo =
        TaskRepository(
            db.taskDao(),
            db.categoryDao()
        )

    private val taskHistoryRepo =
        TaskHistoryRepository(
            db.taskHistoryDao()
        )

    private val masterTaskRepo =
        MasterTaskRepository(db.masterTaskDao())

    private val categoryRepo =
        CategoryRepository(db.categoryDao())

    /**
     * Backs up all data to JSON and uploads it to
     * Google Drive.
     * Returns [BackupResult] with counts of each
     * data type backed up.
     */
    suspend fun backup(
        account: Account
    ): BackupResult = withContext(
        Dispatchers.IO
    ) {
        try {
            val hasPremium = UtilPreferenceService
                .hasPremiumFeatures(context)

            val data =
                com.zaltevik.cleanmyhouse
                    .data.model.Backup(context,
                        hasPremium)

            // A snapshot without tasks is refused even if it has categories, although restore's
            // isValid would accept a categories-only backup.
            if (data.tasks.isNullOrEmpty()) {
                BackupResult.Failure(
                    context.getString(
                        R.string.backup_no_tasks))
            } else {
                val json = gson.toJson(data)
                // Fixed name in the cache directory, so each backup overwrites the previous
                // temporary file.
                val file = File(
                    context.cacheDir,
                    "backup.json")
                file.writer(
                    Charsets.UTF_8).use {
                    it.write(json)
                }
                // uploadWithRetry throws on failure, so the last-backup time is saved only after a
                // successful upload; any exception skips to the catch below.
                uploadWithRetry(file)
                BackupUtils.saveLastBackupTime(
                    context,
                    System.currentTimeMillis())
                BackupResult.Success(
                    data.categories
                        ?.size ?: 0,
                    data.tasks
                        ?.size ?: 0,
                    data
                        .taskHistories?.size ?: 0,
                    data
                        .masterTasks?.size ?: 0,
                    account.name
                )
            }
        } catch (e: Exception) {
            // Any exception from snapshot building, file writing or upload ends here and is turned
            // into a message by getNetworkErrorMessage.
            BackupResult.Failure(
                getNetworkErrorMessage(e))
        }
    }

    /**
     * Restores all data from Google Drive backup.
     * Replaces local data with backed up data.
     */
    suspend fun restore(): RestoreResult =
        withContext(Dispatchers.IO) {
            try {
                println(
                    "CMH-Restore: "
                            + "Downloading backup from Drive...")
                val json = downloadWithRetry()
                println(
                    "CMH-Restore: "
                            + "JSON length: "
                            + "${json.length}")
                println(
                    "CMH-Restore: "
                            + "JSON preview: "
                            + json.take(200))

                // A blank download is rejected before parsing, giving its own message instead of a
                // generic parse error.
                if (json.isBlank()) {
                    return@withContext RestoreResult.Error(
                        "Backup file "
                                + "contains no data"
                    )
                }

                val data: Backup = try {
                    // The !! turns a null parse result into an exception, so a null result and
                    // malformed JSON both end in the parse Error below.
                    gson.fromJson(json, Backup::class.java)!!
                } catch (e: Exception) {
                    println("CMH-Restore: Failed to "
                            + "parse JSON: ${e.message}")
                    e.printStackTrace()
                    return@withContext RestoreResult.Error(
                        "Failed to parse backup "
                                + "file: ${e.message}"
                    )
                }

                println("CMH-Restore: Categories: "
                        + "${data.categories?.size}")
                println("CMH-Restore: Tasks: "
                        + "${data.tasks?.size}")
                println("CMH-Restore: "
                        + "TaskHistories: "
                        + "${data.taskHistories?.size}")
                println("CMH-Restore: "
                        + "MasterTasks: "
                        + "${data.masterTasks?.size}")

                // Nothing local is deleted before this check passes, so an empty backup leaves
                // existing data untouched.
                if (!isValid(data)) {
                    return@withContext RestoreResult.Error(
                        "No valid data in backup")
                }

                // Pause change log tracking during
                // restore
                ChangeLogHelper.setPaused(true)
                // Restore in order: categories first,
                // then tasks, then history
                val categoriesRestored =
                    restoreCategories(
                        data.categories as ArrayList<Category?>?)
                // Task restore reads the category map written by restoreCategories, and history
                // restore reads the task map written here, so these calls cannot be reordered.
                val tasksRestored =
                    restoreTasks(data.tasks as ArrayList<Task>?)
                val historyRestored =
                    restoreTaskHistory(
                        data.taskHistories as ArrayList<TaskHistory>?)
                // Without premium, master tasks are not restored, existing ones stay as they are,
                // and 0 is reported.
                val masterRestored =
                    if (UtilPreferenceService
                            .hasPremiumFeatures(
                                context))
                        restoreMasterTasks(
                            data.masterTasks as ArrayList<MasterTask>?)
                    else 0
                // Unpaused before the log is cleared; the catch below also unpauses, so an
                // exception part-way through does not leave tracking switched off.
                ChangeLogHelper.setPaused(false)

                // Clear change logs created by the restore
                db.changeLogDao().deleteAll()

                // Migrate the restored data if needed
                IntraWeekMigration.migrateIfNeeded(db)

                println("CMH-Restore: "
                        + "Restore complete!")
                RestoreResult.Success(
                    categoriesRestored,
                    tasksRestored,
                    historyRestored,
                    masterRestored)
            } catch (e: Exception) {
                ChangeLogHelper.setPaused(false)
                println("CMH-Restore: Error: ${e.message}")
                e.printStackTrace()
                RestoreResult.Error(
                    getNetworkErrorMessage(e))
            }
        }

    // ── Private helpers ───────────────────────────────────────

    private suspend fun restoreCategories(
        categories: ArrayList<Category?>?
    ): Int {
        // An empty or null list returns 0 before deleting anything, so existing categories
        // survive.
        if (categories.isNullOrEmpty()) return 0
        // Clear existing categories first
        categoryRepo.deleteAll()

        val mapDao = db.categoryMapDao()
        var count  = 0
        for (category in categories) {
            if (category == null) continue
            val oldId = category.id
            // The insert returns the new row id; recording old→new lets tasks and master tasks
            // translate their categoryId later. Null entries are skipped and not counted.
            val newId = categoryRepo
                .insert(category).toInt()
            mapDao.insert(CategoryMap(
                oldId, newId))
            count++
        }
        return count
    }

    private suspend fun restoreTasks(
        tasks: ArrayList<Task>?
    ): Int {
        // No tasks: existing tasks are kept, only category usage is recomputed, and 0 is returned.
        if (tasks.isNullOrEmpty()) {
            categoryRepo.updateCategoryUsageAll(context)
            return 0
        }

        // Clear existing tasks
        db.taskMapDao().deleteAll()
        // The task map is cleared first so getNewId lookups in this restore only see ids from this
        // backup.
        taskRepo.deleteAll()

        return insertTaskRecords(tasks)
    }

    private suspend fun restoreMasterTasks(
        masterTasks: ArrayList<MasterTask>?
    ): Int {
        // An empty list returns 0 and keeps existing master tasks; otherwise every stored master
        // task is removed via deleteAllIncludingDeleted before inserting.
        if (masterTasks.isNullOrEmpty()) return 0
        masterTaskRepo.deleteAllIncludingDeleted()
        return insertMasterTaskRecords(masterTasks)
    }

    private suspend fun restoreTaskHistory(
        history: ArrayList<TaskHistory>?
    ): Int {
        // Same rule as the other steps: empty input returns 0 without deleting existing history.
        if (history.isNullOrEmpty()) return 0
        taskHistoryRepo.deleteAll()
        return insertTaskHistoryRecords(history)
    }

    /**
     * False only when both tasks and categories are null or empty; a backup with either one
     * passes.
     */
    private fun isValid(data: Backup): Boolean =
        !(data.tasks.isNullOrEmpty()
                && data.categories.isNullOrEmpty())

    private suspend fun insertTaskRecords(
        tasks: ArrayList<Task>
    ): Int {
        val categoryMapDao = db.categoryMapDao()
        val taskMapDao     = db.taskMapDao()
        // Parent and history links are kept here keyed by the new task id, because they still hold
        // old ids that can only be translated once every task has been inserted.
        val taskParentMap  = mutableMapOf<Int, Int?>()
        val historyParentMap = mutableMapOf<Int, Int?>()
        var count          = 0

        for (task in tasks) {
            val oldCategoryId = task.categoryId

            // Category id -1 becomes 0; any other id goes through the category map, and a lookup
            // exception becomes null, e.g. old 7 mapped to 12 gives 12.
            val newCategoryId = when {
                oldCategoryId == -1 -> 0
                else -> try {
                    categoryMapDao.getNewId(oldCategoryId)
                } catch (e: Exception) {
                    Log.e(tag, tag, e)
                    null
                }
            }

            // An unmapped (null) or -1 result falls back to 0.
            task.categoryId =
                if (newCategoryId == null || newCategoryId == -1) 0
                else newCategoryId

            // Tasks without a repeat type get one from the stored preference for their
            // repeatFrequency.
            if (task.repeatType == null) {
                task.repeatType = UtilPreferenceService
                    .getRepeatTypePreference(context, task.repeatFrequency)
            }

            val oldTaskId        = task.id
            val oldTaskParentId  = task.parentTaskId
            val oldHistoryParentId = task.historyTaskId

            // Links are cleared before insert so the new row does not point at ids from the old
            // database.
            task.parentTaskId  = null
            task.historyTaskId = null

            val newId = taskRepo.insert(task).toInt()
            // Only inserts that return a real id are mapped and counted; a -1 result drops the
            // task and its links.
            if (newId != -1) {
                taskMapDao.insert(TaskMap(oldTaskId, newId))
                taskParentMap[newId]    = oldTaskParentId
                historyParentMap[newId] = oldHistoryParentId
                count++
            }
        }

        // Second pass: remap parent and history links to the new ids
        for ((newId, oldTaskParentId) in taskParentMap) {
            // Both links default to the task's own new id, so a task with no parent (null, -1 or
            // 0) or an unmapped one points to itself.
            var newTaskParentId    = newId
            var newHistoryParentId = newId

            if (oldTaskParentId != null && oldTaskParentId != -1 && oldTaskParentId != 0) {
                // Example: old task 5 inserted as 20 with old parent 3 inserted as 18 gives
                // parentTaskId 18; with parent 0 it stays 20.
                val mapped = taskMapDao.getNewId(oldTaskParentId)
                if (mapped != null) newTaskParentId = mapped
            }
            val oldHistoryParentId = historyParentMap[newId]
            if (oldHistoryParentId != null && oldHistoryParentId != -1 && oldHistoryParentId != 0) {
                val mapped = taskMapDao.getNewId(oldHistoryParentId)
                if (mapped != null) newHistoryParentId = mapped
            }

            // The row is read back, its links are set and it is updated, then counts and usage are
            // refreshed for its category; this runs once per restored task, even when many tasks
            // share a category.
            val restoredTask = taskRepo.getTaskById(newId)
            if (restoredTask != null) {
                restoredTask.id            = newId
                restoredTask.parentTaskId  = newTaskParentId
                restoredTask.historyTaskId = newHistoryParentId
                taskRepo.update(restoredTask)
                categoryRepo.updateCategoryTaskCountsAndUsage(
                    restoredTask.categoryId, null,
                    taskRepo, masterTaskRepo, context)
            }
        }

        return count
    }

    private suspend fun insertTaskHistoryRecords(
        history: ArrayList<TaskHistory>
    ): Int {
        val dao = db.taskMapDao()
        var count = 0
        for (taskHistory in history) {
            var newId: Int? = null
            var newHistoryId: Int? = null
            try {
                // A null taskId makes !! throw a NullPointerException, which the catch below logs;
                // newId stays null and the entry is skipped. Other exceptions from the lookup are
                // not caught here and reach restore's catch.
                newId = dao.getNewId(taskHistory.taskId!!)

                // A missing, -1 or 0 history link means the entry belongs to its own task, so the
                // task's new id is used.
                val oldHistoryId = taskHistory.historyTaskId ?: -1
                newHistoryId =
                    if (oldHistoryId == -1 ||
                        oldHistoryId == 0)
                        newId
                    else
                        dao.getNewId(oldHistoryId)
                // A history link that cannot be mapped also falls back to the task's new id.
                if (newHistoryId == null || newHistoryId == -1)
                    newHistoryId = newId
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            // Entries whose task was not restored are dropped and not counted.
            if (newId == null || newId == -1) continue

            try {
                taskHistory.taskId       = newId
                taskHistory.historyTaskId = newHistoryId
                taskHistoryRepo.insert(taskHistory)
                count++
            } catch (e: Exception) {
                // A failed insert is logged and skipped without stopping the remaining entries.
                Log.e(tag, tag, e)
            }
        }
        // The task map is cleared only when at least one history entry was inserted; otherwise its
        // rows remain.
        if (count != 0) dao.deleteAll()
        return count
    }

    private suspend fun insertMasterTaskRecords(
        masterTasks: ArrayList<MasterTask>
    ): Int {
        val dao = db.categoryMapDao()
        var count = 0

        for (masterTask in masterTasks) {
            val oldCategoryId = masterTask.categoryId
            // -1 skips the map lookup and goes straight to the name lookup below.
            var newCategoryId = if (oldCategoryId == -1) -1
            else try {
                dao.getNewId(oldCategoryId)
            } catch (e: Exception) {
                Log.e(tag, tag, e)
                null
            }

            // Fall back to looking the category up by name
            if (newCategoryId == null || newCategoryId == -1) {
                // Lookup by category name; a -1 result (no match) becomes 0, e.g. "Kitchen"
                // missing locally gives category 0.
                newCategoryId = categoryRepo
                    .getCategoryIdByName(
                        masterTask.categoryName)
                if (newCategoryId == -1) newCategoryId = 0
            }

            masterTask.setCategoryId(newCategoryId)
            // Every master task is inserted and counted whatever its category lookup gave.
            masterTaskRepo.insert(masterTask)
            count++
        }

        // The category map is cleared here only if master tasks were restored; task restore does
        // not clear it.
        if (count != 0) dao.deleteAll()
        return count
    }

    // ── Local file backup ─────────────────────────────────────

    fun backup(
        context: Context,
        name:    String?
    ): BackupCounts? {
        // Local file variant: the snapshot is always built with the premium flag set to true, and
        // hasPremium only decides whether the master-task count is reported.
        val hasPremium = UtilPreferenceService
            .hasPremiumFeatures(context)
        val data = com.zaltevik.cleanmyhouse
            .data.model.Backup(context, true)

        // Returns null when there are no tasks; a null task list throws here because only
        // IOException is caught below.
        return if (data.tasks!!.isNotEmpty()) {
            val counts = if (hasPremium) {
                BackupCounts(
                    data.categories!!.size,
                    data.tasks!!.size,
                    data.taskHistories!!.size,
                    data.masterTasks!!.size)
            } else {
                BackupCounts(
                    data.categories!!.size,
                    data.tasks!!.size,
                    data.taskHistories!!.size)
            }

            val json: String?
            val gson: Gson =
                GsonBuilder().create()
            json = gson.toJson(data)

            // Returns <external files dir>/CleanMyHouse/<name>.cmh, with "backup" used for a null
            // or empty name, e.g. "weekly" gives CleanMyHouse/weekly.cmh.
            val backupFile =
                createDirectory(name, context)
            try {
                if (!backupFile.exists()) {
                    backupFile.createNewFile()
                }
                // append = false truncates any earlier backup with the same name before writing.
                FileOutputStream(
                    backupFile, false).use { fos ->
                    val osw = OutputStreamWriter(fos)
                    osw.use { it.write(json) }
                }
            } catch (e: IOException) {
                Log.e(tag, tag, e)
                // A write failure is logged and reported as null, with no counts.
                return null
            }
            counts
        } else {
            null
        }
    }

    private fun createDirectory(
        name: String?,
        context: Context
    ): File {
        val backupPath = "CleanMyHouse/"
        val backupFileName = "CleanMyHouse/" +
                (if (name.isNullOrEmpty()) "backup" else name) +
                ".cmh"

        val directory = File(
            context.getExternalFilesDir(null),
            backupPath
        )
        val file = File(
            context.getExternalFilesDir(null),
            backupFileName
        )

        // A failed mkdirs is only logged; the file is still returned, and the later write then
        // fails with an IOException.
        if (!directoryExists(directory)) {
            if (!directory.mkdirs()) {
                Log.e(tag, "Unable to create directory: ${directory.absolutePath}")
            } else {
                Log.i(tag, "Directory: ${directory.absolutePath}")
            }
        } else {
            Log.i(tag, "Directory: ${directory.absolutePath}")
        }

        try {
            // createNewFile does nothing when the file already exists; an IOException is logged
            // and the File returned anyway.
            file.createNewFile()
        } catch (e: IOException) {
            Log.e(tag, tag, e)
        }
        return file
    }

    /**
     * Checks existence only, not whether the path is a directory.
     */
    private fun directoryExists(file: File): Boolean =
        file.exists()

    // ── Helpers ───────────────────────────────────────────────

    private fun isNetworkAvailable(): Boolean {
        val cm =
            context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
        // No active network or no capabilities means offline; otherwise only the INTERNET
        // capability is checked, not whether the connection actually works.
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network)
            ?: return false
        return caps.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private suspend fun uploadWithRetry(file: File) {
        // Failing fast offline avoids three attempts and two delays that could not succeed; the
        // IOException carries the no-internet message.
        if (!isNetworkAvailable()) {
            throw IOException(
                context.getString(
                    R.string.error_no_internet))
        }
        var attempt = 0
        while (true) {
            try {
                drive.upload(file)
                return
            } catch (e: Exception) {
                Log.w(tag, "Upload attempt "
                        + "${attempt + 1} failed: "
                        + "${e.message}")
                // Only retry on network errors
                val isRetryable = e is java.io.IOException ||
                        e is java.net.UnknownHostException
                // attempt runs 0, 1, 2: the third failure (attempt 2 ≥ maxRetries) rethrows, after
                // two 2000 ms waits.
                if (!isRetryable ||
                    attempt >= maxRetries) throw e
                kotlinx.coroutines.delay(retryDelayMs)
                attempt++
            }
        }
    }

    private suspend fun downloadWithRetry():
            String {
        if (!isNetworkAvailable()) {
            throw IOException(
                context.getString(
                    R.string.error_no_internet))
        }
        var attempt = 0
        // Same retry scheme as upload: up to three attempts, retrying only IOExceptions, and the
        // last exception is rethrown.
        while (true) {
            try {
                return drive.downloadAsString()
            } catch (e: Exception) {
                Log.w(tag, "Download attempt "
                        + "${attempt + 1} failed: "
                        + "${e.message}")
                // Only retry on network errors
                val isRetryable = e is java.io.IOException ||
                        e is java.net.UnknownHostException
                if (!isRetryable ||
                    attempt >= maxRetries) throw e
                kotlinx.coroutines.delay(retryDelayMs)
                attempt++
            }
        }
    }

    private fun getNetworkErrorMessage(
        e: Exception
    ): String = when {
        // The network check comes first, so any exception while offline, even a parse or database
        // error, is reported as no internet.
        !isNetworkAvailable() ->
            context.getString(
                R.string.error_no_internet)
        // Both network failure types give the same Drive connection message; other exceptions use
        // their own message or the generic backup failure text.
        e is java.net.UnknownHostException ->
            context.getString(
                R.string.error_google_drive_connection)
        e is java.io.IOException ->
            context.getString(
                R.string.error_google_drive_connection)
        else -> e.message ?: context.getString(
            R.string.backup_fail)
    }
}
