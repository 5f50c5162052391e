package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.entities.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of all active tasks, mapped from entities to domain tasks.
 */
internal class AllActiveTasksFlow(
    private val source: Flow<List<Task>>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect starts a new collection of source and wraps the caller's collector in a
        // fresh mapper.
        source.collect(AllActiveTasksCollector(collector))
    }
}
