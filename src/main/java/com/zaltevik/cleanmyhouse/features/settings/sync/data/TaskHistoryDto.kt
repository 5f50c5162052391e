/*
 * Carries one task-history record for sync, with Gson's SerializedName annotations binding each
 * snake_case JSON key to its camelCase property.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only completedDate lacks a default, so Kotlin callers must supply it; nullable local and server
 * ids come in pairs for the record, its task and its history task, while timeSeconds defaults to 0
 * and completionType to "C".
 */
data class TaskHistoryDto(
    val id: Int? = null,
    @b_2("task_id") val taskId: Int? = null,
    @b_2("history_task_id") val historyTaskId: Int? = null,
    @b_2("completed_date") val completedDate: String,
    @b_2("time_seconds") val timeSeconds: Int = 0,
    val note: String? = null,
    @b_2("completion_type") val completionType: String = "C",
    val deleted: Boolean = false,
    @b_2("local_id") val localId: Int? = null,
    @b_2("server_id") val serverId: Int? = null,
    @b_2("task_server_id") val taskServerId: Int? = null,
    @b_2("history_task_server_id") val historyTaskServerId: Int? = null,
    @b_2("updated_at") val updatedAt: String? = null
)
