package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

/**
 * DTO for a category in the sync API.
 */
data class CategoryDto(
    val id: Int? = null,
    /** Category display name. */
    val name: String,
    /** Hex colour code. */
    @SerializedName("colour_hex_code")
    val colourHexCode: String,
    /** Short category code. */
    val code: String? = null,
    /** Sort order within the category list. */
    @SerializedName("sort_order")
    val sortOrder: Int = 0,
    /** Whether this category is selected for use. */
    val selected: Boolean = true,
    /** Whether this category is selected in the master list. */
    @SerializedName("master_list_selected")
    val masterListSelected: Boolean = true,
    val use: Int = 0,
    /** Soft-deletion flag. */
    val deleted: Boolean = false,
    @SerializedName("count_tasks")
    val countTasks: Int = 0,
    @SerializedName("count_master_tasks")
    val countMasterTasks: Int = 0,
    @SerializedName("count_archived_tasks")
    val countArchivedTasks: Int = 0,
    /** Local database ID. */
    @SerializedName("local_id")
    val localId: Int? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null
)
