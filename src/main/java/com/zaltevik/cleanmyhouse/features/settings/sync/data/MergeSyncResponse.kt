/*
 * Server reply to a merge sync, decoded by Gson, which reads the snake_case JSON keys through the
 * aliased SerializedName annotation.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only syncAt has no default; the four entity lists default to empty and counts, checksums and
 * validation errors to null.
 */
data class MergeSyncResponse(
    @JsonKey("sync_at") val syncAt: String,
    val categories: List<CategoryDto> = emptyList(),
    val tasks: List<TaskDto> = emptyList(),
    @JsonKey("task_histories") val taskHistories: List<TaskHistoryDto> = emptyList(),
    @JsonKey("master_tasks") val masterTasks: List<MasterTaskDto> = emptyList(),
    val counts: ServerSyncCounts? = null,
    val checksums: ChecksumResponse? = null,
    @JsonKey("validation_errors") val validationErrors: List<ValidationError>? = null,
)
