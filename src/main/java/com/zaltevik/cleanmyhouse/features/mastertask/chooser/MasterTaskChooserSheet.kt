/*
 * A bottom sheet lists master-task groups from the view model, lets the user select tasks, pick a
 * start date and add the selection, then closes itself. While the view is at least started, each
 * emitted group list is pushed into the adapter and the empty state and labels are refreshed; the
 * adapter's callbacks keep the toggle and add-button labels in step with user taps. The year,
 * month and day fields start at the current date and then hold the last confirmed picker choice,
 * feeding both the picker's initial selection and the confirmation message. Cancelling the dialog
 * while tasks are selected is routed to a leave prompt instead.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser

import android.app.Dialog
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.launch

class MasterTaskChooserSheet : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment, so the view model survives configuration changes while the sheet
     * exists.
     */
    private val viewModel: MasterTaskViewModel by viewModels()
    private val utilDateService = UtilDateService()

    private var adapter: MasterTaskChooserAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var btnAddTasks: MaterialButton? = null
    private var btnChooseDate: MaterialButton? = null
    private var btnExpandToggle: TextView? = null
    private var btnSelectToggle: TextView? = null

    /**
     * Stays null until a date is confirmed in the picker; addMasterTasks then falls back to the
     * current date.
     */
    private var startDate: String? = null
    /**
     * Calendar-style fields where month is zero-based, matching Calendar.MONTH, so month
     * characters "03" become 2.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on a layout with a four-digit year at 0–3, month at 5–6 and day at 8–9; a shorter
        // string or non-digits there throws here.
        val date = utilDateService.getCurrentDate()
        year = Integer.parseInt(date.substring(0, 4))
        month = Integer.parseInt(date.substring(5, 7)) - 1
        day = Integer.parseInt(date.substring(8, 10))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_master_task_chooser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_master_tasks)
        emptyView = view.findViewById(R.id.empty_view)
        btnAddTasks = view.findViewById(R.id.btn_add_tasks)
        btnChooseDate = view.findViewById(R.id.btn_choose_date)
        btnExpandToggle = view.findViewById(R.id.btn_expand_toggle)
        btnSelectToggle = view.findViewById(R.id.btn_select_toggle)
        // Force word-wrapping onto at most two lines
        btnAddTasks?.setSingleLine(false)
        btnAddTasks?.maxLines = 2
        btnChooseDate?.setSingleLine(false)
        btnChooseDate?.maxLines = 2

        // Selection changes refresh both the add button and the select toggle, while expansion
        // changes only refresh the expand toggle.
        adapter = MasterTaskChooserAdapter(
            onSelectionChanged = { updateAddButtonText(); updateSelectToggleText() },
            onExpandChanged = { updateExpandToggleText() }
        )
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter

        // repeatOnLifecycle stops collecting when the view stops and resumes on start, so views
        // are never touched while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.masterTaskGroups.collect { groups ->
                    adapter?.submitGroups(groups)
                    updateEmptyState(groups.isEmpty())
                    updateAddButtonText()
                    updateExpandToggleText()
                }
            }
        }

        btnSelectToggle?.setOnClickListener {
            // The toggle is driven by the current selection: with any task selected it clears
            // everything, otherwise it selects all.
            if ((adapter?.getSelectedCount() ?: 0) > 0) {
                adapter?.clearAll()
            } else {
                adapter?.selectAll()
            }
        }

        btnExpandToggle?.setOnClickListener {
            // Any expanded group makes the toggle collapse everything, and expansion happens only
            // when all groups are collapsed.
            if (adapter?.isAnyExpanded() == true) adapter?.collapseAll() else adapter?.expandAll()
        }

        btnChooseDate?.setOnClickListener { showDatePicker() }
        btnAddTasks?.setOnClickListener { handleAddTasks() }
    }

    /**
     * Exactly one of the list and the empty message is visible at a time.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
    }

    fun updateExpandToggleText() {
        btnExpandToggle?.text = if (adapter?.isAnyExpanded() == true) {
            getString(R.string.action_collapse_all)
        } else {
            getString(R.string.action_expand_all)
        }
    }

    fun updateSelectToggleText() {
        val count = adapter?.getSelectedCount() ?: 0
        btnSelectToggle?.text = if (count > 0) {
            getString(R.string.action_clear_all)
        } else {
            getString(R.string.action_select_all)
        }
    }

    // ── Date picker ──────────────────────────────────────────────────────────

    private fun showDatePicker() {
        // MaterialDatePicker works in UTC-midnight milliseconds, so the stored date is rebuilt at
        // UTC midnight to keep the preselected day from shifting in other time zones.
        val startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        startCalendar[Calendar.YEAR] = year
        startCalendar[Calendar.MONTH] = month
        startCalendar[Calendar.DATE] = day
        startCalendar[Calendar.HOUR_OF_DAY] = 0
        startCalendar[Calendar.MINUTE] = 0
        startCalendar[Calendar.SECOND] = 0
        startCalendar[Calendar.MILLISECOND] = 0

        val datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText(getString(R.string.choose_start_date))
                .setSelection(startCalendar.timeInMillis)
                .setCalendarConstraints(
                    CalendarConstraints.Builder()
                        .setValidator(DateValidatorPointForward.from(Long.MIN_VALUE))
                        .build()
                )
                .build()

        datePicker.addOnPositiveButtonClickListener { selection ->
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = selection
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DATE]
            // The stored date and the display label are only updated on a positive confirmation;
            // dismissing the picker keeps the previous choice.
            startDate = utilDateService.formatDateForSaving(year, month, day)
            updateDateButtonText()
        }
        datePicker.show(childFragmentManager, "datePicker")
    }

    private fun updateDateButtonText() {
        // With a confirmed date the label gets a second line showing it, which the two-line limit
        // set earlier leaves room for.
        startDate?.let { date ->
            val displayDate = utilDateService.formatDateForDisplay(date)
            btnChooseDate?.text = getString(R.string.choose_start_date) + "\n" + displayDate
        } ?: run {
            btnChooseDate?.text = getString(R.string.choose_start_date)
        }
    }

    // ── Add tasks ────────────────────────────────────────────────────────────

    private fun handleAddTasks() {
        // A missing adapter ends silently, while an empty selection only shows a toast and no
        // dialog.
        val selectedIds = adapter?.getSelectedTaskIds() ?: return
        if (selectedIds.isEmpty()) {
            Toast.makeText(context, R.string.master_list_choose_tasks, Toast.LENGTH_SHORT).show()
            return
        }
        showAddTasksConfirmationDialog(selectedIds)
    }

    private fun showAddTasksConfirmationDialog(selectedIds: ArrayList<Int>) {
        val single = selectedIds.size == 1
        // The plural string carries an "xxx" placeholder replaced by the count, so three selected
        // tasks put "3" in its place.
        val actionText = when {
            single -> getString(R.string.action_add_master_list_task)
            else ->
                getString(R.string.action_add_master_list_tasks)
                    .replace("xxx", selectedIds.size.toString())
        }

        // Compares the current date with the chosen one; a positive result appends an extra notice
        // to the confirmation text.
        val selectedForwardDays =
            utilDateService.daysDiff(utilDateService.getCurrentDate(), utilDateService.formatDateForSaving(year, month, day))
        val messageText =
            if (selectedForwardDays > 0) {
                actionText + "\n\n" + getString(R.string.master_list_previous_day)
            } else {
                actionText
            }

        MaterialAlertDialogBuilder(requireContext(), R.style.AccentAlertDialog)
            .setMessage(messageText)
            .setPositiveButton(R.string.action_add_tasks) { _, _ -> addMasterTasks(selectedIds) }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    fun addMasterTasks(selectedIds: ArrayList<Int>) {
        // Uses the picked date if one was confirmed, otherwise today's date at the moment of
        // adding.
        val date = startDate ?: utilDateService.getCurrentDate()
        viewModel.addMasterTasks(selectedIds, date)
        // Dismissing the fragment closes the dialog without going through the overridden cancel,
        // so no leave prompt appears.
        dismiss()
    }

    // ── Dismiss ──────────────────────────────────────────────────────────────

    private fun showLeaveScreenDialog() {
        // With nothing selected there is nothing to lose, so the sheet closes without asking.
        val selectedIds = adapter?.getSelectedTaskIds() ?: return
        if (selectedIds.isEmpty()) {
            dismiss()
            return
        }
        val size = selectedIds.size
        val single = size == 1
        val actionText = if (single) getString(R.string.action_add_task) else getString(R.string.action_add_tasks)
        val messageText =
            if (single) {
                getString(R.string.warning_leave_master_list_single)
            } else {
                getString(R.string.warning_leave_master_list_multiple).replace("xxx", size.toString())
            }

        // Yes discards the selection and closes, No keeps the sheet open, and the neutral button
        // adds the selected tasks immediately.
        MaterialAlertDialogBuilder(requireContext(), R.style.AccentAlertDialog)
            .setPositiveButton(getString(R.string.yes_upper)) { dialog, _ ->
                dialog.cancel()
                // dismiss is used here because calling cancel on the sheet would reopen this
                // prompt while tasks are still selected.
                dismiss()
            }
            .setNegativeButton(getString(R.string.no_upper)) { dialog, _ -> dialog.cancel() }
            .setNeutralButton(actionText) { _, _ -> addMasterTasks(selectedIds) }
            .setMessage(messageText)
            .show()
    }

    // ── Button label ─────────────────────────────────────────────────────────

    fun updateAddButtonText() {
        // Three selected tasks give the action label followed by a second line "(3 selected)".
        val count = adapter?.getSelectedCount() ?: 0
        btnAddTasks?.text =
            if (count > 0) {
                getString(R.string.action_add_tasks) + "\n(" + count + " selected)"
            } else {
                getString(R.string.action_add_tasks)
            }
    }

    // ── Dialog show ──────────────────────────────────────────────────────────

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous subclass is needed to intercept cancel, which the dialog calls for back
        // press, outside taps and swipe-downs.
        val d = object : BottomSheetDialog(requireContext(), theme) {
            /**
             * Back press, an outside tap or a swipe down with a selection goes to the leave prompt
             * instead of cancelling, so the sheet stays open until the prompt decides.
             */
            override fun cancel() {
                if ((adapter?.getSelectedCount() ?: 0) > 0) {
                    // Snaps the sheet back to expanded so it does not stay partly dragged or
                    // hidden behind the prompt.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    showLeaveScreenDialog()
                } else {
                    super.cancel()
                }
            }
        }
        d.setOnShowListener { dialog ->
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(com.zaltevik.cleanmyhouse.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                val displayMetrics = resources.displayMetrics
                val screenHeight = displayMetrics.heightPixels
                // For a 2400-pixel screen the sheet is 2160 pixels tall and peeks at 1600, with
                // integer division in the peek height.
                bottomSheet.layoutParams.height = (screenHeight * 0.90).toInt()
                bottomSheet.requestLayout()
                behavior.peekHeight = screenHeight * 2 / 3
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Opening expanded with skipCollapsed false lets a drag down stop at the peek
                // height before hiding.
                behavior.skipCollapsed = false
            }
        }
        // Only in light mode does the navigation bar turn white with dark icons; night mode keeps
        // the theme's colors.
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            d.window?.let { window ->
                window.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.white)
                val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                insetsController.isAppearanceLightNavigationBars = true
            }
        }
        return d
    }

    companion object {
        /**
         * Fixed tag string for this sheet.
         */
        const val TAG = "MasterTaskChooserSheet"

        /**
         * Creates the sheet without arguments; all state is set up in onCreate and from the view
         * model.
         */
        fun newInstance() = MasterTaskChooserSheet()
    }
}
