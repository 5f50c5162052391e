/*
 * Edits one completion-history entry of a task. The host builds it through newInstance, which
 * flattens a TaskHistory into arguments. onCreate reads those arguments back into mTaskHistory,
 * onViewCreated wires the views and fills them, and the user can step minutes and seconds, pick a
 * date and edit the note. onSave folds the edited values into mTaskHistory and passes it to the
 * activity-scoped TaskHistoryListViewModel. Deletion, going back and the floating button go
 * through the host activity, which must implement Callbacks.
 */
package com.zaltevik.cleanmyhouse.features.taskhistory.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.features.taskhistory.TaskHistoryListViewModel
import com.zaltevik.cleanmyhouse.ui.DatePickerHistoryFragment
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

class EditTaskHistoryFragment : Fragment() {
    /**
     * Scoped to the activity's ViewModelStore, so the same TaskHistoryListViewModel instance is
     * shared with anything else in that activity asking for it; it is resolved on the first
     * getViewModel call, which needs an attached activity.
     */
    private val viewModelDelegate: ViewModelLazy<TaskHistoryListViewModel> = ViewModelLazy(TaskHistoryListViewModel::class, { this.requireActivity().viewModelStore }, { this.requireActivity().defaultViewModelProviderFactory }, { this.requireActivity().defaultViewModelCreationExtras })

    private var mCallback: Callbacks? = null
    private var mContext: Context? = null
    private var rootView: View? = null

    private var mHolder: ViewHolder? = null

    /**
     * Single working copy for this fragment: filled from arguments in onCreate, then changed by
     * onSave and updateCompletionDate before being handed to the view model.
     */
    private val mTaskHistory = TaskHistory()
    /**
     * year, month and day seed the date picker; they are parsed in setInitialValues (month
     * zero-based, as Calendar expects) and stay 0 when there is no saving date.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * Task ids used for saving and deleting; mHistoryTaskId falls back to mTaskId when the entry
     * has none.
     */
    private var mTaskId = 0
    private var mHistoryTaskId = 0

    private fun addOptionsMenu(menuHost: MenuHost) {
        // Tied to the view lifecycle at RESUMED, so the delete item exists only while the view is
        // resumed and is removed when the view is destroyed.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_edit_task_history, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_delete_task_history -> {
                        // Deletion is left to the host activity, which receives the entry id, its
                        // completion type and the owning task id.
                        mCallback!!.deleteTaskHistory(
                            mTaskHistory.id,
                            mTaskHistory.completionType,
                            mTaskId
                        )
                        return true
                    }
                }
                // Returning false lets other menu providers handle items this one does not own.
                return false
            }

            override fun onMenuClosed(menu: Menu) {
            }
        }, this.viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun getDatePickerListener(): View.OnClickListener {
        return View.OnClickListener { datePicker() }
    }

    private fun getViewModel(): TaskHistoryListViewModel {
        return viewModelDelegate.value
    }

    private fun minuteMinusOne() {
        val minutes = mHolder!!.minuteValue.text.toString()
        // Stops only at the exact text "0", so the field is not taken below zero from there;
        // non-numeric text shows a toast and leaves the field as it was.
        if (minutes == "0") return

        try {
            mHolder!!.minuteValue.setText((minutes.toInt() - 1).toString())
        } catch (e: NumberFormatException) {
            Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT).show()
        }
    }

    private fun minutePlusOne() {
        val minutes = mHolder!!.minuteValue.text.toString()
        // On a parse failure minutesInt stays 0, so after the toast the field is reset to "0"; for
        // example "abc" becomes "0", not "1".
        var minutesInt = 0

        try {
            minutesInt = minutes.toInt() + 1
        } catch (e: NumberFormatException) {
            Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT).show()
        }

        mHolder!!.minuteValue.setText(minutesInt.toString())
    }

    private fun secondMinusOne() {
        val seconds = mHolder!!.secondValue.text.toString()
        // Same rule as minuteMinusOne: exact "0" is left alone and invalid text only raises a
        // toast.
        if (seconds == "0") return

        try {
            mHolder!!.secondValue.setText((seconds.toInt() - 1).toString())
        } catch (e: NumberFormatException) {
            Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT).show()
        }
    }

    private fun secondPlusOne() {
        val seconds = mHolder!!.secondValue.text.toString()
        // As in minutePlusOne, invalid text is replaced by "0" after the toast.
        var secondsInt = 0

        try {
            secondsInt = seconds.toInt() + 1
        } catch (e: NumberFormatException) {
            Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT).show()
        }

        mHolder!!.secondValue.setText(secondsInt.toString())
    }

    private fun setInitialValues() {
        // Builds the holder if it is missing; onViewCreated normally creates it before calling
        // here.
        if (mHolder == null) mHolder = ViewHolder(requireView())

        // "S" marks a skipped completion, which has no time values
        if (mTaskHistory.completionType == "S") {
            mHolder!!.dateLabel.text = getString(R.string.skipped_date)
            mHolder!!.timeIcon.visibility = View.GONE
            mHolder!!.timeLabel.visibility = View.GONE
            mHolder!!.minuteLabel.visibility = View.GONE
            mHolder!!.minuteValue.visibility = View.GONE
            mHolder!!.secondLabel.visibility = View.GONE
            mHolder!!.secondValue.visibility = View.GONE
            mHolder!!.minutePlusOne.visibility = View.GONE
            mHolder!!.minuteMinusOne.visibility = View.GONE
            mHolder!!.secondPlusOne.visibility = View.GONE
            mHolder!!.secondMinusOne.visibility = View.GONE
        } else {
            mHolder!!.dateLabel.text = getString(R.string.completion_date)
            mHolder!!.timeIcon.visibility = View.VISIBLE
            mHolder!!.timeLabel.visibility = View.VISIBLE
            mHolder!!.minuteLabel.visibility = View.VISIBLE
            mHolder!!.minuteValue.visibility = View.VISIBLE
            mHolder!!.secondLabel.visibility = View.VISIBLE
            mHolder!!.secondValue.visibility = View.VISIBLE
            mHolder!!.minutePlusOne.visibility = View.VISIBLE
            mHolder!!.minuteMinusOne.visibility = View.VISIBLE
            mHolder!!.secondPlusOne.visibility = View.VISIBLE
            mHolder!!.secondMinusOne.visibility = View.VISIBLE
        }

        // completedDateDisplay must be non-null here; a leading "Date: " is removed so only the
        // date text is shown.
        var completionDate = mTaskHistory.completedDateDisplay!!.replace("Date: ", "")
        var completedDateSaving = mTaskHistory.completedDateSaving
        mHolder!!.dateValue.text = completionDate
        // A null note leaves the field's current text in place instead of clearing it.
        if (mTaskHistory.note != null) mHolder!!.noteValue.setText(mTaskHistory.note)

        var minute = mTaskHistory.minutes.toString()
        var second = mTaskHistory.seconds.toString()

        mHolder!!.minuteValue.setText(minute)
        mHolder!!.secondValue.setText(second)

        // Reads fixed positions: characters 0–3 are the year, 5–6 the month and everything from 8
        // on the day; month digits "04" give month 3 because Calendar months start at 0.
        if (completedDateSaving != null) {
            year = completedDateSaving.substring(0, 4).toInt()
            month = completedDateSaving.substring(5, 7).toInt() - 1
            day = completedDateSaving.substring(8).toInt()
        }
    }

    /**
     * Opens the picker on the stored year, month and day, shown through the parent fragment
     * manager under the tag "datePicker".
     */
    fun datePicker() {
        val datePicker = DatePickerHistoryFragment.newInstance(
                year,
                month,
                day,
                false
        )
        datePicker.show(parentFragmentManager, "datePicker")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement Callbacks; otherwise attaching fails with a
        // ClassCastException naming the context.
        mCallback = try {
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = activity

        val args = arguments
        // The keys read here must match those written by newInstance; taskHistoryType must be
        // present, or the !! throws.
        if (args != null) {
            mTaskHistory.id = args.getInt("id")
            mTaskHistory.taskId = args.getInt("taskId")
            mTaskHistory.historyTaskId = args.getInt("historyTaskId")
            mTaskHistory.setCompletedDateSaving(args.getString("taskHistoryDateSaving"), mContext)
            mTaskHistory.completionType = (args.getString("taskHistoryType"))!!
            mTaskHistory.note = args.getString("taskHistoryNote")
            mTaskHistory.timeSeconds = args.getInt("taskHistoryTimeSeconds")

            mTaskId = mTaskHistory.taskId ?: 0
            mHistoryTaskId = mTaskHistory.historyTaskId ?: mTaskId
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.activity_edit_task_history, container, false)
        return rootView
    }

    /**
     * Fields are filled from mTaskHistory once per view, in onViewCreated.
     */
    override fun onResume() {
        super.onResume()

        if (rootView == null) rootView = requireView()
    }

    fun onSave() {
        var minutes: Int
        var seconds: Int
        // Each unparsable field counts as 0, shows a toast and takes focus, but saving still goes
        // ahead with the values that were read.
        val minutesString = mHolder!!.minuteValue.text.toString()
        val secondsString = mHolder!!.secondValue.text.toString()
        try {
            minutes = minutesString.toInt()
        } catch (e: NumberFormatException) {
            minutes = 0
            Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT).show()
            mHolder!!.minuteValue.requestFocus()
        }
        try {
            seconds = secondsString.toInt()
        } catch (e: NumberFormatException) {
            seconds = 0
            Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT).show()
            mHolder!!.secondValue.requestFocus()
        }

        // Folds minutes into the seconds total; for example 2 minutes and 15 seconds store 135.
        if (minutes > 0) seconds += (minutes * 60)
        mTaskHistory.timeSeconds = seconds

        val noteString = mHolder!!.noteValue.text.toString()
        var note: String? = null
        // An empty note is stored as null, not as an empty string.
        if (noteString.isNotEmpty()) note = noteString
        mTaskHistory.note = note

        // The final flag is true only when the total time is above zero; the lambda returns to the
        // previous screen through the host's onBackPressed.
        getViewModel().saveEditedTaskHistory(
                mContext!!, mTaskHistory,
                mTaskId,
                mHistoryTaskId,
                seconds > 0
        ) { mCallback!!.onBackPressed() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host is asked to show its floating action button whenever this view is created.
        mCallback!!.showFloatingActionButton()

        rootView = view
        // A new holder is made for each view, so lookups never point at views from an earlier
        // instance.
        mHolder = ViewHolder(view)

        mHolder!!.minutePlusOne.setOnClickListener(
                View.OnClickListener { minutePlusOne() }
        )
        mHolder!!.minuteMinusOne.setOnClickListener(
                View.OnClickListener { minuteMinusOne() }
        )
        mHolder!!.secondPlusOne.setOnClickListener(
                View.OnClickListener { secondPlusOne() }
        )
        mHolder!!.secondMinusOne.setOnClickListener(
                View.OnClickListener { secondMinusOne() }
        )

        // The icon, the label and the value all open the same date picker.
        mHolder!!.dateIcon.setOnClickListener(getDatePickerListener())
        mHolder!!.dateLabel.setOnClickListener(getDatePickerListener())
        mHolder!!.dateValue.setOnClickListener(getDatePickerListener())

        // Must run after the holder and listeners exist; it fills the fields from mTaskHistory
        // once per created view.
        setInitialValues()
        // The activity serves as the MenuHost, so the delete item appears in its app bar.
        addOptionsMenu(requireActivity())
    }

    /**
     * Public entry for a chosen date: it shows cal in the locale's short date format, upper-cased,
     * and stores dateSaving on the entry; year, month and day are not changed here.
     */
    fun updateCompletionDate(dateSaving: String?, cal: Calendar) {
        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
        val displayDate = dateFormat.format(cal.time).uppercase(Locale.getDefault())
        mHolder!!.dateValue.text = displayDate
        mTaskHistory.setCompletedDateSaving(dateSaving, mContext)
    }

    /**
     * Operations the host activity must provide; onAttach enforces this.
     */
    interface Callbacks {
        fun onBackPressed()

        fun showFloatingActionButton()

        fun deleteTaskHistory(
                taskHistoryId: Int?,
                taskHistoryType: String?,
                currentTaskId: Int
        )
    }

    /**
     * Looks up every editable and toggled view once, so the rest of the fragment can use these
     * fields directly.
     */
    inner class ViewHolder(view: View) {
        val dateLabel: TextView = view.findViewById(R.id.date_label)
        val dateValue: TextView = view.findViewById(R.id.date_value)
        val dateIcon: ImageButton = view.findViewById(R.id.date_icon)
        val timeIcon: ImageButton = view.findViewById(R.id.time_icon)
        val timeLabel: TextView = view.findViewById(R.id.time_label)
        val minuteLabel: TextView = view.findViewById(R.id.minute_label)
        val minuteValue: EditText = view.findViewById(R.id.minute_value)
        val minutePlusOne: ImageButton = view.findViewById(R.id.minute_plus_one)
        val minuteMinusOne: ImageButton = view.findViewById(R.id.minute_minus_one)
        val secondLabel: TextView = view.findViewById(R.id.seconds_label)
        val secondValue: EditText = view.findViewById(R.id.seconds_value)
        val secondPlusOne: ImageButton = view.findViewById(R.id.second_plus_one)
        val secondMinusOne: ImageButton = view.findViewById(R.id.second_minus_one)
        val noteValue: EditText = view.findViewById(R.id.note_value)
    }

    companion object {
        /**
         * Packs the entry into a Bundle so it can be rebuilt in onCreate after the fragment is
         * recreated.
         */
        fun newInstance(taskHistory: TaskHistory): EditTaskHistoryFragment {
            val fragment = EditTaskHistoryFragment()
            val args = Bundle()
            args.putInt("id", taskHistory.id)
            args.putInt("taskId", taskHistory.taskId ?: 0)
            // historyTaskId falls back to taskId and then to 0, the same fallback onCreate applies
            // to mHistoryTaskId.
            args.putInt("historyTaskId", taskHistory.historyTaskId ?: taskHistory.taskId ?: 0)
            args.putString("taskHistoryDateSaving", taskHistory.completedDateSaving)
            args.putString("taskHistoryType", taskHistory.completionType)
            args.putString("taskHistoryNote", taskHistory.note)
            args.putInt("taskHistoryTimeSeconds", taskHistory.timeSeconds)

            fragment.arguments = args
            return fragment
        }
    }
}
