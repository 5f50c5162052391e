/*
 * Holds the server's active row count per entity; Gson maps two snake_case JSON keys onto the
 * camelCase fields.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

data class ChecksumCounts(
    val categories: Int = 0,
    val tasks: Int = 0,
    @SerializedName("task_histories")
    val taskHistories: Int = 0,
    @SerializedName("master_tasks")
    val masterTasks: Int = 0
)
