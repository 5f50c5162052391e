package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

/**
 * Maps a local category ID to the corresponding server-side category ID.
 */
data class CategoryMapping(
    /** Server-side category ID. */
    @SerializedName("server_id")
    val serverId: Int,
    /** Local category ID. */
    @SerializedName("local_id")
    val localId: Int
)
