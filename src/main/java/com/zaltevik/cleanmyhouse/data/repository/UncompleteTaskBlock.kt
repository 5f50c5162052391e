/*
 * Undoes a completion on one date by deleting that history row, then rebuilds the task's dates and
 * its average time from the remaining history.
 */
package com.zaltevik.cleanmyhouse.data.repository

import android.content.Context

/**
 * Uncompletes a task for the given date: delete completion row, recalculate dates, update average time.
 */
suspend fun uncompleteTaskBlock(
    taskHistoryRepo: TaskHistoryRepository,
    taskId: Int,
    todayDate: String,
    taskRepository: TaskRepository,
    context: Context,
    historyTaskId: Int,
    categoryRepo: CategoryRepository,
    masterTaskRepo: MasterTaskRepository,
) {
    val completionRow = taskHistoryRepo.getLastCompletedHistoryByTaskIdAndDate(taskId, todayDate)
    // Only a latest completion dated exactly todayDate is removed. Otherwise nothing changes.
    if (completionRow == null || completionRow.completedDateSaving != todayDate) return
    taskHistoryRepo.deleteById(completionRow.id)
    taskRepository.recalculateAfterHistoryChange(
        context,
        taskId,
        historyTaskId,
        taskHistoryRepo,
        categoryRepo,
        masterTaskRepo,
    )
    // This runs after the delete so that the removed completion is not part of the average.
    taskRepository.updateTaskAverageTime(historyTaskId, taskHistoryRepo)
}
