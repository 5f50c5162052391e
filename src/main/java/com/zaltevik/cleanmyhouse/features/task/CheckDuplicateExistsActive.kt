/*
 * Forwards the active duplicate task directly to its callback, adding nothing.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Task

suspend fun checkDuplicateExistsActive(onExistsActive: (Task) -> Unit, existsActive: Task) {
    onExistsActive(existsActive)
}
