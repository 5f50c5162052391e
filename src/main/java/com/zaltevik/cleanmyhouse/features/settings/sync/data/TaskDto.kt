/*
 * Describes one task record for settings sync, with Gson mapping each snake_case JSON key to its
 * camelCase property through the SerializedName annotation imported under the alias b_2.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only name lacks a default, so Kotlin callers can build an instance from a name alone. Local and
 * server identifiers sit side by side, including server ids for the parent and history task links,
 * and updated_at is kept as a raw string.
 */
data class TaskDto(
    val id: Int? = null,
    @b_2("category_id") val categoryId: Int? = null,
    val name: String,
    @b_2("start_date") val startDate: String? = null,
    @b_2("repeat_number") val repeatNumber: Int = 0,
    @b_2("repeat_frequency") val repeatFrequency: String? = null,
    @b_2("repeat_type") val repeatType: String? = null,
    @b_2("repeat_text") val repeatText: String? = null,
    val archived: Boolean = false,
    val deleted: Boolean = false,
    @b_2("master_list_id") val masterListId: Int = 0,
    @b_2("average_time") val averageTime: Int = 0,
    @b_2("times_of_day") val timesOfDay: String? = null,
    @b_2("time_of_day") val timeOfDay: String? = null,
    @b_2("days_of_week") val daysOfWeek: String? = null,
    @b_2("day_of_week") val dayOfWeek: Int? = null,
    @b_2("parent_task_id") val parentTaskId: Int? = null,
    @b_2("history_task_id") val historyTaskId: Int? = null,
    @b_2("local_id") val localId: Int? = null,
    @b_2("server_id") val serverId: Int? = null,
    @b_2("parent_task_server_id") val parentTaskServerId: Int? = null,
    @b_2("history_task_server_id") val historyTaskServerId: Int? = null,
    @b_2("updated_at") val updatedAt: String? = null
)
