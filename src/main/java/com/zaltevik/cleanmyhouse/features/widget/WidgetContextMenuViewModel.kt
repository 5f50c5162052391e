/*
 * Backs a home-screen widget's context menu by loading tasks and recording completions, with
 * database work run on the IO dispatcher and results handed back on the main thread through
 * callbacks. All four repositories share one database instance. Marking a task completed records
 * it first, may finish a non-repeating task, then dismisses the notification once no tasks remain
 * for today.
 */
package com.zaltevik.cleanmyhouse.features.widget

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetContextMenuViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getInstance(application)
    val taskRepo = TaskRepository(db.taskDao(), db.categoryDao(), db)
    val categoryRepo = CategoryRepository(db.categoryDao())
    val masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
    val taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())

    /**
     * If the ViewModel is cleared before the lookup returns, the coroutine is cancelled and
     * onResult is never called; a missing task arrives as null.
     */
    fun loadTask(taskId: Int, onResult: (Task?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val task = taskRepo.getTaskById(taskId)
            withContext(Dispatchers.Main) { onResult(task) }
        }
    }

    fun markCompleted(context: Context, taskId: Int, historyTaskId: Int, dateStr: String, onComplete: (Task?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val updatedTask = taskRepo.markCompleted(
                context, taskId, historyTaskId, dateStr,
                taskHistoryRepo, categoryRepo, masterTaskRepo
            )
            // Tasks that don't repeat are finished right away when auto-finish is enabled
            if (updatedTask?.repeatNumber == 0) {
                // An unset preference counts as enabled.
                val prefFinished = UtilPreferenceService.getBooleanDefaultPreferences(context, "prefs_auto_finish", true)
                if (prefFinished) {
                    taskRepo.finishTask(context, updatedTask, categoryRepo, masterTaskRepo)
                }
            }
            // This count runs after the completion and any finish, so the notification is
            // dismissed only when nothing is left for today.
            if (taskRepo.getTodayTaskCount(context, categoryRepo) == 0) {
                UtilStaticService.dismissNotification(context)
            }
            // The callback gets the task returned by markCompleted, even if finishTask ran
            // afterwards.
            withContext(Dispatchers.Main) { onComplete(updatedTask) }
        }
    }
}
