/*
 * Calls the completion callback directly and does nothing else.
 */
package com.zaltevik.cleanmyhouse.features.task

fun updateTaskOnComplete(onComplete: () -> Unit) {
    onComplete()
}
