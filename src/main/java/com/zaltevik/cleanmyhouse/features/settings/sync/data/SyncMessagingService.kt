/*
 * Handles Firebase Cloud Messaging callbacks: an incoming message is only logged by its "type"
 * data entry, and a refreshed registration token starts a background call to
 * SyncManager.registerFcmToken. The new token value is not passed to that call.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SyncMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "SyncMessagingService"
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later token refreshes
     * can still launch. The IO dispatcher keeps the work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(TAG, "FCM message received: type=${message.data["type"]}")
        // Sync is not triggered here.
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "FCM token refreshed")
        scope.launch {
            // Any exception from building SyncManager or registering ends up as a logged warning
            // instead of an uncaught coroutine failure.
            try {
                val syncManager = SyncManager(applicationContext)
                syncManager.registerFcmToken()
            } catch (e: Exception) {
                Log.w(TAG, "Failed to register new FCM token: ${e.message}")
            }
        }
    }
}
