package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.entities.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of all tasks, mapped from entities to domain tasks.
 */
internal class AllTasksFlow(
    private val source: Flow<List<Task>>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect starts a new collection of source, so every collector gets its own mapper.
        source.collect(AllTasksCollector(collector))
    }
}
