/*
 * Builds one broadcast PendingIntent aimed at NotificationReceiver and, depending on the incoming
 * action, either cancels it or schedules it as a daily wake-up alarm. Start and cancel build an
 * intent with the same target, action and request code, so both refer to the same PendingIntent
 * and a cancel removes what a start set. Start and boot schedule only when the notifications
 * preference is true.
 */
package com.zaltevik.cleanmyhouse.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.zaltevik.cleanmyhouse.features.notifications.NotificationReceiver
import com.zaltevik.cleanmyhouse.service.util.UtilDateService

/**
 * Sets or cancels the daily alarm that fires NotificationReceiver at the reminder time. Started by
 * SettingsFragment, and after a reboot when notifications are on.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val notify = Intent(context, NotificationReceiver::class.java)
        notify.action = NotificationReceiver.ACTION_NOTIFICATION1
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so a repeated start replaces the
        // earlier alarm in AlarmManager instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            notify,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        when (intent.action) {
            ACTION_CANCEL -> alarmManager.cancel(pendingIntent)
            ACTION_START, Intent.ACTION_BOOT_COMPLETED -> {
                val enabled = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getBoolean("notifications", false)
                // When the preference is off, nothing is scheduled here and any existing alarm is
                // left as it is.
                if (enabled) {
                    // The next reminder time, today or tomorrow, then once a day.
                    val time = UtilDateService().getNotificationTime(context)
                    alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        time.timeInMillis,
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent
                    )
                }
            }
        }
    }

    companion object {
        const val ACTION_START = "com.zaltevik.cleanmyhouse.START_NOTIFICATION_ALARM"
        const val ACTION_CANCEL = "com.zaltevik.cleanmyhouse.CANCEL_NOTIFICATION_ALARM"
        private const val REQUEST_CODE = 111112311
    }
}
