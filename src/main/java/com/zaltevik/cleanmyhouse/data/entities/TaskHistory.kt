/*
 * Flat history record: only taskId and completedDate are required, and completionType defaults to
 * "C".
 */
package com.zaltevik.cleanmyhouse.data.entities

data class TaskHistory(
    val id: Int = 0,
    val taskId: Int,
    val historyTaskId: Int? = null,
    val completedDate: String,
    val dateNote: String? = null,
    val timeSeconds: Int = 0,
    val timeSum: Int = 0,
    val note: String? = null,
    val completionType: String? = "C",
    val updatedAt: Long = 0
)
