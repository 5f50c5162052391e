/*
 * Inserts a batch of tasks, grouping consecutive entries under parent tasks by time of day and
 * giving every inserted task one shared history id. It then enables the filter for the first
 * task's category and runs the callback on the main thread; an empty list goes straight to the
 * callback.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.content.Context
import com.zaltevik.cleanmyhouse.data.model.Task

suspend fun NewTaskViewModel.insertNewTasks(
    tasksToSave: List<Task>,
    mTaskId: Int,
    context: Context?,
    originalTasks: List<Task?>,
    originalTask: Task?,
    onComplete: () -> Unit
) {
    if (tasksToSave.isNotEmpty()) {
        var parentTaskId = -1
        var historyTaskId = -1
        var tempTimeOfDay = ""
        var isFirst = true
        for (t in tasksToSave) {
            // A new parent task starts with the first task and whenever the time of day changes;
            // the other tasks are linked to the latest parent.
            if (isFirst || (tempTimeOfDay != "" && tempTimeOfDay != t.timeOfDay)) {
                // The parent is inserted first to obtain its id, then updated below so that it
                // points to itself as parent.
                val toInsertTaskId = taskRepo.insert(t).toInt()
                val cid = t.categoryId
                categoryRepo.updateCategoryTaskCountsAndUsage(cid, null, taskRepo, masterTaskRepo, context!!)
                if (isFirst) {
                    // When editing, the history id comes from the first original task; otherwise
                    // it is the first new row's id, so an insert returning 12 gives every task
                    // history 12.
                    historyTaskId = if (mTaskId != -1) originalTasks[0]?.historyTaskId ?: toInsertTaskId else toInsertTaskId
                }
                if (mTaskId != -1) {
                    if (originalTasks.size != 1) {
                        getLastDateInternal(historyTaskId)?.let { t.lastDateSaving = it }
                    } else if (originalTask!!.lastDateSaving != null) {
                        t.lastDateSaving = originalTask.lastDateSaving
                    }
                }
                parentTaskId = toInsertTaskId
                t.id = toInsertTaskId
                t.parentTaskId = toInsertTaskId
                t.historyTaskId = historyTaskId
                taskRepo.updateAndRefreshCategory(t, categoryRepo, masterTaskRepo, context!!)
                isFirst = false
            } else {
                t.historyTaskId = historyTaskId
                t.parentTaskId = parentTaskId
                taskRepo.insert(t)
            }
            val time = t.timeOfDay
            // A task without a time keeps the previous time, so it stays under the current parent.
            if (!time.isNullOrEmpty()) tempTimeOfDay = time
        }
        categoryRepo.enableCategoryFilter(tasksToSave[0].categoryId)
    }
    insertNewTasksCompletion(onComplete)
}
