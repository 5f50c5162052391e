/*
 * Passes the given task, possibly null, straight to the callback.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Task

fun loadTaskOnResult(onResult: (Task?) -> Unit, task: Task?) {
    onResult(task)
}
