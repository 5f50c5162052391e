/*
 * Wires the sync section of a settings screen to SyncPreferences and SyncManager. It loads the
 * sync preference XML, attaches click handlers, and keeps each sync preference's visibility,
 * enabled flag and summary in step with the stored login, access and last-sync values. Each sync
 * action follows the same path: disable its preference, show a BackupResultSheet with a progress
 * text, run the SyncManager call in the lifecycle scope, render the SyncResult into the sheet,
 * schedule SyncWorker on success, then rebuild the UI and re-enable the preference. setup must run
 * first, and onLoginResult takes the result code of the login activity started through
 * loginLauncher.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.features.settings.SettingsFragment
import com.zaltevik.cleanmyhouse.features.settings.backup.BackupResultSheet
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncManager
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncPreferences
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncResult
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncWorker
import com.zaltevik.cleanmyhouse.features.settings.sync.queue.SyncQueueActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Holds no sync state of its own: every decision is read back from syncPrefs at the moment it is
 * needed, so UI refreshes always reflect whatever SyncManager last stored.
 */
class SyncSettingsHelper(
    private val fragment: PreferenceFragmentCompat,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val loginLauncher: ActivityResultLauncher<Intent>
) {

    companion object {
        private const val TAG = "SyncSettingsHelper"
    }

    /**
     * Created on first use, which reads context, so the first access must happen while the
     * fragment is attached.
     */
    private val syncPrefs by lazy { SyncPreferences(context) }
    private val syncManager by lazy { SyncManager(context) }

    /**
     * Re-read on every access; requireContext throws IllegalStateException if the fragment is not
     * attached at that moment, including inside coroutines resuming after a network call.
     */
    private val context: Context get() = fragment.requireContext()

    fun setup() {
        // Must come before any findPreference lookup; without it every lookup returns null and the
        // safe calls below silently do nothing.
        fragment.addPreferencesFromResource(R.xml.pref_sync)
        updateUiState()

        // Refresh access from server when already signed in
        if (syncPrefs.isLoggedIn) {
            // Runs asynchronously, so the UI first shows the cached flags from updateUiState above
            // and is rebuilt once checkAccess returns.
            refreshAccessFromServer()
        }

        // Sign in — launches SyncLoginActivity for result
        fragment.findPreference<Preference>("pref_sync_sign_in")?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                loginLauncher.launch(Intent(context, SyncLoginActivity::class.java))
                // Returning true marks the click as handled by this listener.
                true
            }

        // Sign out — logs out, cancels background sync and refreshes the UI
        fragment.findPreference<Preference>("pref_sync_sign_out")?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // Order matters: logout runs first so that updateUiState then reads the signed-out
                // flags and hides the signed-in actions.
                lifecycleScope.launch {
                    syncManager.logout()
                    SyncWorker.cancel(context)
                    updateUiState()
                    (fragment as? SettingsFragment)?.refreshBackupState()
                }
                true
            }

        // Sync Now — first-sync dialog or delta sync
        fragment.findPreference<Preference>("pref_sync_now")?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                performSync()
                true
            }

        // View Sync Queue — opens the queue screen
        fragment.findPreference<Preference>("pref_sync_view_queue")?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                context.startActivity(Intent(context, SyncQueueActivity::class.java))
                true
            }

        // Full Sync — reconcile with the server
        fragment.findPreference<Preference>("pref_sync_full")?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                performFullSync()
                true
            }

        // Replace Local Data from Cloud — full download after confirmation
        fragment.findPreference<Preference>("pref_sync_replace")?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                performReplaceFromCloud()
                true
            }

        // Starts one collector per call, so calling setup twice would update the queue summary
        // from two collectors.
        observeUnsyncedCount()
    }

    /**
     * Derives all sync preference states from three stored flags. Example: logged in without
     * access gives sign-in hidden; sign-out, queue, Full Sync and Replace visible; Sync Now
     * enabled but summarised with the no-access text.
     */
    fun updateUiState() {
        val isLoggedIn = syncPrefs.isLoggedIn
        val hasAccess = syncPrefs.hasAccess
        // Holds the token itself; only whether it is null goes into the log.
        val hasToken = syncPrefs.token
        Log.d(TAG, "updateUiState: isLoggedIn=$isLoggedIn, hasAccess=$hasAccess, hasToken=${hasToken != null}")
        val signInPref = fragment.findPreference<Preference>("pref_sync_sign_in")
        val signOutPref = fragment.findPreference<Preference>("pref_sync_sign_out")
        val syncNowPref = fragment.findPreference<Preference>("pref_sync_now")
        val statusPref = fragment.findPreference<Preference>("pref_sync_status")
        val viewQueuePref = fragment.findPreference<Preference>("pref_sync_view_queue")
        val fullSyncPref = fragment.findPreference<Preference>("pref_sync_full")
        val replacePref = fragment.findPreference<Preference>("pref_sync_replace")

        signInPref?.isVisible = !isLoggedIn
        signOutPref?.isVisible = isLoggedIn
        viewQueuePref?.isVisible = isLoggedIn
        fullSyncPref?.isVisible = isLoggedIn
        // Full Sync is shown and enabled when logged in. performFullSync disables it during its
        // own run.
        fullSyncPref?.isEnabled = isLoggedIn
        replacePref?.isVisible = isLoggedIn

        signOutPref?.summary = if (isLoggedIn) {
            // A missing email is formatted as an empty string rather than hiding the summary.
            val email = syncPrefs.email ?: ""
            context.getString(R.string.sync_signed_in_as, email)
        } else null

        // Sync Now is enabled when logged in; the summary notes missing sync access
        syncNowPref?.isEnabled = isLoggedIn
        // When logged out the normal summary is shown, though the preference is disabled by the
        // line above.
        syncNowPref?.summary = if (!isLoggedIn || syncPrefs.hasAccess) {
            context.getString(R.string.sync_now_summary)
        } else {
            context.getString(R.string.sync_no_access)
        }

        // The stored lastSyncAt string is shown as-is; null falls back to the never-synced text.
        val lastSync = syncPrefs.lastSyncAt ?: context.getString(R.string.sync_status_never)
        statusPref?.summary = lastSync
    }

    private fun refreshAccessFromServer() {
        Log.d(TAG, "refreshAccessFromServer: starting...")
        lifecycleScope.launch {
            // The returned value is only logged; the UI is rebuilt from syncPrefs afterwards.
            val hasAccess = syncManager.checkAccess()
            Log.d(TAG, "refreshAccessFromServer: checkAccess returned $hasAccess")
            updateUiState()
        }
    }

    private fun observeUnsyncedCount() {
        val changeLogDao = AppDatabase.getInstance(context).changeLogDao()
        lifecycleScope.launch {
            // collectLatest cancels an unfinished block when a newer count arrives; the preference
            // is looked up afresh on each emission.
            changeLogDao.getUnsyncedCountFlow().collectLatest { count ->
                val pref = fragment.findPreference<Preference>("pref_sync_view_queue")
                // Example: a count of 3 is formatted into the queue summary; 0 or below uses the
                // empty-queue text.
                pref?.summary = if (count > 0) {
                    context.getString(R.string.sync_view_queue_summary, count)
                } else {
                    context.getString(R.string.sync_view_queue_summary_empty)
                }
            }
        }
    }

    /**
     * Decides how a Sync Now click should behave based on local + server state.
     *
     * - Never synced locally and server has data → first-sync dialog when mappings are not
     *   initialized yet, or when [forceDialog] is set.
     * - Otherwise → normal delta sync.
     */
    private fun performSync(forceDialog: Boolean = false) {
        val localHasData = syncPrefs.lastSyncAt != null // crude local-data indicator
        val serverHasData = syncPrefs.serverHasData
        val mappingsInit   = syncPrefs.mappingsInitialized

        // Trace: lastSyncAt null, serverHasData true, mappings not initialized gives the dialog.
        // With mappings initialized, the dialog appears only when forceDialog is set. Any stored
        // lastSyncAt always goes straight to a delta sync.
        if (!localHasData && serverHasData) {
            if (!mappingsInit) {
                // First sync on this device — offer to replace local data from the cloud
                showFirstSyncDialog()
                // Cancelling the dialog runs no sync at all.
                return
            }
            if (forceDialog) {
                // Mappings already initialized — show the dialog again when forced
                showFirstSyncDialog()
                return
            }
        }

        performNormalSync()
    }

    private fun performNormalSync() {
        val syncPref = fragment.findPreference<Preference>("pref_sync_now")
        syncPref?.summary = context.getString(R.string.sync_syncing)
        // Disabled for the run so a second click cannot start an overlapping sync; updateUiState
        // later resets the syncing summary.
        syncPref?.isEnabled = false

        val progressMsg = context.getString(R.string.sync_syncing)
        val resultSheet = BackupResultSheet.newInstance(progressMsg)
        // All three sync actions show their sheet under this same tag.
        resultSheet.show(fragment.childFragmentManager, "sync_result")

        lifecycleScope.launch {
            val result = syncManager.syncDelta()
            showSyncResult(result, resultSheet)
            // Sync succeeded → schedule background sync
            if (result is SyncResult.Success) {
                SyncWorker.schedule(context)
            }
            updateUiState()
            // Set after updateUiState, so this unconditionally re-enables Sync Now once the run
            // ends.
            syncPref?.isEnabled = true
        }
    }

    /**
     * Public and also reached from both confirmation dialogs; it reuses the Sync Now preference
     * for its busy state, not the Replace preference.
     */
    fun performFullDownload() {
        val syncPref = fragment.findPreference<Preference>("pref_sync_now")
        syncPref?.summary = context.getString(R.string.sync_downloading)
        syncPref?.isEnabled = false

        val progressMsg = context.getString(R.string.sync_downloading)
        val resultSheet = BackupResultSheet.newInstance(progressMsg)
        resultSheet.show(fragment.childFragmentManager, "sync_result")

        lifecycleScope.launch {
            val result = syncManager.fullDownload()
            showSyncResult(result, resultSheet)
            if (result is SyncResult.Success) {
                SyncWorker.schedule(context)
            }
            updateUiState()
            syncPref?.isEnabled = true
        }
    }

    private fun performFullSync() {
        val fullSyncPref = fragment.findPreference<Preference>("pref_sync_full")
        // Disabled for the run; updateUiState then sets it from the login flag before it is
        // re-enabled below.
        fullSyncPref?.isEnabled = false

        val progressMsg = context.getString(R.string.sync_syncing)
        val resultSheet = BackupResultSheet.newInstance(progressMsg)
        resultSheet.show(fragment.childFragmentManager, "sync_result")

        lifecycleScope.launch {
            val result = syncManager.reconcile()
            showSyncResult(result, resultSheet)
            if (result is SyncResult.Success) {
                SyncWorker.schedule(context)
            }
            updateUiState()
            fullSyncPref?.isEnabled = true
        }
    }

    private fun performReplaceFromCloud() {
        // Only the positive button starts the download; the negative button and dismissal do
        // nothing.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.sync_replace_confirm_title)
            .setMessage(R.string.sync_replace_confirm_message)
            .setPositiveButton(R.string.sync_first_sync_replace) { _, _ ->
                performFullDownload()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showFirstSyncDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.sync_first_sync_title)
            .setMessage(R.string.sync_first_sync_message)
            .setPositiveButton(R.string.sync_first_sync_replace) { _, _ ->
                performFullDownload()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Builds one summary line per data type, skipping counts of zero or less. Example: sent 2,
     * received 1, others 0, type Tasks gives "Tasks: 2 sent, 1 received"; all zero gives "Tasks:
     * no changes".
     */
    private fun formatSyncLine(sent: Int, updatedOnServer: Int, received: Int, updatedLocally: Int, type: String): String {
        val parts = mutableListOf<String>()
        if (sent > 0) parts.add("$sent sent")
        if (updatedOnServer > 0) parts.add("$updatedOnServer updated on server")
        if (received > 0) parts.add("$received received")
        if (updatedLocally > 0) parts.add("$updatedLocally updated locally")
        return if (parts.isEmpty()) "$type: no changes" else "$type: ${parts.joinToString(", ")}"
    }

    private fun showSyncResult(result: SyncResult, resultSheet: BackupResultSheet) {
        when (result) {
            is SyncResult.Success -> {
                val counts = result.counts
                // A null verification, or one with no match value, falls through to the plain
                // success text.
                val baseMessage = when {
                    result.verification?.match == true -> context.getString(R.string.sync_success_verified)
                    result.verification?.match == false -> context.getString(R.string.sync_success_mismatch)
                    else -> context.getString(R.string.sync_success)
                }
                // Three cases: no changes and no mismatch shows the base text plus No changes; no
                // changes with a mismatch lists each mismatch on its own line; any change shows
                // per-type lines, where a mismatch appears only through the base text.
                if (!counts.hasChanges && result.verification?.match != false) {
                    resultSheet.showMessage("$baseMessage\nNo changes")
                } else if (!counts.hasChanges && result.verification?.match == false) {
                    // The non-null assertion holds because this branch requires match to be false,
                    // which needs a non-null verification.
                    resultSheet.showMessage(
                        "$baseMessage\n${result.verification!!.mismatches.joinToString("\n")}"
                    )
                } else {
                    val categoryLine = formatSyncLine(
                        counts.categoriesSent, counts.categoriesUpdatedOnServer,
                        counts.categoriesReceived, counts.categoriesUpdatedLocally,
                        context.getString(R.string.categories))
                    val taskLine = formatSyncLine(
                        counts.tasksSent, counts.tasksUpdatedOnServer,
                        counts.tasksReceived, counts.tasksUpdatedLocally,
                        context.getString(R.string.tasks_lower_case))
                    val historyLine = formatSyncLine(
                        counts.historySent, counts.historyUpdatedOnServer,
                        counts.historyReceived, counts.historyUpdatedLocally,
                        context.getString(R.string.task_history_saved))
                    val masterTaskLine = formatSyncLine(
                        counts.masterTasksSent, counts.masterTasksUpdatedOnServer,
                        counts.masterTasksReceived, counts.masterTasksUpdatedLocally,
                        context.getString(R.string.master_task_saved))
                    // Lines are passed in a fixed order: categories, tasks, history, then master
                    // tasks.
                    resultSheet.showSyncResult(baseMessage, categoryLine, taskLine, historyLine, masterTaskLine)
                }
            }
            is SyncResult.Error -> {
                // The error's message is formatted into the localized failure text.
                resultSheet.showMessage(context.getString(R.string.sync_failed, result.message))
            }
            is SyncResult.RegistrationSuccess -> { /* not applicable to sync */ }
        }
    }

    /** Handles the result of the login activity. */
    fun onLoginResult(resultCode: Int) {
        android.util.Log.d(TAG, "onLoginResult: resultCode=$resultCode, isLoggedIn=${syncPrefs.isLoggedIn}, hasAccess=${syncPrefs.hasAccess}")
        // Any other result code, such as a cancelled login, changes nothing.
        if (resultCode == android.app.Activity.RESULT_OK) {
            lifecycleScope.launch {
                // A thrown exception is logged and toasted but does not stop the UI refresh and
                // the sync check below.
                try {
                    val hasAccess = syncManager.checkAccess()
                    android.util.Log.d(TAG, "onLoginResult: checkAccess returned $hasAccess, pref=${syncPrefs.hasAccess}")
                    if (!hasAccess) {
                        android.widget.Toast.makeText(context, "Sync access check: no access (check logcat SyncManager)", android.widget.Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "onLoginResult: checkAccess threw", e)
                    android.widget.Toast.makeText(context, "Access check error: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
                }
                // Runs whatever checkAccess returned or threw, so the screen always switches to
                // the signed-in layout after a successful login.
                updateUiState()
                (fragment as? SettingsFragment)?.refreshBackupState()
                // Reads the stored flag rather than the local result. forceDialog makes the
                // first-sync dialog appear even when mappings are already initialized, provided no
                // local sync is recorded and the server has data.
                if (syncPrefs.hasAccess) {
                    performSync(forceDialog = true)
                }
            }
        }
    }
}
