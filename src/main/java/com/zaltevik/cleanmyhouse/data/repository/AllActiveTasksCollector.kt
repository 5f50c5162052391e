package com.zaltevik.cleanmyhouse.data.repository

import com.zaltevik.cleanmyhouse.data.entities.Task
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted list of task entities to domain tasks and forwards it to [downstream].
 */
internal class AllActiveTasksCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast is unchecked against T. Any emission that is not a List of entity Task throws
        // ClassCastException.
        downstream.emit((value as List<Task>).map { task -> task.toDomain() })
    }
}
