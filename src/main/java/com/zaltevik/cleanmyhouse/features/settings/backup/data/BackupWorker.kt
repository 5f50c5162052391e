/*
 * Runs a backup as a WorkManager coroutine job. It takes the last Google sign-in as an Android
 * account, builds a Drive helper and a BackupManager, and runs the backup. The last-backup time is
 * saved only after a BackupResult.Success. A missing account, a non-success result or any thrown
 * Exception all return Result.failure(), which WorkManager does not retry.
 */
package com.zaltevik.cleanmyhouse.features.settings.backup.data

import android.accounts.Account
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.zaltevik.cleanmyhouse.features.settings.backup.BackupManager
import com.zaltevik.cleanmyhouse.features.settings.backup.DriveServiceHelper

class BackupWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val account = getLastSignedInAccount(applicationContext) ?: return Result.failure()
        val driveHelper = DriveServiceHelper(applicationContext, account)
        val backupManager = BackupManager(applicationContext, driveHelper)

        return try {
            val backupResult = backupManager.backup(account)
            if (backupResult is BackupResult.Success) {
                // The time is recorded only here, so a failed or thrown backup leaves the previous
                // timestamp unchanged.
                BackupUtils.saveLastBackupTime(applicationContext)
                Result.success()
            } else {
                Result.failure()
            }
        } catch (e: Exception) {
            Result.failure()
        }
    }

    private fun getLastSignedInAccount(context: Context): Account? {
        val googleAccount =
            GoogleSignIn.getLastSignedInAccount(context) ?: return null
        // A sign-in without an email also yields null, and the worker then fails; "com.google" is
        // the Android account type for Google accounts.
        return Account(googleAccount.email ?: return null, "com.google")
    }
}
