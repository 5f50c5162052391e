/*
 * Passes the loaded task list to the result callback on the main thread, leaving the caller's
 * coroutine context.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadLinkedTasksCompletion(
    tasks: List<Task>,
    onResult: (List<Task>) -> Unit
) {
    withContext(Dispatchers.Main) {
        onResult(tasks)
    }
}
