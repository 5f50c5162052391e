package com.zaltevik.cleanmyhouse.data.repository

/**
 * Runs the given uncomplete block.
 */
internal suspend fun uncompleteTask(block: suspend () -> Unit) {
    // Runs the block once in the caller's coroutine, and exceptions propagate.
    block()
}
