/*
 * Reports a finished duplicate by passing that task unchanged to its callback.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Task

suspend fun checkDuplicateExistsFinished(onExistsFinished: (Task) -> Unit, existsFinished: Task) {
    onExistsFinished(existsFinished)
}
