/*
 * Email and password credentials for an account registration request.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

data class RegisterRequest(val email: String, val password: String)
