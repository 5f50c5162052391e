/*
 * Runs the completion callback in the caller's coroutine context, without switching dispatchers.
 */
package com.zaltevik.cleanmyhouse.features.task

suspend fun deleteTaskComplete(onComplete: () -> Unit) {
    onComplete()
}
