package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService

class SyncManager(
    private val api: CmhApiService,
    private val syncPrefs: SyncPreferences,
) {

    companion object {
        private const val TAG = "SyncManager"
    }

    suspend fun login(email: String, password: String): SyncResult {
        return try {
            val deviceName = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"
            val response = api.login(LoginRequest(email, password, syncPrefs.getDeviceId(), deviceName))
            if (!response.isSuccessful) return SyncResult.Error("Login failed: invalid credentials")
            val body = response.body() ?: return SyncResult.Error("Empty login response")

            // Read the stored email before setEmail overwrites it, or an account switch would
            // never be detected.
            val previousEmail = syncPrefs.getEmail()
            if (previousEmail != null && !previousEmail.equals(email, ignoreCase = true)) {
                Log.d(TAG, "Account changed from $previousEmail to $email — resetting sync state")
                syncPrefs.onAccountChanged()
            } else if (previousEmail == null && syncPrefs.getMappingsInitialized()) {
                Log.d(TAG, "No stored email but mappings exist — resetting sync state for $email")
                syncPrefs.onAccountChanged()
            }

            syncPrefs.setToken(body.token)
            syncPrefs.setEmail(email)

            checkAccess()

            // Push registration failing does not fail a login that already succeeded.
            try {
                registerFcmToken()
            } catch (e: Exception) {
                Log.w(TAG, "FCM token registration after login failed: ${e.message}")
            }

            SyncResult.Success(SyncCounts())
        } catch (e: Exception) {
            SyncResult.Error("Login failed: ${e.message}")
        }
    }

    suspend fun logout() {
        try {
            if (syncPrefs.isLoggedIn()) api.logout()
        } catch (e: Exception) {
            Log.w(TAG, "Server logout failed: ${e.message}. Clearing local session anyway.")
        }
        // Local session is cleared even when the server call throws.
        syncPrefs.logout()
    }

}
