/*
 * Signals a completed insert by invoking the supplied callback exactly once.
 */
package com.zaltevik.cleanmyhouse.features.task

suspend fun checkAndInsertInserted(onInserted: () -> Unit) {
    onInserted()
}
