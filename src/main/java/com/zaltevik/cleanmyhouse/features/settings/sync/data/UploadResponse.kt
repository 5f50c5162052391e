/*
 * Models an upload reply: a required syncAt string and optional UploadCounts.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

data class UploadResponse(
    @b_2("sync_at") val syncAt: String,
    val counts: UploadCounts? = null
)
