/*
 * Shows a themed date picker for a task-history entry and hands the chosen day to the host
 * activity, which must implement Callbacks. onCreateDialog copies the arguments into fields.
 * onDateSet then formats the date and shows an alert instead when daysFromToday returns a negative
 * value; otherwise it calls updateTaskHistoryDate. That method either rebuilds a TaskHistory from
 * the stored fields for updateTaskHistory, or, when update is false, passes only the date string
 * and Calendar to updateCompletionDate.
 */
package com.zaltevik.cleanmyhouse.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.service.util.UtilDateService

import java.util.Calendar

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DatePickerHistoryFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var mCallback: Callbacks? = null
    private val utilDateService = UtilDateService()

    /**
     * The -1 values survive only when there are no arguments at all: the unconditional getInt
     * calls below replace them with 0 when a key is missing, as with the four-argument
     * newInstance.
     */
    private var taskHistoryId: Int = -1
    private var taskId: Int = -1
    private var historyTaskId: Int = -1
    private var timeSeconds: Int = 0
    private var note: String? = null
    /**
     * Chooses between updateTaskHistory and updateCompletionDate in updateTaskHistoryDate.
     */
    private var update: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host without Callbacks fails at attach time with a message naming the context.
            mCallback = context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement HistoryDatePickerFragment callbacks")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var year = 0
        var month = 0
        var day = 0

        val b = arguments
        if (b != null) {
            year = b.getInt("year")
            month = b.getInt("month")
            day = b.getInt("day")
            taskHistoryId = b.getInt("taskHistoryId")
            taskId = b.getInt("taskId")
            historyTaskId = b.getInt("historyTaskId")
            // containsKey keeps the field defaults of 0, null and false when a key is missing.
            if (b.containsKey("timeSeconds")) {
                timeSeconds = b.getInt("timeSeconds")
            }
            if (b.containsKey("note")) {
                note = b.getString("note")
            }
            if (b.containsKey("update")) {
                update = b.getBoolean("update")
            }
        }
        // Unlike the start-date picker, no custom title is set, and the month stays zero-based.
        return DatePickerDialog(requireActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The pick is handled only while the picker view is visible.
        if (view.isShown) {
            val activity = activity
            if (activity != null) {
                val cal = Calendar.getInstance()
                cal.set(year, month, day)
                val correctedDate = utilDateService.formatDateForSaving(year, month, day)
                // A negative result rejects the date. The alert's single button only cancels it,
                // and no callback runs, so the stored date stays unchanged and the user can pick
                // again.
                if (utilDateService.daysFromToday(correctedDate) < 0) {
                    val builder = MaterialAlertDialogBuilder(activity, R.style.AccentAlertDialog)
                    builder.setMessage(R.string.dialog_future_date)

                    builder.setCancelable(true)
                    builder.setPositiveButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.cancel() }
                    builder.create().show()
                } else {
                    updateTaskHistoryDate(correctedDate, cal)
                }
            }
        }
    }

    /**
     * Requires mCallback to be set by onAttach, since both branches dereference it with !!.
     */
    private fun updateTaskHistoryDate(correctedDate: String, cal: Calendar) {
        if (update) {
            // Rebuilds the entry with its stored ids, time and note, the new date, the fixed "C"
            // value and the current context.
            val taskHistory = TaskHistory(taskHistoryId, taskId, historyTaskId, correctedDate, timeSeconds, note, "C", context)
            mCallback!!.updateTaskHistory(taskHistory)
        } else {
            // Only the date reaches the host here; the ids, time and note are not used.
            mCallback!!.updateCompletionDate(correctedDate, cal)
        }
    }

    interface Callbacks {
        fun updateCompletionDate(dateStartStr: String, cal: Calendar)
        fun updateTaskHistory(taskHistory: TaskHistory)
    }

    companion object {
        /**
         * With update true, the stored ids, time and note are sent back unchanged alongside the
         * new date.
         */
        fun newInstance(year: Int, month: Int, day: Int, taskHistoryId: Int, taskId: Int, historyTaskId: Int, timeSeconds: Int, note: String?, update: Boolean): DatePickerHistoryFragment {
            val df = DatePickerHistoryFragment()
            val bundle = Bundle()
            bundle.putInt("year", year)
            bundle.putInt("month", month)
            bundle.putInt("day", day)
            bundle.putInt("taskHistoryId", taskHistoryId)
            bundle.putInt("taskId", taskId)
            bundle.putInt("historyTaskId", historyTaskId)
            bundle.putInt("timeSeconds", timeSeconds)
            bundle.putString("note", note)
            bundle.putBoolean("update", update)
            df.arguments = bundle
            return df
        }

        /**
         * Omits the ids, time and note, so onCreateDialog reads the ids as 0 and leaves
         * timeSeconds and note at their defaults.
         */
        fun newInstance(year: Int, month: Int, day: Int, update: Boolean): DatePickerHistoryFragment {
            val df = DatePickerHistoryFragment()
            val bundle = Bundle()
            bundle.putInt("year", year)
            bundle.putInt("month", month)
            bundle.putInt("day", day)
            bundle.putBoolean("update", update)
            df.arguments = bundle
            return df
        }
    }
}
