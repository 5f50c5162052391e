package com.zaltevik.cleanmyhouse.features.task

/**
 * Calls the completion callback directly, in whatever coroutine context invoked this.
 */
suspend fun editMultipleTasksComplete(onComplete: () -> Unit) {
    onComplete()
}
