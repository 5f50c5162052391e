/*
 * Switches to the main thread and runs the callback once a single task is inserted.
 */
package com.zaltevik.cleanmyhouse.features.task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertSingleTaskCompletion(
    onComplete: () -> Unit
) {
    withContext(Dispatchers.Main) {
        onComplete()
    }
}
