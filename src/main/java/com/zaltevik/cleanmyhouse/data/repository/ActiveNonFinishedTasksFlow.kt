package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.entities.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of the active, non-finished tasks, mapped from entities to domain tasks.
 */
internal class ActiveNonFinishedTasksFlow(
    private val source: Flow<List<Task>>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect starts a new collection of source and wraps the caller's collector, so
        // mapping runs once per emitted list.
        source.collect(ActiveNonFinishedTasksCollector(collector))
    }
}
