/*
 * Invokes the no-duplicate callback once; nothing is checked or awaited here.
 */
package com.zaltevik.cleanmyhouse.features.task

suspend fun checkDuplicateNoDuplicate(onNoDuplicate: () -> Unit) {
    onNoDuplicate()
}
