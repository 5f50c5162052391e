/*
 * Data holder pairing a numeric user id with an email address.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import androidx.annotation.Keep

@Keep
data class UserDto(
    val id: Int,
    val email: String,
)
