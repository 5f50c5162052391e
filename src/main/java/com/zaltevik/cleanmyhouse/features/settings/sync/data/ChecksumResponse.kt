/*
 * Models the server's checksum reply: checksum strings per entity and overall, plus optional
 * counts, which are the only part ChecksumCalculator.verify reads.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

data class ChecksumResponse(
    val categories: String = "",
    val tasks: String = "",
    @SerializedName("task_histories")
    val taskHistories: String = "",
    @SerializedName("master_tasks")
    val masterTasks: String = "",
    val overall: String = "",
    val counts: ChecksumCounts? = null
)
