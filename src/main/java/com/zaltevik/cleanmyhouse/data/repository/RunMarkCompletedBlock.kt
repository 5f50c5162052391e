package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.model.Task

/**
 * Runs the mark-completed [block] and returns its result.
 */
internal suspend inline fun runMarkCompletedBlock(
    crossinline block: suspend () -> Task?,
): Task? = block()
