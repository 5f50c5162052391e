/*
 * Sync access status: whether access is granted, its tier and expiry string, and whether data
 * exists.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName

data class SyncAccessResponse(
    @SerializedName("has_access") val hasAccess: Boolean,
    val tier: String?,
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("has_data") val hasData: Boolean = false,
)
