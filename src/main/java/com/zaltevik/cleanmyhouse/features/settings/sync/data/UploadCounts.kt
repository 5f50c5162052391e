/*
 * Holds the number of records of each kind, under snake_case JSON names.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every count defaults to 0 when a caller omits it.
 */
data class UploadCounts(
    val categories: Int = 0,
    val tasks: Int = 0,
    @b_2("task_histories") val taskHistories: Int = 0,
    @b_2("master_tasks") val masterTasks: Int = 0
)
