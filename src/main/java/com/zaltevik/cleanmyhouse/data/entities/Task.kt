package com.zaltevik.cleanmyhouse.data.entities

/**
 * A task that recurs on a schedule. Repeat fields ([repeatNumber], [repeatFrequency]) define how often
 * the task recurs.
 */
data class Task(
    val id: Int = 0,
    val name: String,
    val startDate: String,
    val nextDate: String? = null,
    val lastDate: String,
    val repeatNumber: Int,
    val repeatFrequency: String,
    val repeatText: String,
    val repeatType: String = "C",
    val categoryId: Int = 1,
    val finished: Int = 0,
    val averageCompletion: Int = -1,
    val masterListId: Int = 0,
    val deleted: Int = 0,
    val averageTime: Int = 0,
    val timesOfDay: String? = "",
    val timeOfDay: String? = "",
    val daysOfWeek: String? = "",
    val dayOfWeek: Int? = 0,
    val parentTaskId: Int? = null,
    val historyTaskId: Int? = null,
    val updatedAt: Long = 0L,
)
