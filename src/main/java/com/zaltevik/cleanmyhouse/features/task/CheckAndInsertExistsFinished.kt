/*
 * Hands the existing finished task to its callback unchanged, doing nothing else.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Task

suspend fun checkAndInsertExistsFinished(onExistsFinished: (Task) -> Unit, existsFinished: Task) {
    onExistsFinished(existsFinished)
}
