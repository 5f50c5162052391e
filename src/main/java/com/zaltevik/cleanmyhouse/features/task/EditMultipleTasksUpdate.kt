/*
 * Carries ids, history and dates from each original task onto its edited counterpart, then saves
 * it through the view model's task repository. Tasks are paired by index, so both lists must hold
 * at least numberOfNewTasks items in matching order.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.content.Context
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun editMultipleTasksUpdate(
    numberOfNewTasks: Int,
    tasksToSave: List<Task>,
    originalTasks: List<Task>,
    context: Context,
    nextDateChanged: Boolean,
    model: NewTaskViewModel,
    onComplete: () -> Unit,
) {
    // With 3 new tasks, indices 0, 1 and 2 are paired; a shorter list throws
    // IndexOutOfBoundsException.
    for (i in 0..<numberOfNewTasks) {
        val newTask = tasksToSave[i]
        val oldTask = originalTasks[i]

        newTask.id = oldTask.id
        if (oldTask.parentTaskId != null) {
            newTask.parentTaskId = oldTask.parentTaskId
        }
        newTask.historyTaskId = oldTask.historyTaskId
        newTask.averageTimeSeconds = oldTask.averageTimeSeconds
        // A task that was never completed starts from its next date
        if ((oldTask.lastDateSaving == "Never") || (oldTask.lastDateSaving == null)) {
            newTask.startDate = newTask.nextDateSaving
        } else {
            newTask.startDate = oldTask.startDate
        }
        newTask.masterListId = oldTask.masterListId
        newTask.lastDateSaving = oldTask.lastDateSaving
        // repeatFrequency must be non-null here, or the !! throws.
        newTask.repeatType = UtilPreferenceService.getRepeatTypePreference(context, newTask.repeatFrequency!!)
        val nextDate = oldTask.nextDateSaving
        if (!nextDateChanged) {
            newTask.nextDateSaving = nextDate
        }

        model.taskRepo.updateAndRefreshCategory(newTask, model.categoryRepo, model.masterTaskRepo, context)
    }
    // The callback runs once on the main thread, after the loop ends.
    withContext(Dispatchers.Main) {
        onComplete()
    }
}
