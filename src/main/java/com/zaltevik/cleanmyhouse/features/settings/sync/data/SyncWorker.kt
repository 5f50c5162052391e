package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Runs a delta sync in the background: periodically once sync is set up, and shortly after a local
 * change.
 */
class SyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            val result = SyncManager(applicationContext).syncDelta()
            if (result is SyncResult.Success) {
                Result.success()
            } else {
                Log.w(TAG, "Background sync failed: ${(result as? SyncResult.Error)?.message}")
                Result.failure()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Background sync failed", e)
            Result.failure()
        }
    }

    companion object {
        private const val TAG = "SyncWorker"
        private const val PERIODIC_WORK_NAME = "com.zaltevik.cleanmyhouse.PeriodicSyncWork"
        private const val CHANGE_WORK_NAME = "com.zaltevik.cleanmyhouse.SyncAfterChangeWork"

        private val networkConstraints: Constraints
            get() = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        /** Schedules the periodic delta sync, replacing the interval of any existing schedule. */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequest.Builder(SyncWorker::class.java, 6, TimeUnit.HOURS)
                .setConstraints(networkConstraints)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PERIODIC_WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                request
            )
            Log.d(TAG, "Periodic sync scheduled")
        }

        /** Cancels the periodic sync and any pending sync after a change. */
        fun cancel(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork(PERIODIC_WORK_NAME)
            workManager.cancelUniqueWork(CHANGE_WORK_NAME)
            Log.d(TAG, "Sync cancelled")
        }

        /**
         * Queues one delta sync a short while after a local change. A later change replaces the
         * pending request, so a burst of changes leads to one sync.
         */
        fun syncAfterChange(context: Context) {
            val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .setConstraints(networkConstraints)
                .setInitialDelay(30, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                CHANGE_WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }
}
