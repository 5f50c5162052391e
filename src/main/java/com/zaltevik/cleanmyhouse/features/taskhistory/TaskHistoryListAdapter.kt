/*
 * Binds TaskHistory entries to row_task_history rows for an Android list and recycles row views
 * through a ViewHolder kept in each row's tag. A preference read once at construction decides
 * whether rows show the recorded time or the edit and delete buttons. The buttons report back
 * through Callbacks, which the hosting context is cast to when no receiver was set.
 */
package com.zaltevik.cleanmyhouse.features.taskhistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService


class TaskHistoryListAdapter(
    private val context: Context,
    private val taskHistories: List<TaskHistory>
) : BaseAdapter() {

    interface Callbacks {
        fun deleteTaskHistory(historyId: Int?, completionType: String?, taskId: Int)
        fun editTaskHistory(history: TaskHistory)
    }

    /**
     * Stays null until the first row is inflated, then falls back to casting the context; assign
     * it before that to use another receiver.
     */
    var mCallback: Callbacks? = null
    private val showTimerNotes: Boolean =
        UtilPreferenceService.getBooleanDefaultPreferences(context, "prefs_timings", true)

    override fun getCount(): Int = taskHistories.size

    override fun getItem(position: Int): TaskHistory = taskHistories[position]

    /**
     * Assumes every entry has a non-null id; a null one throws here.
     */
    override fun getItemId(position: Int): Long = taskHistories[position].id!!.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row: View
        val holder: ViewHolder
        // New rows cache their views in the tag, and recycled rows reuse that holder instead of
        // repeating findViewById.
        if (convertView == null) {
            if (mCallback == null) mCallback = context as Callbacks
            row = LayoutInflater.from(context).inflate(R.layout.row_task_history, parent, false)
            holder = ViewHolder(row)
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ViewHolder
        }

        val entry = taskHistories[position]
        // Passes the stored completion date back through its setter with the context before
        // completedDateDisplay is read.
        entry.setCompletedDateSaving(entry.completedDateSaving, context)
        holder.completedDate.text = entry.completedDateDisplay

        // Both branches set the visibility of every toggled view because a recycled row keeps
        // whatever state its previous entry left.
        if (showTimerNotes) {
            // A time string containing "NO TIME" counts as no recorded time and is hidden.
            if (entry.timeString != null && !entry.timeString!!.contains("NO TIME")) {
                holder.time.text = entry.timeString
                holder.time.visibility = View.VISIBLE
            } else {
                holder.time.visibility = View.GONE
            }
            holder.editHistoryFrame.visibility = View.GONE
            holder.deleteHistory.visibility = View.GONE
        } else {
            holder.time.visibility = View.GONE
            holder.editHistoryFrame.visibility = View.VISIBLE
            holder.deleteHistory.visibility = View.VISIBLE
            // Listeners are reattached on every bind so they capture the current entry, not the
            // one a recycled row last showed; taskId must be non-null.
            holder.deleteHistory.setOnClickListener { v: View ->
                mCallback!!.deleteTaskHistory(
                    entry.id, entry.completionType, entry.taskId!!
                )
            }
            holder.editHistory.setOnClickListener { v: View ->
                mCallback!!.editTaskHistory(entry)
            }
        }

        // Like the time, the note view is hidden entirely when the entry has no note.
        if (entry.note != null) {
            val noteText = context.getString(R.string.note_colon) + " " + entry.note
            holder.note.text = noteText
            holder.note.visibility = View.VISIBLE
        } else {
            holder.note.visibility = View.GONE
        }
        return row
    }

    class ViewHolder(view: View) {
        val deleteHistory: ImageButton = view.findViewById(R.id.delete_history)
        val editHistory: ImageButton = view.findViewById(R.id.edit_history)
        val editHistoryFrame: FrameLayout = view.findViewById(R.id.edit_history_frame)
        val completedDate: TextView = view.findViewById(R.id.completed_date_value)
        val time: TextView = view.findViewById(R.id.task_history_time)
        val note: TextView = view.findViewById(R.id.task_history_note)
    }
}
