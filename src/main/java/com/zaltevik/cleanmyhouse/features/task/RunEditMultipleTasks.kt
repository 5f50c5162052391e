/*
 * Deletes every original task by id, then runs the callback on the main thread; a null entry
 * throws before the callback runs.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NewTaskViewModel.runEditMultipleTasks(
    originalTasks: List<Task?>,
    onComplete: () -> Unit
) {
    for (t in originalTasks)
        taskRepo.deleteById(t!!.id)
    withContext(Dispatchers.Main) {
        onComplete()
    }
}
