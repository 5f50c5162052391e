/*
 * Records that a task was completed on a date and moves its schedule forward. If duplicates are
 * checked and a history row already exists for that task and date, it writes nothing and returns
 * null. Otherwise it inserts a "C" history row and loads the task. Repeating tasks get a new next
 * date from TaskDateScheduler, while one-off tasks have their next date cleared and may be marked
 * finished. Category counts are refreshed last, and the task is read again and returned.
 */
package com.zaltevik.cleanmyhouse.data.repository

import android.content.Context
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService

suspend fun markCompletedBlock(
    checkDuplicate: Boolean,
    taskHistoryRepo: TaskHistoryRepository,
    taskId: Int,
    completionDate: String,
    historyTaskId: Int,
    context: Context,
    taskRepository: TaskRepository,
    categoryRepo: CategoryRepository,
    masterTaskRepo: MasterTaskRepository,
): Task? {
    if (checkDuplicate) {
        val existing = taskHistoryRepo.findByTaskIdAndCompletedDate(taskId, completionDate)
        if (existing != null) {
            return null
        }
    }

    val history = TaskHistory(taskId, historyTaskId, completionDate, "C", context)
    taskHistoryRepo.insert(history)

    val task = taskRepository.getTaskById(taskId) ?: return null

    val repeatNum = task.repeatNumber
    // A null or zero repeatNumber makes the task one-off.
    if (repeatNum != null && repeatNum != 0) {
        val earlyThreshold = taskRepository.getEarlyCompletionThreshold(context, task.repeatFrequency)
        val newNextDate = TaskDateScheduler.calculateNextDateAfterCompletion(
            task.repeatFrequency!!,
            repeatNum,
            task.repeatType ?: "S",
            earlyThreshold,
            task.startDate ?: completionDate,
            task.nextDateSaving ?: completionDate,
            completionDate,
            if (task.isIntraWeek) task.daysOfWeek else null
        )
        // The "Never" value counts as no earlier completion.
        val hasPreviousCompletion = task.lastDateSaving != null && task.lastDateSaving != "Never"
        var finalNextDate = newNextDate
        val savedNextDate = task.nextDateSaving
        // Dates are compared as strings. Once a task has been completed before, the next date can
        // only move later: a computed date before the saved one keeps the saved date.
        if (hasPreviousCompletion && savedNextDate != null && newNextDate < savedNextDate) {
            finalNextDate = savedNextDate
        }
        val previousLast = task.lastDateSaving
        // A backdated completion older than the stored last date leaves that date as it is.
        if (!hasPreviousCompletion || previousLast == null || completionDate >= previousLast) {
            task.lastDateSaving = completionDate
        }
        task.nextDateSaving = finalNextDate
        taskRepository.update(task)
    } else {
        task.lastDateSaving = completionDate
        task.nextDateSaving = null
        taskRepository.update(task)

        // Only non-repeating tasks are auto-finished
        val autoFinishEnabled = UtilPreferenceService.getBooleanDefaultPreferences(context, "prefs_auto_finish", true)
        if (autoFinishEnabled) {
            // With no template id, the task's own id is used.
            val templateHistoryId = task.historyTaskId ?: taskId
            taskRepository.updateFinishedByHistoryTaskId(templateHistoryId, 1)
        }
    }

    categoryRepo.updateCategoryTaskCountsAndUsage(
        task.categoryId,
        null,
        taskRepository,
        masterTaskRepo,
        context,
    )

    // The task is read again so the caller gets the values as stored.
    return taskRepository.getTaskById(taskId)
}
