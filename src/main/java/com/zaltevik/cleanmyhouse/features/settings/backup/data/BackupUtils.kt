package com.zaltevik.cleanmyhouse.features.settings.backup.data

import android.content.Context
import androidx.core.content.edit
import com.zaltevik.cleanmyhouse.R
import java.util.concurrent.TimeUnit

/**
 * Utility functions for backup operations.
 */
object BackupUtils {

    private const val PREFS_NAME = "com.zaltevik.cleanmyhouse_preferences"

    /**
     * Gets the last backup time in milliseconds.
     */
    fun getLastBackupTimeMillis(context: Context): Long {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // 0 means no backup has been recorded, and getFormattedLastBackup treats it as "never".
        return prefs.getLong("last_backup_time", 0L)
    }

    /**
     * Formats the last backup time as a human-readable string.
     *
     * @param context Context to access string resources
     * @return A formatted string describing when the last backup occurred.
     */
    fun getFormattedLastBackup(context: Context): String {
        val lastBackupMillis = getLastBackupTimeMillis(context)

        if (lastBackupMillis == 0L) {
            return context.getString(R.string.backup_never)
        }

        val nowMillis = System.currentTimeMillis()
        val diff = nowMillis - lastBackupMillis

        // toHours truncates, so 90 minutes gives 1 hour, and 47h59m still counts as "yesterday". A
        // stored time later than now gives a negative diff and falls under "less than an hour".
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        if (hours < 1) {
            return context.getString(R.string.backup_less_than_hour)
        }
        if (hours == 1L) {
            return context.getString(R.string.backup_one_hour)
        }
        if (hours < 24) {
            return context.getString(R.string.backup_hours_ago, hours)
        }

        if (hours < 48) {
            return context.getString(R.string.backup_yesterday)
        }

        // Reached only at 48 hours or more, so days is at least 2. For example, 50 hours gives 2.
        val days = hours / 24
        if (days == 1L) {
            return context.getString(R.string.backup_one_day)
        }
        return context.getString(R.string.backup_days_ago, days)
    }

    /**
     * Saves the current time as the last backup time.
     */
    fun saveLastBackupTime(context: Context, timeMillis: Long = System.currentTimeMillis()) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit {
            putLong("last_backup_time", timeMillis)
        }
    }
}
