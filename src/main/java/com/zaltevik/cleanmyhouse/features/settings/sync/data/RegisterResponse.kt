/*
 * Registration reply; each field becomes null when its key is absent.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

data class RegisterResponse(
    val message: String? = null,
    val user: UserDto? = null,
    val token: String? = null,
)
