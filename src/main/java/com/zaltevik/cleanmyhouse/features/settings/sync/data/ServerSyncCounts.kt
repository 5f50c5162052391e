/*
 * Tallies of categories, tasks, task histories and master tasks created, updated and deleted, read
 * by Gson from snake_case JSON keys.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use,
 * leaving any count absent from the JSON at 0.
 */
data class ServerSyncCounts(
    @SerializedName("categories_created") val categoriesCreated: Int = 0,
    @SerializedName("categories_updated") val categoriesUpdated: Int = 0,
    @SerializedName("categories_deleted") val categoriesDeleted: Int = 0,
    @SerializedName("tasks_created") val tasksCreated: Int = 0,
    @SerializedName("tasks_updated") val tasksUpdated: Int = 0,
    @SerializedName("tasks_deleted") val tasksDeleted: Int = 0,
    @SerializedName("task_histories_created") val taskHistoriesCreated: Int = 0,
    @SerializedName("task_histories_updated") val taskHistoriesUpdated: Int = 0,
    @SerializedName("task_histories_deleted") val taskHistoriesDeleted: Int = 0,
    @SerializedName("master_tasks_created") val masterTasksCreated: Int = 0,
    @SerializedName("master_tasks_updated") val masterTasksUpdated: Int = 0,
    @SerializedName("master_tasks_deleted") val masterTasksDeleted: Int = 0,
)
