/*
 * Request body for a delta sync. Gson writes the annotated fields under snake_case keys. Every
 * entity group defaults to empty lists, so a caller can leave out kinds that have no changes.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

data class DeltaSyncRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("last_sync_at") val lastSyncAt: String?,
    val categories: DeltaEntityGroup<CategoryDto> = DeltaEntityGroup(),
    val tasks: DeltaEntityGroup<TaskDto> = DeltaEntityGroup(),
    @SerializedName("task_histories") val taskHistories: DeltaEntityGroup<TaskHistoryDto> = DeltaEntityGroup(),
    @SerializedName("master_tasks") val masterTasks: DeltaEntityGroup<MasterTaskDto> = DeltaEntityGroup(),
)
