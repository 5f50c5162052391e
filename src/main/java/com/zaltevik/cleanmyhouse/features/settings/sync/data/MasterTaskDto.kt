/*
 * Sync form of a master task with snake_case JSON keys; the server id, category and local id may
 * be null, while repeat_number and master_task_id default to zero.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

data class MasterTaskDto(
    val id: Int? = null,
    @b_2("category_id") val categoryId: Int? = null,
    val name: String,
    @b_2("repeat_number") val repeatNumber: Int = 0,
    @b_2("repeat_frequency") val repeatFrequency: String? = null,
    val deleted: Boolean = false,
    @b_2("master_task_id") val masterTaskId: Int = 0,
    @b_2("local_id") val localId: Int? = null,
    @b_2("updated_at") val updatedAt: String? = null
)
