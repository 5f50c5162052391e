/*
 * Cancels the reminder notification from its Dismiss action. getDismissIntent wraps a launch of
 * this activity, carrying the notification id, in a PendingIntent. When that action fires,
 * onCreate cancels that id and finishes straight away.
 */
package com.zaltevik.cleanmyhouse.features.notifications

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

class NotificationCloseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra falls back to -1 when absent, so cancel is then asked for an id that was never
        // posted.
        val notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager!!.cancel(intent.getIntExtra(NOTIFICATION_ID, -1))
        // Finishing inside onCreate means the activity never stays on screen.
        finish()
    }

    companion object {
        private const val NOTIFICATION_ID = "NOTIFICATION_ID"
        fun getDismissIntent(context: Context): PendingIntent {
            val intent = Intent(context, NotificationCloseActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // The id matches the one NotificationReceiver posts with, so this cancels that
            // notification.
            intent.putExtra(NOTIFICATION_ID, 111112311)
            return PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        }
    }
}
