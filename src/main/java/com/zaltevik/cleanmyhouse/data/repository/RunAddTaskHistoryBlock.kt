package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.model.Task

/**
 * Runs the add-task-history [block] and returns its result.
 */
internal suspend inline fun runAddTaskHistoryBlock(
    crossinline block: suspend () -> Task?,
): Task? = block()
