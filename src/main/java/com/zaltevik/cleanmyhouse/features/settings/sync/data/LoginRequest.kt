/*
 * JSON login body with credentials; the device id and device name are optional and default to
 * null.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

data class LoginRequest(
    val username: String,
    val password: String,
    @b_2("device_id") val deviceId: String? = null,
    @b_2("device_name") val deviceName: String? = null
)
