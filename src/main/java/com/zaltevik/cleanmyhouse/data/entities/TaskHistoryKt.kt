/*
 * Converts task history between the stored entity and the domain model, field by field; dateNote
 * and timeSum are not carried across, so a round trip resets them to their defaults.
 */
@file:JvmName("TaskHistoryKt")

package com.zaltevik.cleanmyhouse.data.entities

fun TaskHistory.toDomain(): com.zaltevik.cleanmyhouse.data.model.TaskHistory {
    val domain = com.zaltevik.cleanmyhouse.data.model.TaskHistory()
    domain.id = id
    domain.taskId = taskId
    domain.historyTaskId = historyTaskId
    domain.completedDateSaving = completedDate
    domain.timeSeconds = timeSeconds
    domain.note = note
    domain.completionType = completionType
    domain.updatedAt = updatedAt
    return domain
}

fun com.zaltevik.cleanmyhouse.data.model.TaskHistory.toEntity(): TaskHistory {
    // A null taskId becomes 0 and a null completedDateSaving an empty string, since the entity
    // requires both.
    return TaskHistory(
        id = id,
        taskId = taskId ?: 0,
        historyTaskId = historyTaskId,
        completedDate = completedDateSaving ?: "",
        timeSeconds = timeSeconds,
        note = note,
        completionType = completionType,
        updatedAt = updatedAt
    )
}
