@file:JvmName("TaskKt")

package com.zaltevik.cleanmyhouse.data.entities

fun Task.toDomain(): com.zaltevik.cleanmyhouse.data.model.Task {
    // The day and time-of-day fields also fall back to "" or 0 here, so the domain never gets null
    // for them; averageTime becomes averageTimeSeconds.
    val domain = com.zaltevik.cleanmyhouse.data.model.Task(
        id = id,
        name = name,
        startDate = startDate.takeIf { !it.isBlank() },
        nextDateSaving = nextDate,
        lastDateSaving = lastDate,
        repeatNumber = repeatNumber,
        repeatFrequency = repeatFrequency,
        repeatText = repeatText,
        repeatType = repeatType,
        categoryId = categoryId,
        finished = finished,
        masterListId = masterListId,
        averageTimeSeconds = averageTime,
        daysOfWeek = daysOfWeek ?: "",
        dayOfWeek = dayOfWeek ?: 0,
        timesOfDay = timesOfDay ?: "",
        timeOfDay = timeOfDay ?: "",
        parentTaskId = parentTaskId,
        historyTaskId = historyTaskId
    )
    // updatedAt is assigned after construction rather than passed to the constructor.
    domain.updatedAt = updatedAt
    return domain
}

fun com.zaltevik.cleanmyhouse.data.model.Task.toEntity(): Task {
    // nextDateSaving passes through unchanged, unlike lastDateSaving, which becomes "" when null.
    return Task(
        id = id,
        name = name ?: "",
        startDate = startDate ?: "",
        nextDate = nextDateSaving,
        lastDate = lastDateSaving ?: "",
        repeatNumber = repeatNumber ?: 0,
        repeatFrequency = repeatFrequency ?: "",
        repeatText = repeatText ?: "",
        repeatType = repeatType ?: "C",
        categoryId = categoryId,
        finished = finished,
        masterListId = masterListId,
        averageTime = averageTimeSeconds,
        timesOfDay = timesOfDay ?: "",
        timeOfDay = timeOfDay ?: "",
        daysOfWeek = daysOfWeek ?: "",
        dayOfWeek = dayOfWeek ?: 0,
        parentTaskId = parentTaskId,
        historyTaskId = historyTaskId,
        updatedAt = updatedAt
    )
}
