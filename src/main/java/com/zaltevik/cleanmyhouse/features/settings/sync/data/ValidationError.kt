package com.zaltevik.cleanmyhouse.features.settings.sync.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as b_2

/**
 * Represents a validation error reported by sync for a specific entity.
 */
@Keep
data class ValidationError(
    @b_2("entity_type") val entityType: String,
    @b_2("local_id") val localId: Int? = null,
    val errors: Map<String, Any> = emptyMap(),
)
