package com.zaltevik.cleanmyhouse.data.entities

/**
 * A reminder attached to a task.
 */
data class Reminder(
    val id: Int = 0,
    val reminderTime: Int,
    val taskId: Int
)
