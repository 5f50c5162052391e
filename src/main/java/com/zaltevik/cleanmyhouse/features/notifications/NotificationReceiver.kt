/*
 * Posts a reminder about how many tasks are due today. On each broadcast, onReceive goes on only
 * when the current hour equals the configured reminder hour. It then reads the due count from the
 * database, blocking the receiving thread until the query returns. It posts nothing when the count
 * is zero. Otherwise showNotification first stores the NotificationManager in the field and
 * creates the channel, in that order, because createNotificationChannel reads the field. A
 * preference then picks between a swipeable, auto-cancelling notification and an ongoing one with
 * a Dismiss action. Both are posted under one id, so a new post replaces the last.
 */
package com.zaltevik.cleanmyhouse.features.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.Calendar

class NotificationReceiver : BroadcastReceiver() {
    /**
     * This stays null until showNotification assigns it, and createNotificationChannel
     * dereferences it, so only call that method after the assignment.
     */
    private var notificationManager: NotificationManager? = null
    private val utilDateService = UtilDateService()

    companion object {
        // onReceive never reads the intent's action, so each of these actions leads to the same
        // hour check and post.
        const val ACTION_NOTIFICATION1 = "com.zaltevik.cleanmyhouse.ACTION_NOTIFICATION1"
        const val ACTION_NOTIFICATION2 = "com.zaltevik.cleanmyhouse.ACTION_NOTIFICATION2"
        const val ACTION_NOTIFICATION3 = "com.zaltevik.cleanmyhouse.ACTION_NOTIFICATION3"
        // The channel creation and both builders use this id, so the posted notifications land in
        // the channel created here.
        private const val CHANNEL_ID = "clean_my_house_notification_channel"
        private const val NO_TASKS = "Congratulations your life is in order!"
        // These suffixes are appended to the count, e.g. 3 gives "3 tasks due today.".
        private const val COUNT_TASK = " task due today."
        private const val COUNT_TASKS = " tasks due today."
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (isTimeCorrect(context)) {
            val database = AppDatabase.getInstance(context)
            val taskRepository = TaskRepository(database.taskDao(), database.categoryDao())
            val categoryRepository = CategoryRepository(database.categoryDao())
            // runBlocking with Dispatchers.IO runs the query on an IO thread while onReceive waits
            // for the result.
            val dueTodayCount: Int = runBlocking(Dispatchers.IO) {
                taskRepository.getDueTodayCount(context, categoryRepository)
            }
            // When nothing is due, no notification is posted at all.
            if (dueTodayCount > 0) {
                showNotification(context, getMessage(dueTodayCount))
            }
        }
    }

    private fun buildNotification(
        context: Context,
        message: String
    ): Notification {
        val intent = Intent(context, MainActivity::class.java)
        // Tapping the notification body opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(
            context.applicationContext,
            111112311,
            intent,
            PendingIntent.FLAG_MUTABLE
        )
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        builder.setWhen(System.currentTimeMillis())
        builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        builder.setContentTitle(context.getString(R.string.app_name))
        builder.setContentText(message)
        builder.setContentIntent(pendingIntent)
        builder.setOngoing(false)
        // Auto-cancel together with not being ongoing lets a tap or a swipe remove this variant.
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        return builder.build()
    }

    private fun buildPersistentNotification(context: Context, message: String): Notification {
        val intent = Intent(context, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            context.applicationContext,
            111112311,
            intent,
            PendingIntent.FLAG_MUTABLE
        )
        // This variant is ongoing and cannot be swiped away, so this action, which launches
        // NotificationCloseActivity to cancel the same id, is how it is cleared.
        val dismissIntent = NotificationCloseActivity.getDismissIntent(context)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        builder.setWhen(System.currentTimeMillis())
        builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        builder.setContentTitle(context.getString(R.string.app_name))
        builder.setContentText(message)
        builder.setContentIntent(pendingIntent)
        builder.setOngoing(true)
        builder.addAction(R.drawable.ic_clear_white_24dp, "Dismiss", dismissIntent)
        builder.setSmallIcon(R.mipmap.ic_launcher_round)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        return builder.build()
    }

    private fun createNotificationChannel(context: Context) {
        // Notification channels exist only from Android O on; on older versions the builder's
        // channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_display_name)
            val description = context.getString(R.string.notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = description
            channel.setShowBadge(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // This runs on every post. Re-creating a channel that already exists with the same id
            // does not reset the user's settings for it.
            notificationManager!!.createNotificationChannel(channel)
        }
    }

    private fun getMessage(count: Int): String {
        // A count of 1 gives the singular "1 task due today.", while 2 or more use the plural
        // suffix.
        return when (count) {
            0 -> NO_TASKS
            1 -> "$count$COUNT_TASK"
            else -> "$count$COUNT_TASKS"
        }
    }

    // Only the hour is compared with the configured reminder time
    private fun isTimeCorrect(context: Context): Boolean {
        // Only the HOUR_OF_DAY field of the returned Calendar is used.
        val remindTime = utilDateService.getNotificationTime(context)
        val remindHour = remindTime[Calendar.HOUR_OF_DAY]
        val cal = Calendar.getInstance()
        val currentHour = cal[Calendar.HOUR_OF_DAY]
        // With a reminder at 08:30, broadcasts at 08:00 or 08:59 pass, but one at 09:00 does not.
        return currentHour == remindHour
    }

    private fun showNotification(context: Context, message: String) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // An unset preference counts as "N", the swipeable style.
        val notificationsType = sharedPreferences.getString("notifications_type", "N")
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel(context)
        // "N" selects the auto-cancelling notification; any other stored value selects the ongoing
        // one.
        if (notificationsType == "N") {
            notificationManager!!.notify(
                111112311,
                buildNotification(context, message)
            )
        } else {
            notificationManager!!.notify(
                111112311,
                buildPersistentNotification(context, message)
            )
        }
    }
}
