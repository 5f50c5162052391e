/*
 * Passes the already active matching task straight to its callback.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Task

suspend fun checkAndInsertExistsActive(onExistsActive: (Task) -> Unit, existsActive: Task) {
    onExistsActive(existsActive)
}
