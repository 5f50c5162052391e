/*
 * Shows a themed date picker with a custom title and reports the chosen day in one of two ways,
 * chosen by whether the arguments carry a task id. Without an id, the host activity, which must
 * implement Callbacks, receives the formatted date and a Calendar through updateStartDate and then
 * updateRepeatText. With an id, the fragment marks the task completed on the IO dispatcher, may
 * finish a non-repeating task, and clears the notification when no tasks remain for today. It then
 * asks the host to finish on the main thread. Arguments must be set through newInstance before the
 * dialog is created, because onCreateDialog copies them into the fields that onDateSet reads.
 */
package com.zaltevik.cleanmyhouse.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.util.Log
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Assigned in onAttach, so it is null before attachment, and the safe calls in the start-date
     * branch then do nothing.
     */
    private var mCallback: Callbacks? = null
    private var doOnce: Boolean = false
    /**
     * A null value selects the start-date branch in onDateSet; it is set only when the arguments
     * contain "id".
     */
    private var taskId: Int? = null
    /**
     * When absent, markCompleted receives taskId in its place.
     */
    private var historyTaskId: Int? = null

    private val utilDateService = UtilDateService()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host without Callbacks fails at attach time with a message naming the context,
            // rather than later when a date is picked.
            mCallback = context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement DatePickerFragment callbacks")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // These zeros remain only when the fragment has no arguments.
        var year = 0
        var month = 0
        var day = 0

        val b = arguments
        if (b != null) {
            year = b.getInt("year")
            month = b.getInt("month")
            day = b.getInt("day")
            if (b.containsKey("doOnce")) {
                doOnce = b.getBoolean("doOnce")
            }
            if (b.containsKey("id")) {
                taskId = b.getInt("id")
            }
            if (b.containsKey("historyTaskId")) {
                historyTaskId = b.getInt("historyTaskId")
            }
        }
        // The month is zero-based as Calendar expects, and this fragment is the listener, so
        // onDateSet receives the pick.
        val dialog = DatePickerDialog(requireActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day)
        val inflater = requireActivity().layoutInflater
        // Inflating with a null root gives a title view with no layout params from a parent.
        dialog.setCustomTitle(inflater.inflate(R.layout.fragment_date_picker_title, null))
        return dialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The identity is cleared for the whole body and restored in finally on every path,
        // including exceptions.
        val token = Binder.clearCallingIdentity()
        try {
            // The pick is handled only while the picker view is visible.
            if (view.isShown) {
                val date = Calendar.getInstance()
                // set changes only year, month and day, so the time fields keep the current time
                // from getInstance.
                date.set(year, month, day)
                if (taskId == null) {
                    mCallback?.updateStartDate(utilDateService.formatDateForSaving(year, month, day), date)
                    mCallback?.updateRepeatText()
                } else {
                    val activity = activity
                    if (activity != null) {
                        val correctedDate = utilDateService.formatDateForSaving(year, month, day)
                        // The repositories are rebuilt over the database on every pick and are
                        // captured by the coroutine below.
                        val appDatabase = AppDatabase.getInstance(activity)
                        val taskRepository = TaskRepository(appDatabase.taskDao(), appDatabase.categoryDao(), appDatabase)
                        val categoryRepository = CategoryRepository(appDatabase.categoryDao())
                        val masterTaskRepository = MasterTaskRepository(appDatabase.masterTaskDao())
                        val taskHistoryRepository = TaskHistoryRepository(appDatabase.taskHistoryDao())

                        // Database work runs off the main thread. The host activity's lifecycle
                        // scope cancels it if the activity is destroyed.
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            // If newInstance was called with historyTaskId null and id 7, both
                            // arguments hold 7, so completion uses 7 for both ids.
                            val task = taskRepository.markCompleted(activity, taskId!!, historyTaskId
                                    ?: taskId!!, correctedDate, taskHistoryRepository, categoryRepository, masterTaskRepository)

                            // Non-repeating tasks are finished automatically when the preference allows it
                            if (task!!.repeatNumber == 0) {
                                // When the preference has never been set, the default of true
                                // finishes the task automatically.
                                val previous = UtilPreferenceService.getBooleanDefaultPreferences(activity, "prefs_auto_finish", true)
                                if (previous) {
                                    taskRepository.finishTask(activity, task, categoryRepository, masterTaskRepository)
                                }
                            }


                            // The count is read after completion and any finish, so it already
                            // reflects this task.
                            val todayCount = taskRepository.getTodayTaskCount(activity, categoryRepository)

                            if (todayCount == 0) {
                                UtilStaticService.dismissNotification(activity)
                            }

                            // The host callback touches the UI, so it runs on the main dispatcher
                            // after all database work is done.
                            withContext(Dispatchers.Main) {
                                mCallback!!.finishActivity()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions raised before launch reach this handler; failures inside the
            // coroutine happen later on another thread and are not caught here.
            Log.e(this.tag, this.tag, e)
        } finally {
            Binder.restoreCallingIdentity(token)
        }
    }

    interface Callbacks {
        fun updateRepeatText()

        fun finishActivity()

        fun updateStartDate(dateStartStr: String, cal: Calendar)
    }

    companion object {
        /**
         * Stores no "id", so onDateSet takes the start-date callback branch.
         */
        fun newInstance(year: Int, month: Int, day: Int): DatePickerFragment {
            val df = DatePickerFragment()
            val bundle = Bundle()
            bundle.putInt("year", year)
            bundle.putInt("month", month)
            bundle.putInt("day", day)
            bundle.putBoolean("doOnce", false)
            df.arguments = bundle
            return df
        }

        /**
         * Always stores both "id" and "historyTaskId", so the fragment takes the completion
         * branch.
         */
        fun newInstance(year: Int, month: Int, day: Int, historyTaskId: Int?, id: Int): DatePickerFragment {
            val df = DatePickerFragment()
            val bundle = Bundle()
            bundle.putInt("year", year)
            bundle.putInt("month", month)
            bundle.putInt("day", day)
            bundle.putInt("id", id)
            bundle.putBoolean("doOnce", true)
            if (historyTaskId != null) {
                bundle.putInt("historyTaskId", historyTaskId)
            } else {
                bundle.putInt("historyTaskId", id)
            }
            df.arguments = bundle
            return df
        }
    }
}
