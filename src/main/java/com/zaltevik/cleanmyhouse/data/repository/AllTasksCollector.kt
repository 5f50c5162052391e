package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.entities.Task
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted list of task entities to domain tasks and forwards it to [downstream].
 */
internal class AllTasksCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast is unchecked against T. A non-List, or a list of other elements, fails here
        // with ClassCastException.
        downstream.emit((value as List<Task>).map { task -> task.toDomain() })
    }
}
