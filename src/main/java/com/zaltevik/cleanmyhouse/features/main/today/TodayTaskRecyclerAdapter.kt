/*
 * Shows today's tasks as a RecyclerView list of section headers followed by task rows, each row
 * rounded to look like part of a grouped card. The owner submits a flat list of TodayListItem
 * values and DIFF_CALLBACK decides which rows are rebound. Each bind derives the row's texts from
 * a TaskScheduleCategoryView built from the task. The public flags and selectedTaskIds are read
 * during binding, so changing them takes effect only when rows are rebound.
 * refreshSectionBackgrounds sends a payload that redraws only the row shapes and dividers.
 */
package com.zaltevik.cleanmyhouse.features.main.today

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
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskScheduleCategoryView
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

/**
 * today turns on the one-tap circle and hides a due-in-zero-days label. previous hides the last
 * and next date lines and turns off the circle tap. Only today is a var, so only it can be changed
 * after construction.
 */
class TodayTaskRecyclerAdapter(
    private val context: Context,
    var today: Boolean,
    private val previous: Boolean
) : ListAdapter<TodayListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * These flags are plain fields with no setter logic, so after changing one the owner has to
     * notify the adapter for visible rows to show it.
     */
    var showTimerNotes: Boolean = false
    var showLastDate: Boolean = false
    var showCompleted: Boolean = false
    var oneTapCompleteEnabled: Boolean = false
    var multiSelectActive: Boolean = false
    var hideHeaders: Boolean = false

    /**
     * Holds task ids, not positions, so a selection stays on its task when rows move. Changes here
     * are not part of the diff and do not notify the adapter by themselves.
     */
    val selectedTaskIds: MutableSet<Int> = mutableSetOf()

    /**
     * Read once at construction, so a later change of header colour needs a new adapter.
     */
    private val headerFont: Int = MyApplication.getHeaderFontColour(context)

    var onTaskInteractionListener: OnTaskInteractionListener? = null
    var onCircleClickListener: OnCircleClickListener? = null

    interface OnTaskInteractionListener {
        fun onTaskClick(task: Task)
        fun onTaskLongClick(view: View, task: Task): Boolean
    }

    interface OnCircleClickListener {
        fun onCircleClick(task: Task, completedToday: Boolean)
    }

    companion object {
        private const val TAG = "CMH-TodayRecyclerAdapt"
        private const val TYPE_HEADER = 0
        private const val TYPE_ROW = 1

        /** Payload sent to task rows when only their position within the section changes
         *  (e.g. row becomes FIRST / MIDDLE / LAST). */
        private const val PAYLOAD_POSITION_CHANGED = "POSITION_CHANGED"

        /**
         * A header and a task row are never treated as the same item, so a position that changes
         * kind is removed and inserted rather than rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TodayListItem>() {
            // Headers are matched by headerType alone, so a header whose text or time changes is
            // treated as the same item with new contents.
            override fun areItemsTheSame(oldItem: TodayListItem, newItem: TodayListItem): Boolean {
                return when {
                    oldItem is TodayListItem.HeaderItem && newItem is TodayListItem.HeaderItem -> {
                        oldItem.headerType == newItem.headerType
                    }
                    oldItem is TodayListItem.TaskItem && newItem is TodayListItem.TaskItem -> {
                        oldItem.stableId == newItem.stableId
                    }
                    else -> false
                }
            }

            // For task rows, only the fields listed here and sectionType count. A change to any
            // other task field, or to the selection, does not rebind the row.
            override fun areContentsTheSame(oldItem: TodayListItem, newItem: TodayListItem): Boolean {
                return when {
                    oldItem is TodayListItem.HeaderItem && newItem is TodayListItem.HeaderItem -> {
                        oldItem == newItem
                    }
                    oldItem is TodayListItem.TaskItem && newItem is TodayListItem.TaskItem -> {
                        oldItem.task.id == newItem.task.id &&
                                oldItem.task.name == newItem.task.name &&
                                oldItem.task.lastDateSaving == newItem.task.lastDateSaving &&
                                oldItem.task.nextDateSaving == newItem.task.nextDateSaving &&
                                oldItem.task.finished == newItem.task.finished &&
                                oldItem.task.categoryId == newItem.task.categoryId &&
                                oldItem.task.averageTimeSeconds == newItem.task.averageTimeSeconds &&
                                oldItem.task.repeatText == newItem.task.repeatText &&
                                oldItem.task.repeatNumber == newItem.task.repeatNumber &&
                                oldItem.task.timeOfDay == newItem.task.timeOfDay &&
                                oldItem.task.category?.colourHexCode == newItem.task.category?.colourHexCode &&
                                oldItem.task.category?.code == newItem.task.category?.code &&
                                oldItem.sectionType == newItem.sectionType
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Returns drawable resource for section background based on position.
     */
    private fun getRowBackground(position: Int, isSelected: Boolean): Int {
        // Example: for the list [Header, Task, Task, Header, Task], position 1 is first, 2 is last
        // and 4 is both, giving top, bottom and single shapes.
        val isFirst = isFirstInSection(position)
        val isLast = isLastInSection(position)

        return if (isSelected) {
            when {
                isFirst && isLast -> R.drawable.bg_row_single_selected
                isFirst -> R.drawable.bg_row_top_selected
                isLast -> R.drawable.bg_row_bottom_selected
                else -> R.drawable.bg_row_middle_selected
            }
        } else {
            when {
                isFirst && isLast -> R.drawable.bg_row_single
                isFirst -> R.drawable.bg_row_top
                isLast -> R.drawable.bg_row_bottom
                else -> R.drawable.bg_row_middle
            }
        }
    }

    private fun getTimeOfDayDisplay(timeOfDayAbbr: String): String {
        // The match is exact, so a lowercase or unknown value falls through to the anytime label.
        return when (timeOfDayAbbr) {
            "M" -> context.getString(R.string.morning)
            "A" -> context.getString(R.string.afternoon)
            "E" -> context.getString(R.string.evening)
            else -> context.getString(R.string.anytime)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so every TodayListItem must be one of these two kinds.
        return when (getItem(position)) {
            is TodayListItem.HeaderItem -> TYPE_HEADER
            is TodayListItem.TaskItem -> TYPE_ROW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Any view type other than TYPE_ROW gets the header layout.
        return when (viewType) {
            TYPE_ROW -> TaskViewHolder(inflater.inflate(R.layout.row_task_all, parent, false))
            else -> HeaderViewHolder(inflater.inflate(R.layout.row_header, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType having chosen the matching holder for this position.
        when (val item = getItem(position)) {
            is TodayListItem.TaskItem -> (holder as TaskViewHolder).bind(item, position)
            is TodayListItem.HeaderItem -> (holder as HeaderViewHolder).bind(item)
        }
    }

    /**
     * Views are looked up once per holder. Later ones are used with !!, so a layout missing them
     * throws during bind.
     */
    inner class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val layout: View? = view.findViewById(R.id.row_task_all)
        private val circleFrame: View? = view.findViewById(R.id.circle_frame)
        private val circle: TextView? = view.findViewById(R.id.circle)
        private val name: TextView? = view.findViewById(R.id.task_name)
        private val frequency: TextView? = view.findViewById(R.id.task_frequency)
        private val lastDate: TextView? = view.findViewById(R.id.task_last)
        private val nextDate: TextView? = view.findViewById(R.id.task_next)
        private val averageTime: TextView? = view.findViewById(R.id.task_time)
        private val timeOfDayView: TextView? = view.findViewById(R.id.task_time_of_day)
        private val divider: View? = view.findViewById(R.id.row_divider)

        /**
         * The position comes from onBindViewHolder and sets the row shape. The click listeners
         * instead read bindingAdapterPosition when tapped, so they act on whatever item is at that
         * position then.
         */
        fun bind(item: TodayListItem.TaskItem, position: Int) {
            val task = item.task

            val taskCategory = task.category
            val taskSchedule = TaskScheduleCategoryView(
                task.id,
                task.name,
                if (task.isFinished()) 1 else 0,
                task.nextDateSaving,
                task.lastDateSaving,
                taskCategory?.colourHexCode,
                taskCategory?.code,
                task.repeatNumber ?: 0,
                task.repeatText,
                task.averageTimeSeconds,
                task.timeOfDay,
                context
            )

            // Passes the section name into the schedule view.
            taskSchedule.header = item.sectionType

            // A layout without a task name view returns here, leaving every other view and the
            // click listeners as the recycled holder last set them.
            if (name == null) return
            name.text = taskSchedule.taskName
            val background = circle!!.background as GradientDrawable

            // A colour string that is missing or cannot be parsed becomes null and later gives the
            // green circle with "?".
            val dayNumberBgColor: Int? = taskSchedule.categoryColourHexCode?.let { hexCode ->
                try { Color.parseColor(hexCode) }
                catch (e: NullPointerException) { Log.e(TAG, "CMH-TodayRecyclerAdapt", e); null }
                catch (e: IllegalArgumentException) { Log.e(TAG, "CMH-TodayRecyclerAdapt", e); null }
            }
            if (dayNumberBgColor != null) {
                // Only these exact lowercase strings, white and fully transparent, get the normal
                // text colour. Any other colour gets a text colour from UtilStaticService based on
                // the background.
                if (taskSchedule.categoryColourHexCode == "#ffffffff"
                    || taskSchedule.categoryColourHexCode == "#00000000") {
                    circle.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                } else {
                    circle.setTextColor(UtilStaticService.getCircleTextColor(dayNumberBgColor))
                }
                background.setColor(dayNumberBgColor)
                circle.text = taskSchedule.categoryCode
            } else {
                background.setColor(ContextCompat.getColor(context, R.color.green))
                circle.text = "?"
            }

            val isSelected = selectedTaskIds.contains(task.id)

            // Apply section-aware background
            val bgRes = getRowBackground(position, isSelected)
            layout?.setBackgroundResource(bgRes)

            // Show divider unless this is the last row in section
            divider?.visibility = if (isLastInSection(position)) View.GONE else View.VISIBLE

            // Handle circle content
            if (isSelected) {
                circle.text = "✓"
                circle.setTextColor(ContextCompat.getColor(context, R.color.white))
                background.setColor(ContextCompat.getColor(context, R.color.action_mode))
            } else if (dayNumberBgColor != null) {
                circle.text = taskSchedule.categoryCode
                background.setColor(dayNumberBgColor)
            } else {
                circle.text = "?"
            }

            frequency!!.visibility = View.VISIBLE
            frequency.text = taskSchedule.scheduleRepeatText

            // In previous mode or with showLastDate off, the last date line is hidden whatever the
            // data says.
            if (previous || !showLastDate) {
                lastDate!!.visibility = View.GONE
            } else {
                lastDate!!.setTextColor(ContextCompat.getColor(context, R.color.font_subtext))
                lastDate.text = taskSchedule.lastDaysText
                lastDate.visibility = View.VISIBLE

                // A task done today in the completed section would repeat "0 days", so the line is
                // hidden there.
                if (taskSchedule.lastDays != null && taskSchedule.lastDays == 0
                    && item.sectionType == "COMPLETED TODAY") {
                    lastDate.visibility = View.GONE
                }
            }

            // This runs after the selection pass, so a task completed today shows a tick even when
            // it is not selected.
            if (taskSchedule.lastDays != null && taskSchedule.lastDays == 0
                && item.sectionType == "COMPLETED TODAY") {
                circle.text = "✓"
            }

            // The circle tap is wired only for the live today view. The flags are checked at tap
            // time, so turning on multi-select blocks completion without a rebind.
            if (today && !previous) {
                circleFrame?.setOnClickListener {
                    val clickedPosition = bindingAdapterPosition
                    if (clickedPosition != RecyclerView.NO_POSITION) {
                        val clickedItem = getItem(clickedPosition) as? TodayListItem.TaskItem
                        if (clickedItem != null) {
                            val clickedTask = clickedItem.task
                            // Tells the listener whether the tap should undo or mark completion,
                            // judged by the row's section at tap time.
                            val completedToday = clickedItem.sectionType == "COMPLETED TODAY"
                            if (oneTapCompleteEnabled && !multiSelectActive) {
                                onCircleClickListener?.onCircleClick(clickedTask, completedToday)
                            }
                        }
                    }
                }
            } else {
                // Clears any listener kept from an earlier bind. isClickable is set after, because
                // setting a listener makes a view clickable.
                circleFrame?.setOnClickListener(null)
                circleFrame?.isClickable = false
            }

            if (previous) {
                nextDate!!.visibility = View.GONE
            } else {
                nextDate!!.setTextColor(ContextCompat.getColor(context, R.color.font_subtext))
                // The line starts hidden and is shown only by the branches below, so a recycled
                // row never keeps an old label.
                nextDate.visibility = View.GONE

                if (taskSchedule.getTaskIsFinishedBoolean()) {
                    nextDate.setText(R.string.next_finished)
                    nextDate.visibility = View.VISIBLE
                } else {
                    val nextDateValue = taskSchedule.taskNextDate
                    // A next date that is present and is not "Never" is expected to come with a
                    // non-null nextDays, which the !! below requires.
                    if (nextDateValue != null && nextDateValue.isNotEmpty() && !nextDateValue.equals("Never")) {
                        val nextDays = taskSchedule.nextDays!!.toLong()
                        nextDate.visibility = View.VISIBLE
                        // Example: nextDays 0 hides the label on today's list, while -2 keeps it
                        // visible in the overdue colour.
                        if (nextDays == 0L) {
                            if (today) {
                                nextDate.visibility = View.GONE
                            }
                        } else if (nextDays < 0) {
                            nextDate.setTextColor(ContextCompat.getColor(context, R.color.overdue))
                        }
                        nextDate.text = taskSchedule.nextDaysText
                    }
                }
            }

            val timeSeconds = taskSchedule.timeSeconds
            // A zero or negative average time hides the label even when timer notes are on.
            if (showTimerNotes && timeSeconds > 0) {
                averageTime!!.text = taskSchedule.timeString
                averageTime.visibility = View.VISIBLE
            } else {
                averageTime!!.visibility = View.GONE
            }

            if (taskSchedule.timeOfDay != null && taskSchedule.timeOfDay!!.isNotEmpty()) {
                // For example "M" becomes the time-of-day prefix followed by the morning string.
                val timeOfDayLabel = "${context.getString(R.string.time_of_day_colon)} ${getTimeOfDayDisplay(taskSchedule.timeOfDay!!)}"
                timeOfDayView!!.text = timeOfDayLabel
                timeOfDayView.visibility = View.VISIBLE
            } else {
                timeOfDayView!!.visibility = View.GONE
            }

            // Both row listeners are set on every bind and look up the item at tap time, so a row
            // moved by a diff reports its current task.
            itemView.setOnClickListener {
                val clickedPosition = bindingAdapterPosition
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    val clickedItem = getItem(clickedPosition) as? TodayListItem.TaskItem
                    if (clickedItem != null) {
                        onTaskInteractionListener?.onTaskClick(clickedItem.task)
                    }
                }
            }
            itemView.setOnLongClickListener { clickedView ->
                val clickedPosition = bindingAdapterPosition
                if (clickedPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                val clickedItem = getItem(clickedPosition) as? TodayListItem.TaskItem
                    ?: return@setOnLongClickListener false
                // Returns false, so the long press is not consumed, when no listener is set.
                onTaskInteractionListener?.onTaskLongClick(clickedView, clickedItem.task) ?: false
            }
        }

        /** Re-applies the section background and divider to this item. Called on POSITION_CHANGED payload. */
        fun updateSectionBackground(position: Int) {
            // Used by the payload path in place of bind. The circle tick is not redrawn here, so a
            // change of selection alone shows only in the background.
            val item = getItem(position) as? TodayListItem.TaskItem
            val isSelected = item?.task?.id?.let { selectedTaskIds.contains(it) } ?: false
            layout?.setBackgroundResource(getRowBackground(position, isSelected))
            divider?.visibility = if (isLastInSection(position)) View.GONE else View.VISIBLE
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val header: TextView? = view.findViewById(R.id.task_header)
        private val totalTime: TextView? = view.findViewById(R.id.total_time)

        fun bind(item: TodayListItem.HeaderItem) {
            // A header layout without the title view is left unbound.
            if (header == null) return
            header.text = item.headerText
            if (item.headerType == "OVERDUE") {
                header.setTextColor(ContextCompat.getColor(context, R.color.overdue))
            } else {
                header.setTextColor(headerFont)
            }

            // A null time text, or one containing "NO TIME", hides the total time.
            if (item.timeText != null && !item.timeText.contains("NO TIME")) {
                totalTime!!.text = item.timeText
                totalTime.setTextColor(
                    if (item.headerType == "OVERDUE") ContextCompat.getColor(context, R.color.overdue)
                    else headerFont
                )
                totalTime.visibility = View.VISIBLE
            } else {
                totalTime!!.visibility = View.GONE
            }
        }
    }

    /** Returns true if there are no task-items before this one in the same section. */
    private fun isFirstInSection(position: Int): Boolean {
        // Assumes every section starts with a header, so only position 0 can begin one without a
        // header before it.
        if (position == 0) return true
        return getItem(position - 1) is TodayListItem.HeaderItem
    }

    /** Returns true if there are no task-items after this one in the same section. */
    private fun isLastInSection(position: Int): Boolean {
        // The last item overall always closes its section, which also keeps position + 1 within
        // range.
        if (position >= itemCount - 1) return true
        return getItem(position + 1) is TodayListItem.HeaderItem
    }

    /**
     * Asks every row to re-apply its section background and divider without a full rebind.
     */
    fun refreshSectionBackgrounds() {
        // Covers every position, headers included. Headers ignore the payload and get a full bind
        // through the fallback below.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_POSITION_CHANGED)
    }

    /**
     * Used after inserts or removals change which rows are first or last in a section, without
     * rebinding their contents.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only task holders take the short path. Any other payload, or none, goes to super, which
        // calls the full onBindViewHolder.
        if (payloads.contains(PAYLOAD_POSITION_CHANGED) && holder is TaskViewHolder) {
            holder.updateSectionBackground(position)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }
}
