/*
 * Holds the token that Gson reads from a login response's JSON.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

data class LoginResponse(
    val token: String
)
