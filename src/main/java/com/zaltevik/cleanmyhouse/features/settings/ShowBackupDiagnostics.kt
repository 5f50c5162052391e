/*
 * Builds a multi-line backup health report for SettingsFragment and shows it in a dialog. It reads
 * the current signed-in value, the pref_auto_backup flag, the last backup time from BackupUtils,
 * the backup work info from BackupScheduler and the active network. Each check appends one
 * localized line to a StringBuilder, with extra overdue and next-run lines when they apply. The
 * neutral button calls the fragment's testAutomaticBackup and the negative button calls
 * forceScheduleBackup. requireContext is used throughout, so the fragment must be attached when
 * this runs.
 */
package com.zaltevik.cleanmyhouse.features.settings

import android.net.ConnectivityManager
import androidx.work.WorkInfo
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupScheduler
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupUtils

// Backup diagnostics dialog — shows signed-in status, last backup time,
// WorkManager state, and network connectivity. Includes "Test Now" button.
internal suspend fun SettingsFragment.showBackupDiagnostics() {
            // The sign-in value is read once, so an open dialog does not change if the value
            // changes later.
            val isSignedIn = viewModel.isSignedIn.value
            val sb = StringBuilder()

            // 1. Signed in
            if (isSignedIn) {
                sb.appendLine(getString(R.string.backup_diagnostics_signed_in_yes))
            } else {
                sb.appendLine(getString(R.string.backup_diagnostics_signed_in_no))
            }

            // 2. Auto backup enabled
            val autoEnabled = sharedPreferences?.getBoolean("pref_auto_backup", false) ?: false
            if (autoEnabled) {
                sb.appendLine(getString(R.string.backup_diagnostics_auto_enabled))
            } else {
                sb.appendLine(getString(R.string.backup_diagnostics_auto_disabled))
            }

            // 3. Last backup time
            val lastBackupMillis = BackupUtils.getLastBackupTimeMillis(requireContext())
            // A stored time of 0 is treated as no backup ever having run.
            if (lastBackupMillis == 0L) {
                sb.appendLine(getString(R.string.backup_diagnostics_never))
            } else {
                // The difference is divided by 3,600,000 ms per hour and truncated, so 50 h 59 min
                // reports 50.
                val hoursAgo =
                    ((System.currentTimeMillis() - lastBackupMillis) / (1000 * 60 * 60)).toInt()
                sb.appendLine(getString(R.string.backup_diagnostics_hours_ago, hoursAgo))
                // If overdue by > 25 hours, append warning
                if (hoursAgo > 25) {
                    // Because of truncation, 25 h 59 min gives 25 and shows no warning, while 26 h
                    // shows one.
                    sb.appendLine(getString(R.string.backup_diagnostics_overdue))
                }
            }

            // 4. WorkManager state
            val workInfo = BackupScheduler.getBackupWorkInfo(requireContext())
            if (workInfo == null) {
                sb.appendLine(getString(R.string.backup_diagnostics_not_scheduled))
            } else {
                val state = workInfo.state
                // The state is formatted into the string as its enum name, for example ENQUEUED.
                sb.appendLine(getString(R.string.backup_diagnostics_work_status, state))
                // If ENQUEUED: show hours until next run
                if (state == WorkInfo.State.ENQUEUED &&
                    workInfo.nextScheduleTimeMillis != Long.MAX_VALUE
                ) {
                    // Long.MAX_VALUE is excluded above because it marks a run with no scheduled
                    // time. Truncation turns 90 minutes into 1, and a time already passed gives 0
                    // or a negative number.
                    val hoursUntilNext =
                        ((workInfo.nextScheduleTimeMillis - System.currentTimeMillis()) / (1000 * 60 * 60)).toInt()
                    sb.appendLine(
                        getString(R.string.backup_diagnostics_next_run, hoursUntilNext)
                    )
                }
            }

            // 5. Network status
            val cm = requireContext()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            // activeNetworkInfo is deprecated, so its warning is suppressed; a null result counts
            // as disconnected.
            @Suppress("DEPRECATION")
            val networkInfo = cm.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                sb.appendLine(getString(R.string.backup_diagnostics_network_connected))
            } else {
                sb.appendLine(getString(R.string.backup_diagnostics_network_disconnected))
            }

            // The positive button has no listener and only closes the dialog. The other two
            // buttons run their fragment actions when pressed.
            MaterialAlertDialogBuilder(requireContext(), R.style.AccentAlertDialog)
                .setTitle(R.string.backup_diagnostics_title)
                .setMessage(sb.toString())
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.backup_diagnostics_test_now) { _, _ ->
                    testAutomaticBackup()
                }
                .setNegativeButton(R.string.backup_diagnostics_force_schedule) { _, _ ->
                    forceScheduleBackup()
                }
                .show()
}
