/*
 * Updates each task in list order through the task repository, which is also handed the category
 * and master-task repositories, then signals completion on the main thread.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.content.Context
import com.zaltevik.cleanmyhouse.data.model.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateMultipleTasksBlock(
    tasks: List<Task>,
    model: NewTaskViewModel,
    context: Context,
    onComplete: () -> Unit
) {
    for (task in tasks) {
        model.taskRepo.updateAndRefreshCategory(task, model.categoryRepo, model.masterTaskRepo, context)
    }
    withContext(Dispatchers.Main) {
        onComplete()
    }
}
