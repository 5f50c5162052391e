/*
 * Request body that uploads a device's categories, tasks, task histories and master tasks
 * together; any list not supplied is sent empty rather than null.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

data class FullUploadRequest(
    @b_2("device_id") val deviceId: String,
    val categories: List<CategoryDto> = emptyList(),
    val tasks: List<TaskDto> = emptyList(),
    @b_2("task_histories") val taskHistories: List<TaskHistoryDto> = emptyList(),
    @b_2("master_tasks") val masterTasks: List<MasterTaskDto> = emptyList()
)
