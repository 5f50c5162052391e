/*
 * Shows the result of a sync in a bottom sheet that opens fully expanded and, outside night mode,
 * gets a white navigation bar with dark icons. onViewCreated looks up the views and keeps them in
 * nullable fields. Until then, showResult's ?. calls do nothing. showResult hides the progress bar
 * and sets a status line. On success it also fills a detail block from formatCounts, with
 * formatVerification's mismatch list appended after a blank line when that list is not empty.
 */
package com.zaltevik.cleanmyhouse.features.main

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.settings.sync.data.ChecksumCalculator
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncCounts
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncResult

class SyncLogBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "SyncLogBottomSheet"

        fun newInstance() = SyncLogBottomSheet()
    }

    /**
     * These stay null until onViewCreated runs, so every use goes through ?. and is skipped before
     * the view exists.
     */
    private var statusView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var detailsView: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Show the sheet fully expanded and skip the collapsed state
        dialog.setOnShowListener {
            // The lookup runs in the show listener because the sheet's container view is found
            // only once the dialog is shown; if it is missing, the sheet keeps its default
            // behaviour.
            val bottomSheet = dialog.findViewById<View>(
                com.zaltevik.cleanmyhouse.R.id.design_bottom_sheet,
            )
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With collapsing skipped, dragging the expanded sheet down hides it rather than
                // stopping at a peek height.
                behavior.skipCollapsed = true
            }
        }
        // Masking keeps only the night bits, so any value other than UI_MODE_NIGHT_YES, including
        // an undefined night mode, takes the light-bar branch.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
            val window = dialog.window
            if (window != null) {
                window.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.white)
                // Light navigation bars draw dark icons, which keeps them visible on the white bar
                // set just above.
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_sync_log, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusView = view.findViewById(R.id.sync_log_status)
        progressBar = view.findViewById(R.id.sync_log_progress)
        detailsView = view.findViewById(R.id.sync_log_details)
    }

    /**
     * Hides the progress bar for every result type. Only Success writes and shows the detail text;
     * Error and RegistrationSuccess change the status line alone.
     */
    fun showResult(result: SyncResult) {
        progressBar?.visibility = View.GONE
        when (result) {
            is SyncResult.Success -> {
                val counts = result.counts
                if (!counts.hasChanges) {
                    statusView?.text = getString(R.string.sync_success) + " — " + getString(R.string.sync_no_changes)
                } else {
                    // A null verification adds no suffix, a match adds a check mark, and a
                    // mismatch adds a warning whose details come from formatVerification.
                    val statusSuffix = when {
                        result.verification?.match == true -> " ✔"
                        result.verification?.match == false -> " — count mismatch"
                        else -> ""
                    }
                    statusView?.text = getString(R.string.sync_success) + statusSuffix
                }
                val detailLines = formatCounts(counts)
                val verificationLines = formatVerification(result.verification)
                // The blank-line separator is added only when formatVerification returned text,
                // which happens only on a mismatch.
                detailsView?.text = if (verificationLines.isNotEmpty()) {
                    "$detailLines\n\n$verificationLines"
                } else {
                    detailLines
                }
                detailsView?.visibility = View.VISIBLE
            }
            is SyncResult.Error -> {
                statusView?.text = getString(R.string.sync_failed, result.message)
            }
            is SyncResult.RegistrationSuccess -> {
                statusView?.text = result.message
            }
        }
    }

    /**
     * Builds up to four sections. Each heading appears only when its total is above zero, and
     * under it only the non-zero per-type counts. For example, totalSent 3 from tasksSent 3 gives
     * "Sent:" then "  Tasks: 3". If every total is zero, the text is "No changes".
     */
    private fun formatCounts(counts: SyncCounts): String {
        val lines = mutableListOf<String>()
        if (counts.totalSent > 0) {
            lines.add("Sent:")
            if (counts.categoriesSent > 0) lines.add("  Categories: ${counts.categoriesSent}")
            if (counts.tasksSent > 0) lines.add("  Tasks: ${counts.tasksSent}")
            if (counts.historySent > 0) lines.add("  History: ${counts.historySent}")
            if (counts.masterTasksSent > 0) lines.add("  Templates: ${counts.masterTasksSent}")
        }
        if (counts.totalUpdatedOnServer > 0) {
            lines.add("Updated on server:")
            if (counts.categoriesUpdatedOnServer > 0) lines.add("  Categories: ${counts.categoriesUpdatedOnServer}")
            if (counts.tasksUpdatedOnServer > 0) lines.add("  Tasks: ${counts.tasksUpdatedOnServer}")
            if (counts.historyUpdatedOnServer > 0) lines.add("  History: ${counts.historyUpdatedOnServer}")
            if (counts.masterTasksUpdatedOnServer > 0) lines.add("  Templates: ${counts.masterTasksUpdatedOnServer}")
        }
        if (counts.totalReceived > 0) {
            lines.add("Received:")
            if (counts.categoriesReceived > 0) lines.add("  Categories: ${counts.categoriesReceived}")
            if (counts.tasksReceived > 0) lines.add("  Tasks: ${counts.tasksReceived}")
            if (counts.historyReceived > 0) lines.add("  History: ${counts.historyReceived}")
            if (counts.masterTasksReceived > 0) lines.add("  Templates: ${counts.masterTasksReceived}")
        }
        if (counts.totalUpdatedLocally > 0) {
            lines.add("Updated locally:")
            if (counts.categoriesUpdatedLocally > 0) lines.add("  Categories: ${counts.categoriesUpdatedLocally}")
            if (counts.tasksUpdatedLocally > 0) lines.add("  Tasks: ${counts.tasksUpdatedLocally}")
            if (counts.historyUpdatedLocally > 0) lines.add("  History: ${counts.historyUpdatedLocally}")
            if (counts.masterTasksUpdatedLocally > 0) lines.add("  Templates: ${counts.masterTasksUpdatedLocally}")
        }
        if (lines.isEmpty()) lines.add("No changes")
        return lines.joinToString("\n")
    }

    private fun formatVerification(result: ChecksumCalculator.VerificationResult?): String {
        // An empty string signals showResult to leave out the verification section, both when
        // there was no check and when the counts matched.
        if (result == null || result.match) return ""
        val lines = mutableListOf("Count mismatch:")
        val local = result.localCounts
        val server = result.serverCounts
        // Only the kinds whose local and server counts differ are listed, each showing both
        // values.
        if (local.categories != server.categories) lines.add("  Categories: local=${local.categories}, server=${server.categories}")
        if (local.tasks != server.tasks) lines.add("  Tasks: local=${local.tasks}, server=${server.tasks}")
        if (local.taskHistories != server.taskHistories) lines.add("  History: local=${local.taskHistories}, server=${server.taskHistories}")
        if (local.masterTasks != server.masterTasks) lines.add("  Templates: local=${local.masterTasks}, server=${server.masterTasks}")
        return lines.joinToString("\n")
    }
}
