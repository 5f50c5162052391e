/*
 * Runs a foreground service that times one task and shows the time in an ongoing notification. An
 * ACTION_START intent records the task, resets the time and note, and calls startForeground. Bound
 * clients then use TimerBinder to pause, resume, reset, set the note or stop. Elapsed time is the
 * saved milliseconds plus, while running, the span since a SystemClock.elapsedRealtime mark, so no
 * ticking thread is needed. The companion flags tell other code whether the service is alive and
 * which task it holds; cleanupAndStop clears them before the service stops.
 */
package com.zaltevik.cleanmyhouse.features.timer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.main.MainActivity

class TimerService : Service() {

    private val binder = TimerBinder()

    private var isRunning = false
    /**
     * Realtime mark for the current running stretch; it only counts while isRunning is true and is
     * zeroed by pause and reset.
     */
    private var startedAtRealtime = 0L
    /**
     * Milliseconds saved from finished stretches; getCurrentElapsedMs adds the live stretch on top
     * of this.
     */
    private var elapsedMs = 0L
    private var taskName: String = ""
    private var taskId: Int = -1
    private var _note: String = ""

    inner class TimerBinder : Binder() {
        fun getService(): TimerService = this@TimerService
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        isServiceRunning = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isServiceRunning = false
        runningTaskId = -1
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        when (action) {
            ACTION_START -> {
                // The non-null assertion holds here because a null intent gives a null action,
                // which matches no branch.
                taskName = intent!!.getStringExtra(EXTRA_TASK_NAME) ?: ""
                taskId = intent.getIntExtra(EXTRA_TASK_ID, -1)
                // Published in the companion so code outside the service can see which task the
                // timer belongs to.
                runningTaskId = taskId

                // Starting always discards earlier time and note, even if a timer was already
                // running.
                elapsedMs = 0L
                _note = ""
                startedAtRealtime = SystemClock.elapsedRealtime()
                isRunning = true

                // The same notification id is used by updateNotification and repostNotification,
                // so each call replaces this one entry.
                startForeground(111112312, buildNotification())
            }

            ACTION_DISMISS -> {
                cancelTimer()
            }
        }

        // The timer state lives only in memory, so if the process is killed the service is not
        // recreated.
        return START_NOT_STICKY
    }

    fun hasTime(): Boolean = getCurrentElapsedMs() > 0L
    /**
     * Resumes without clearing elapsedMs, so after pauseTimer the new stretch adds to the saved
     * total.
     */
    fun startTimer(name: String) {
        taskName = name
        startedAtRealtime = SystemClock.elapsedRealtime()
        isRunning = true
        updateNotification()
    }

    fun pauseTimer() {
        if (isRunning) {
            // Folds the live stretch into the total: with 5_000 saved, a start at 10_000 and a
            // pause at 25_000, elapsedMs becomes 20_000.
            elapsedMs += SystemClock.elapsedRealtime() - startedAtRealtime
            startedAtRealtime = 0L
            isRunning = false
            updateNotification()
        }
    }

    /**
     * Unlike cancelTimer, this keeps the service and its notification alive, now showing only the
     * task name.
     */
    fun resetTimer() {
        elapsedMs = 0L
        startedAtRealtime = 0L
        isRunning = false
        updateNotification()
    }

    /**
     * Also reached from the notification's stop action through ACTION_DISMISS in onStartCommand.
     */
    fun cancelTimer() {
        isRunning = false
        elapsedMs = 0L
        cleanupAndStop()
    }

    /**
     * The service is torn down before returning, so this result is the only record of the time.
     */
    fun stopAndGetElapsedSeconds(): Int {
        if (isRunning) {
            elapsedMs += SystemClock.elapsedRealtime() - startedAtRealtime
            isRunning = false
        }

        // elapsedMs / 1000 is Long division, so it already drops the remainder: 61_999 ms gives
        // 61.
        val elapsedSeconds = kotlin.math.floor((elapsedMs / 1000).toDouble()).toInt()
        cleanupAndStop()

        return if (elapsedSeconds >= 0) {
            elapsedSeconds
        } else {
            0
        }
    }

    fun isTimerRunning(): Boolean = isRunning

    /**
     * Computed on each call, so callers can poll it for a live display.
     */
    fun getCurrentElapsedMs(): Long = if (isRunning) {
        elapsedMs + (SystemClock.elapsedRealtime() - startedAtRealtime)
    } else {
        elapsedMs
    }

    fun getNote(): String = _note

    fun setNote(text: String) {
        _note = text
        updateNotification()
    }

    fun repostNotification() {
        startForeground(111112312, buildNotification())
    }

    /**
     * Clears the companion flags before stopping; STOP_FOREGROUND_REMOVE also removes the
     * notification, and onDestroy clears the flags again.
     */
    private fun cleanupAndStop() {
        isServiceRunning = false
        runningTaskId = -1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    private fun buildNotification(): Notification {
        val openIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EXTRA_SHOW_TIMER, true)
            putExtra(EXTRA_TASK_ID, taskId)
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so taskId
        // stays current on each rebuild.
        val openPending = PendingIntent.getActivity(
            this, 111112312, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Delivered to onStartCommand, where ACTION_DISMISS leads to cancelTimer.
        val dismissIntent = Intent(this, TimerService::class.java).apply {
            action = ACTION_DISMISS
        }
        val dismissPending = PendingIntent.getService(
            this, 111112313, dismissIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(this, "cmh_timer_channel")
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(openPending)
            .addAction(
                0,
                getString(R.string.timer_notification_open),
                openPending
            )
            .addAction(
                0,
                getString(R.string.timer_notification_stop),
                dismissPending
            )
            .setOngoing(true)
            .setSilent(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        if (isRunning) {
            // Base time for the chronometer so it shows the elapsed time
            val count = System.currentTimeMillis() - getCurrentElapsedMs()
            val body = if (_note.isNotEmpty()) "$taskName\n$_note" else taskName
            builder
                .setUsesChronometer(true)
                .setWhen(count)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
        } else {
            // The paused label appears only when time has built up; a fresh or reset timer shows
            // only the name.
            val body = if (elapsedMs > 0) {
                "$taskName — ${getString(R.string.timer_paused)}"
            } else {
                taskName
            }
            builder
                .setUsesChronometer(false)
                .setContentText(if (_note.isNotEmpty()) "$body\n$_note" else body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(if (_note.isNotEmpty()) "$body\n$_note" else body))
        }

        return builder.build()
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26. The id must match the one passed to
        // NotificationCompat.Builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "cmh_timer_channel",
                getString(R.string.timer_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setShowBadge(false)
            }
            getSystemService(android.app.NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
    }

    private fun updateNotification() {
        getSystemService(android.app.NotificationManager::class.java)
            .notify(111112312, buildNotification())
    }

    companion object {
        private const val TAG = "TimerService"
        const val ACTION_START = "com.zaltevik.cleanmyhouse.timer.ACTION_START"
        const val ACTION_DISMISS = "com.zaltevik.cleanmyhouse.timer.ACTION_DISMISS"
        const val EXTRA_TASK_NAME = "extra_task_name"
        const val EXTRA_TASK_ID = "extra_task_id"
        const val EXTRA_SHOW_TIMER = "show_timer"

        /**
         * Volatile, so reads from other threads see the latest value written by the service.
         */
        @Volatile
        private var isServiceRunning: Boolean = false

        @Volatile
        private var runningTaskId: Int = -1

        fun isServiceRunning(): Boolean = isServiceRunning
        fun getRunningTaskId(): Int = runningTaskId
    }
}
