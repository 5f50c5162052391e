/*
 * Shows a TimePickerDialog for choosing the reminder time and reports the chosen time to its
 * parent fragment through Callbacks. newInstance passes a given time in as arguments, which
 * onCreateDialog reads. When the hour is 0, the picker starts one minute after the current time.
 * onAttach requires the parent fragment to implement Callbacks, and onTimeSet forwards the picked
 * hour and minute to it.
 */
package com.zaltevik.cleanmyhouse.features.notifications

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatDialogFragment
import com.zaltevik.cleanmyhouse.R
import java.util.Calendar

class ReminderTimePickerDialog : AppCompatDialogFragment(), TimePickerDialog.OnTimeSetListener {
    interface Callbacks {
        fun sendTimeBack(hour: Int, minute: Int)
    }

    private lateinit var mCallback: Callbacks
    private var hour = 0
    private var minute = 0

    companion object {
        fun newInstance(hour: Int, minute: Int): ReminderTimePickerDialog {
            // An hour of 0 skips the arguments, so a midnight time such as 00:45 opens at the
            // current time instead.
            if (hour == 0) {
                return ReminderTimePickerDialog()
            }
            val dialog = ReminderTimePickerDialog()
            val args = Bundle()
            args.putInt("hour", hour)
            args.putInt("minute", minute)
            dialog.arguments = args
            return dialog
        }
    }

    private fun setTimeToNow() {
        val c = Calendar.getInstance()
        // Adding the minute through Calendar carries into the hour, e.g. 14:59 becomes 15:00.
        c.add(Calendar.MINUTE, 1)
        hour = c[Calendar.HOUR_OF_DAY]
        minute = c[Calendar.MINUTE]
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The callback comes from the parent fragment, not the activity. A parent that does
            // not implement Callbacks fails here, when the dialog attaches.
            mCallback = this.parentFragment as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException(
                parentFragment.toString()
                        + " must implement ReminderTimePickerDialog callbacks"
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (arguments != null) {
            hour = requireArguments().getInt("hour")
            minute = requireArguments().getInt("minute")
        }
        // This also catches a stored hour of 0, though newInstance never stores one.
        if (hour == 0) {
            setTimeToNow()
        }
        return TimePickerDialog(
            requireActivity(),
            R.style.MyTimePickerDialogTheme,
            this,
            hour,
            minute,
            false
        )
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minuteOfHour: Int) {
        // The picked time is passed on unchanged; saving it is up to the parent.
        mCallback.sendTimeBack(hourOfDay, minuteOfHour)
    }
}
