/*
 * Gson request body that registers a device for sync and sends its category, task, history and
 * master-task mappings.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

/**
 * Unannotated fields keep their property names as JSON keys.
 */
data class RegisterDeviceRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("full_replace") val fullReplace: Boolean = false,
    val categories: List<CategoryMapping> = emptyList(),
    val tasks: List<TaskMapping> = emptyList(),
    @SerializedName("task_histories") val taskHistories: List<TaskHistoryMapping> = emptyList(),
    @SerializedName("master_tasks") val masterTasks: List<MasterTaskMapping> = emptyList()
)
