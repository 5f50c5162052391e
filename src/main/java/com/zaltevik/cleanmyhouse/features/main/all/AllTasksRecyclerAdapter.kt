/*
 * Shows tasks as rounded, selectable rows. Each row has a coloured category circle, repeat text,
 * last and next dates, a timer note and a time-of-day label. Task lists reach the adapter through
 * ListAdapter, which diffs them with DIFF_CALLBACK. Each bind wraps the Task in a
 * TaskScheduleCategoryView, which supplies the display strings and day counts. selectedTaskIds,
 * showLastDate and showTimerNotes are read only at bind time, so after changing them the caller
 * must rebind the affected rows. Clicks and long clicks go to onTaskInteractionListener with the
 * task at the holder's current position.
 */
package com.zaltevik.cleanmyhouse.features.main.all

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskScheduleCategoryView
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

/**
 * The context given here is used to inflate rows, resolve strings and colours, and build each
 * TaskScheduleCategoryView.
 */
class AllTasksRecyclerAdapter(private val context: Context) : ListAdapter<Task, AllTasksRecyclerAdapter.TaskViewHolder>(DIFF_CALLBACK) {

    interface OnTaskInteractionListener {
        fun onTaskClick(task: Task)
        /**
         * Returning true consumes the long click; when no listener is set, the adapter returns
         * false instead.
         */
        fun onTaskLongClick(view: View, task: Task): Boolean
    }

    var onTaskInteractionListener: OnTaskInteractionListener? = null

    /**
     * Only read during bind and not part of the diff, so changing it alone never triggers a
     * rebind; the caller must notify the adapter for the check mark and selected background to
     * appear.
     */
    val selectedTaskIds = mutableSetOf<Int>()

    /**
     * When true, rows with a known last date show how long ago it was.
     */
    var showLastDate: Boolean = false

    /**
     * When true, rows with a positive average time show it.
     */
    var showTimerNotes: Boolean = false

    /**
     * The drawable depends on the row's place in the list. With itemCount 3, position 0 is top, 1
     * is middle and 2 is bottom; with itemCount 1, position 0 is single.
     */
    private fun getRowBackground(position: Int, isSelected: Boolean): Int {
        val totalCount = itemCount
        val isFirst = position == 0
        // Uses >= so any position at or past the end counts as last.
        val isLast = position >= totalCount - 1

        return if (isSelected) {
            when {
                isFirst && isLast -> R.drawable.bg_row_single_selected
                isFirst           -> R.drawable.bg_row_top_selected
                isLast            -> R.drawable.bg_row_bottom_selected
                else              -> R.drawable.bg_row_middle_selected
            }
        } else {
            when {
                isFirst && isLast -> R.drawable.bg_row_single
                isFirst           -> R.drawable.bg_row_top
                isLast            -> R.drawable.bg_row_bottom
                else              -> R.drawable.bg_row_middle
            }
        }
    }

    /**
     * Codes are matched exactly, so "M", "A" and "E" get their own labels and any other value
     * falls back to anytime.
     */
    private fun getTimeOfDayDisplay(value: String): String =
        when (value) {
            "M" -> context.getString(R.string.morning)
            "A" -> context.getString(R.string.afternoon)
            "E" -> context.getString(R.string.evening)
            else -> context.getString(R.string.anytime)
        }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        // Get the task from the ListAdapter
        val task = getItem(position)

        // Call the bind method, passing the task AND the position
        holder.bind(task, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.row_task_all, parent, false)
        return TaskViewHolder(view)
    }

    /**
     * Inner so bind can read the adapter's context, selection, display flags and getItem.
     */
    inner class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Only layout and divider may be absent from the row layout; the other views are
         * dereferenced with !! in bind and throw if missing.
         */
        private val layout: View? = view.findViewById(R.id.row_task_all)
        private val circle: TextView? = view.findViewById(R.id.circle)
        private val name: TextView? = view.findViewById(R.id.task_name)
        private val frequency: TextView? = view.findViewById(R.id.task_frequency)
        private val lastDate: TextView? = view.findViewById(R.id.task_last)
        private val nextDate: TextView? = view.findViewById(R.id.task_next)
        private val averageTime: TextView? = view.findViewById(R.id.task_time)
        private val timeOfDayView: TextView? = view.findViewById(R.id.task_time_of_day)
        private val divider: View? = view.findViewById(R.id.row_divider)

        fun bind(taskData: Task, position: Int) {
            val categoryN = taskData.category
            // The finished flag is passed as 1 or 0, and a null repeatNumber becomes 0.
            val task = TaskScheduleCategoryView(
                taskData.id,
                taskData.name,
                if (taskData.isFinished()) 1 else 0,
                taskData.nextDateSaving,
                taskData.lastDateSaving,
                categoryN?.colourHexCode,
                categoryN?.code,
                taskData.repeatNumber ?: 0,
                taskData.repeatText,
                taskData.averageTimeSeconds,
                taskData.timeOfDay,
                context
            )

            // The whole row setup runs only when the task_name view is found.
            this.name?.let { nameView ->
                nameView.text = task.taskName

                // Get the GradientDrawable from the circle background
                val circleBackground = circle!!.background as GradientDrawable

                // Convert the hex string to an Int color
                val categoryColorHex = task.categoryColourHexCode
                // Stays null when the task has no category colour or Color.parseColor rejects the
                // string, which leads to the grey "?" fallback below.
                var colorInt: Int? = null
                try {
                    if (categoryColorHex != null) {
                        colorInt = Color.parseColor(categoryColorHex)
                    }
                } catch (e: NullPointerException) {
                    Log.e(TAG, TAG, e)
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, TAG, e)
                }


                if (colorInt != null) {
                    // If the hex code is white or transparent, use the primary text colour, otherwise use function
                    if (categoryColorHex == "#ffffffff" || categoryColorHex == "#00000000") {
                        this.circle.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                    } else {
                        this.circle.setTextColor(UtilStaticService.getCircleTextColor(colorInt))
                    }
                    circleBackground.setColor(colorInt)
                    this.circle.text = task.categoryCode
                } else {
                    circleBackground.setColor(ContextCompat.getColor(context, R.color.green))
                    this.circle.text = "?"
                }

                // Selection is keyed by task id, not position, so it follows a task when the list
                // reorders.
                val isSelected = selectedTaskIds.contains(taskData.id)

                val backgroundRes = getRowBackground(position, isSelected)

                layout?.setBackgroundResource(backgroundRes)
                // Hides the divider on the last row, using the same test as getRowBackground.
                divider?.visibility =
                    if (position >= itemCount - 1) View.GONE else View.VISIBLE

                // Selection overrides the category look set above with a white check mark on the
                // action_mode colour. The other branches restore it because a recycled holder may
                // still show a check mark.
                if (isSelected) {
                    circle.text = "✓"
                    circle.setTextColor(ContextCompat.getColor(context, R.color.white))
                    circleBackground.setColor(ContextCompat.getColor(context, R.color.action_mode))
                } else if (colorInt != null) {
                    // The circle was already set up above with the category code and color
                    // Just ensure it shows the category code (not the checkmark)
                    circle.text = task.categoryCode
                    circleBackground.setColor(colorInt)
                } else {
                    // Fallback when no colour could be parsed
                    circle.text = "?"
                }

                frequency!!.visibility = View.VISIBLE
                frequency.text = task.scheduleRepeatText

                // Resets the colour on every bind because a recycled view may keep the primary
                // tint from an earlier row.
                lastDate!!.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.font_subtext
                    )
                )
                // A last date of "Never" hides the line even when showLastDate is on.
                if (showLastDate && task.taskLastDate != "Never") {
                    lastDate.visibility = View.VISIBLE
                    // A task last done zero days ago is highlighted in the primary colour.
                    if (task.lastDays == 0) {
                        lastDate.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primary
                            )
                        )
                    }
                    lastDate.text = task.lastDaysText
                } else {
                    lastDate.visibility = View.GONE
                }

                // Reset for the same recycling reason as lastDate, clearing any overdue tint.
                nextDate!!.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.font_subtext
                    )
                )
                // Hidden by default; only the branch with a real next date makes it visible.
                nextDate.visibility = View.GONE
                if (task.getTaskIsFinishedBoolean()) {
                    nextDate.setText(R.string.next_finished)
                } else if (task.taskNextDate != "Never" && task.taskNextDate != null) {
                    // nextDays must be non-null whenever a next date exists; for example, -2 marks
                    // the task overdue in the overdue colour.
                    if (task.nextDays!! < 0) {
                        nextDate.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.overdue
                            )
                        )
                    }
                    nextDate.text = task.nextDaysText
                    nextDate.visibility = View.VISIBLE
                }

                val timeInSeconds = task.timeSeconds
                // Both conditions are needed, so zero or negative seconds hide the note even with
                // showTimerNotes on.
                if (showTimerNotes && timeInSeconds > 0) {
                    averageTime!!.text = task.timeString
                    averageTime.visibility = View.VISIBLE
                } else {
                    averageTime!!.visibility = View.GONE
                }

                if (task.timeOfDay != null && task.timeOfDay!!.isNotEmpty()) {
                    // For "E" this builds the time_of_day_colon string, a space, then the evening
                    // string.
                    val timeLabel = context.getString(R.string.time_of_day_colon) + " " + getTimeOfDayDisplay(task.timeOfDay!!)
                    timeOfDayView!!.text = timeLabel
                    timeOfDayView.visibility = View.VISIBLE
                } else {
                    timeOfDayView!!.visibility = View.GONE
                }

                itemView.setOnClickListener {
                    // Reads the position at click time rather than the bound one, since items may
                    // have moved since bind; NO_POSITION, as during removal, is ignored.
                    val adapterPosition = bindingAdapterPosition
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        onTaskInteractionListener?.onTaskClick(getItem(adapterPosition))
                    }
                }

                itemView.setOnLongClickListener { clickedView ->
                    val adapterPosition = bindingAdapterPosition
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return@setOnLongClickListener false
                    }
                    // A missing listener yields false, so the long click is not consumed.
                    onTaskInteractionListener?.onTaskLongClick(clickedView, getItem(adapterPosition)) ?: false
                }
            }
        }
    }

    companion object {
        /**
         * Tag for logging colour strings that failed to parse.
         */
        private const val TAG = "CMH-AllTasksRecyclerAda"
        /**
         * Items match by id. Contents match when every displayed field, including category colour
         * and code, is equal, so only those changes rebind a row.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Task> = object : DiffUtil.ItemCallback<Task>() {
            override fun areItemsTheSame(oldItem: Task, newItem: Task): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Task, newItem: Task): Boolean {
                // Only these fields, the ones a row shows, count as a content change.
                return oldItem.id == newItem.id &&
                    oldItem.name == newItem.name &&
                    oldItem.lastDateSaving == newItem.lastDateSaving &&
                    oldItem.nextDateSaving == newItem.nextDateSaving &&
                    oldItem.finished == newItem.finished &&
                    oldItem.categoryId == newItem.categoryId &&
                    oldItem.averageTimeSeconds == newItem.averageTimeSeconds &&
                    oldItem.repeatText == newItem.repeatText &&
                    oldItem.repeatNumber == newItem.repeatNumber &&
                    oldItem.timeOfDay == newItem.timeOfDay &&
                    oldItem.category?.colourHexCode == newItem.category?.colourHexCode &&
                    oldItem.category?.code == newItem.category?.code
            }
        }
    }
}
