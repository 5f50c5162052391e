package com.zaltevik.cleanmyhouse.data.repository

import android.content.Context
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory

/**
 * Builds the block that records a history entry for a task and then updates the
 * task's last and next dates. The block returns `null` without inserting anything
 * when [checkDuplicate] is set and a history entry for [taskId] on
 * [taskHistoryDate] already exists.
 */
internal fun TaskRepository.addTaskHistoryBlock(
    histTaskId: Int,
    taskId: Int,
    checkDuplicate: Boolean,
    taskHistoryRepo: TaskHistoryRepository,
    taskHistoryDate: String?,
    completionType: String?,
    context: Context,
    doOnce: Boolean,
    categoryRepo: CategoryRepository,
    masterTaskRepo: MasterTaskRepository,
): suspend () -> Task? = block@{
    // A history task id of 0 falls back to the task's own id.
    val historyTaskId = if (histTaskId == 0) taskId else histTaskId
    // The duplicate lookup uses taskId, not historyTaskId, so a match depends only on the task and
    // the completion date.
    if (checkDuplicate &&
        taskHistoryRepo.findByTaskIdAndCompletedDate(taskId, taskHistoryDate) != null
    ) {
        // Returning here also skips updateLastNextDates, so the task's dates stay as they were.
        return@block null
    }
    // The entry is inserted before the dates are recomputed. The block returns whatever
    // updateLastNextDates returns.
    taskHistoryRepo.insert(TaskHistory(taskId, historyTaskId, taskHistoryDate, completionType, context))
    updateLastNextDates(context, taskId, historyTaskId, doOnce, taskHistoryRepo, categoryRepo, masterTaskRepo)
}
