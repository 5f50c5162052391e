/*
 * Runs the completion callback at once on the caller's thread.
 */
package com.zaltevik.cleanmyhouse.features.task

fun restoreFinishedTaskOnComplete(onComplete: () -> Unit) {
    onComplete()
}
