/*
 * Pairs a task-history record's server id with its local id and the local ids it links to.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both ids are required; localTaskId defaults to 0 and localHistoryTaskId to null.
 */
data class TaskHistoryMapping(
    @b_2("server_id") val serverId: Int,
    @b_2("local_id") val localId: Int,
    @b_2("local_task_id") val localTaskId: Int = 0,
    @b_2("local_history_task_id") val localHistoryTaskId: Int? = null
)
