/*
 * Shows a bottom sheet that cannot be dismissed and displays a loading title while work runs, then
 * switches to a result panel when the caller reports back. Callers create it with newInstance,
 * which puts the loading title in the arguments. onViewCreated reads that title, shows the loading
 * group and turns off cancelling. Afterwards showResult, showSyncResult or showMessage hides the
 * loading group, shows the result group and turns cancelling back on, and each fills the same
 * result rows in its own way. All three do nothing if no view exists.
 */
package com.zaltevik.cleanmyhouse.features.settings.backup

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zaltevik.cleanmyhouse.R
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

class BackupResultSheet : BottomSheetDialogFragment() {

    /**
     * Set in onViewCreated and null before then, so the show methods use safe calls.
     */
    private var loadingGroup: View? = null
    private var resultGroup: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Keeps only the night bits of uiMode; any value other than NIGHT_YES, including
        // undefined, is treated as light mode.
        val uiMode = resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        val isDarkMode = uiMode == Configuration.UI_MODE_NIGHT_YES

        if (!isDarkMode) {
            // A white navigation bar with light appearance makes the system draw dark navigation
            // icons, so they stay visible.
            dialog.window?.let { win ->
                // Set nav bar colour before applying the inset controller
                win.navigationBarColor = ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )

                val decorView = win.decorView
                val controller = WindowCompat.getInsetsController(win, decorView)
                controller.isAppearanceLightNavigationBars = true
            }
        }

        // Expand the sheet fully once shown
        val bottomSheetDialog = dialog as BottomSheetDialog
        // Runs each time the dialog is shown, when the sheet view exists; skipCollapsed makes a
        // downward drag hide the sheet instead of stopping at peek height.
        dialog.setOnShowListener {
            // If Material's sheet container is not found, the sheet keeps its default state.
            bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).apply {
                    setState(BottomSheetBehavior.STATE_EXPANDED)
                    skipCollapsed = true
                }
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_backup_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingGroup = view.findViewById(R.id.loading_group)
        resultGroup = view.findViewById(R.id.result_group)

        // Set loading title
        val title = arguments?.getString(ARG_LOADING_TITLE) ?: ""
        view.findViewById<TextView>(R.id.loading_title).text = title

        // Show loading, hide result
        loadingGroup?.visibility = View.VISIBLE
        resultGroup?.visibility = View.GONE

        // Blocks back press and outside taps during loading; each show method turns cancelling
        // back on.
        isCancelable = false
    }

    /**
     * Each count is put in front of a localized label, e.g. categories = 3 gives "3 " followed by
     * the categories string. When hasMasterTasks is false, masterTasks is ignored.
     */
    fun showResult(
        title: String,
        categories: Int,
        tasks: Int,
        history: Int,
        masterTasks: Int,
        hasMasterTasks: Boolean
    ) {
        // Returns silently when the view is gone, for example if the sheet was dismissed before
        // the work finished.
        val view = view ?: return

        loadingGroup?.visibility = View.GONE
        resultGroup?.visibility = View.VISIBLE
        isCancelable = true

        view.findViewById<TextView>(R.id.result_title).text = title
        view.findViewById<TextView>(R.id.text_categories).text =
            "$categories ${getString(R.string.categories)}"
        view.findViewById<TextView>(R.id.text_tasks).text =
            "$tasks ${getString(R.string.tasks_lower_case)}"
        view.findViewById<TextView>(R.id.text_history).text =
            "$history ${getString(R.string.task_history_saved)}"

        if (hasMasterTasks) {
            view.findViewById<TextView>(R.id.text_master_tasks).text =
                "$masterTasks ${getString(R.string.master_task_saved)}"
        } else {
            // Nothing in this class makes the row visible again, so it stays hidden for the life
            // of this view.
            view.findViewById<View>(R.id.row_master_tasks).visibility = View.GONE
        }
    }

    /**
     * Takes fully formatted strings, so the caller controls the wording; it fills all four rows,
     * including master tasks, but does not change any row's visibility.
     */
    fun showSyncResult(
        title: String,
        categoriesText: String,
        tasksText: String,
        historyText: String,
        masterTasksText: String
    ) {
        val view = view ?: return

        loadingGroup?.visibility = View.GONE
        resultGroup?.visibility = View.VISIBLE
        isCancelable = true

        view.findViewById<TextView>(R.id.result_title).text = title
        view.findViewById<TextView>(R.id.text_categories).text = categoriesText
        view.findViewById<TextView>(R.id.text_tasks).text = tasksText
        view.findViewById<TextView>(R.id.text_history).text = historyText
        view.findViewById<TextView>(R.id.text_master_tasks).text = masterTasksText
    }

    /**
     * The message goes in the title and all four rows are hidden; no show method makes them
     * visible again.
     */
    fun showMessage(message: String) {
        val view = view ?: return

        loadingGroup?.visibility = View.GONE
        resultGroup?.visibility = View.VISIBLE
        isCancelable = true

        view.findViewById<TextView>(R.id.result_title).text = message
        view.findViewById<View>(R.id.row_categories).visibility = View.GONE
        view.findViewById<View>(R.id.row_tasks).visibility = View.GONE
        view.findViewById<View>(R.id.row_history).visibility = View.GONE
        view.findViewById<View>(R.id.row_master_tasks).visibility = View.GONE
    }

    companion object {
        private const val ARG_LOADING_TITLE = "loading_title"

        /**
         * Storing the title in arguments instead of a constructor parameter lets it survive
         * fragment recreation, because the framework saves arguments.
         */
        fun newInstance(loadingTitle: String) = BackupResultSheet().apply {
            arguments = Bundle().apply {
                putString(ARG_LOADING_TITLE, loadingTitle)
            }
        }

    }
}
