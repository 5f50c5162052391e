package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService
import kotlinx.coroutines.tasks.await

class SyncManager(
    private val api: CmhApiService,
    private val syncPrefs: SyncPreferences
) {

    suspend fun register(email: String, password: String): SyncResult {
        return try {
            val response = api.register(RegisterRequest(email, password))
            if (response.isSuccessful) {
                val body = response.body()
                    ?: return SyncResult.Error("Empty register response")
                SyncResult.RegistrationSuccess(
                    body.message ?: "Registration successful. Please check your email to verify your account."
                )
            } else {
                // The server's error text reaches the caller when present; otherwise a generic
                // message is used.
                SyncResult.Error(response.errorBody()?.string() ?: "Registration failed")
            }
        } catch (e: Exception) {
            SyncResult.Error("Registration failed: ${e.message}")
        }
    }

    suspend fun registerFcmToken() {
        // Logged-out users never fetch or upload a token.
        if (!syncPrefs.isLoggedIn) return

        val token = try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            Log.w("SyncManager", "Failed to get FCM token: ${e.message}")
            return
        }

        // Unchanged tokens skip the request; fcmToken is saved only after a successful update, so
        // failed uploads retry on the next call.
        if (token == syncPrefs.fcmToken) return

        try {
            val response = api.updateFcmToken(FcmTokenRequest(token))
            if (response.isSuccessful) {
                syncPrefs.fcmToken = token
                Log.d("SyncManager", "FCM token registered with server")
            } else {
                Log.w("SyncManager", "FCM token registration failed: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.w("SyncManager", "FCM token registration failed: ${e.message}")
        }
    }

    suspend fun sync(): SyncResult {
        return syncDelta()
    }
}
