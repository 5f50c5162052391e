package com.zaltevik.cleanmyhouse.features.settings.backup.data

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages the scheduling and execution of automatic daily backups using WorkManager.
 */
object BackupScheduler {
    private const val TAG = "BackupScheduler"
    /**
     * One name serves as both the unique work name and the tag, so scheduling, cancelling and
     * queries all refer to the same work.
     */
    private const val BACKUP_WORK_NAME = "com.zaltevik.cleanmyhouse.DailyBackupWork"

    /**
     * Schedules daily backup work to run every 24 hours at a flexible time.
     * This will cancel any existing backup schedule and create a new one.
     */
    fun scheduleBackup(context: Context) {
        // Cancelling first means UPDATE finds nothing to update. Each call therefore starts a
        // fresh schedule with a new initial delay.
        val workManager = WorkManager.getInstance(context)

        // Cancel any existing backup work before rescheduling
        workManager.cancelUniqueWork(BACKUP_WORK_NAME)

        // Define constraints for the backup task
        val constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
            setRequiresBatteryNotLow(true)
        }.build()

        // Create a periodic work request for 24-hour backups
        val periodicBackupRequest = PeriodicWorkRequest.Builder(
            BackupWorker::class.java,
            24, TimeUnit.HOURS,
            1, TimeUnit.HOURS
        ).apply {
            setConstraints(constraints)
            // The first run happens no sooner than one hour after scheduling.
            setInitialDelay(1, TimeUnit.HOURS)
            addTag(BACKUP_WORK_NAME)
        }.build()

        // Enqueue the new backup work
        workManager.enqueueUniquePeriodicWork(
            BACKUP_WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            periodicBackupRequest
        )
        Log.d(TAG, "Backup scheduled/rescheduled successfully")
    }

    /**
     * Cancels any scheduled backup work.
     */
    fun cancelBackup(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(BACKUP_WORK_NAME)
        Log.d(TAG, "Backup cancelled")
    }

    /**
     * Checks if backup work is currently scheduled.
     * 
     * @return true if backup is scheduled, false otherwise
     */
    fun isBackupScheduled(context: Context): Boolean {
        return try {
            // get() blocks until WorkManager answers, so this must not run on the main thread. Any
            // error is reported as not scheduled.
            val workInfos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(BACKUP_WORK_NAME).get()
            workInfos.any { 
                // Periodic work sits in ENQUEUED between runs. Cancelled, failed or succeeded work
                // counts as not scheduled.
                it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking if backup is scheduled", e)
            false
        }
    }
    
    /**
     * Gets detailed information about the backup work.
     * 
     * @return WorkInfo for the backup task, or null if not found
     */
    suspend fun getBackupWorkInfo(context: Context): WorkInfo? {
        // Moved to the IO dispatcher because get() blocks.
        return withContext(Dispatchers.IO) {
            try {
                val workInfos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(BACKUP_WORK_NAME).get()
                workInfos.firstOrNull()
            } catch (e: Exception) {
                Log.e(TAG, "Error getting backup work info", e)
                null
            }
        }
    }
    
    /**
     * Runs a backup immediately (one-time).
     */
    fun runBackupNow(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // This request is neither unique nor tagged with BACKUP_WORK_NAME. Repeated calls queue
        // separate runs, and cancelBackup and isBackupScheduled never see them.
        val oneTimeRequest = OneTimeWorkRequest.Builder(BackupWorker::class.java)
            .setConstraints(constraints)
            .addTag("test_backup")
            .build()

        WorkManager.getInstance(context).enqueue(oneTimeRequest)
        Log.d(TAG, "One-time test backup enqueued")
    }
}
