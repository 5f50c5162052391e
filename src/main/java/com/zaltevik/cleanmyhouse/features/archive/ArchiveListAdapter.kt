/*
 * Binds each finished task in the fragment's list to a row_task_all row through a view holder that
 * is reused with the row. getView wraps the task in a TaskScheduleCategoryView to get its display
 * texts. It then fills or hides each field and picks the row background and category circle from
 * the row's place in the list and whether its position is selected. The fragment changes the
 * selection through the add, remove and reset methods and must have the list redrawn afterwards,
 * since none of them notifies the adapter.
 */
package com.zaltevik.cleanmyhouse.features.archive

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskScheduleCategoryView
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import java.util.TreeSet

/**
 * Rows of finished tasks. The list is the fragment's own, refilled in place, so
 * notifyDataSetChanged is enough after a reload. Selected rows are kept by position while the
 * multi-select mode is open.
 */
class ArchiveListAdapter(
    private val context: Context,
    tasks: ArrayList<Task>
) : ArrayAdapter<Task>(context, R.layout.row_task_all, tasks) {
    /**
     * Holds list positions, not task ids, so a position stays marked until it is removed or the
     * set is reset, whatever task later sits there.
     */
    private val selectedTasks: TreeSet<Int> = TreeSet()
    private val tag = "CMH-ArchiveListAdapter"

    fun addTaskSelectedItem(item: Int) {
        selectedTasks.add(item)
    }

    fun removeTaskSelectedItem(item: Int) {
        selectedTasks.remove(item)
    }

    fun resetTaskSelected() {
        selectedTasks.clear()
    }

    /**
     * Rounded ends go on the first and last rows only; e.g. with count 3, position 0 gets the top
     * shape, 1 the middle and 2 the bottom, while a lone row (count 1) is both first and last and
     * gets the single shape.
     */
    private fun getRowBackground(position: Int, isSelected: Boolean): Int {
        val isFirst = position == 0
        val isLast = position >= count - 1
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

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_task_all, parent, false)
        // The holder is created once per inflated view and kept in its tag, so recycled views skip
        // the findViewById lookups.
        val holder = v.tag as? ViewHolder ?: ViewHolder(v).also { v.tag = it }
        // With no item at this position the view is returned without being bound.
        val taskData = getItem(position) ?: return v
        val category = taskData.category
        // Wraps the task so its display texts, such as the last-done text, come from
        // TaskScheduleCategoryView; a null repeat number is passed as 0.
        val task = TaskScheduleCategoryView(
            taskData.id,
            taskData.name,
            1,
            taskData.nextDateSaving,
            taskData.lastDateSaving,
            category?.colourHexCode,
            category?.code,
            taskData.repeatNumber ?: 0,
            taskData.repeatText,
            taskData.averageTimeSeconds,
            taskData.timeOfDay,
            context
        )

        holder.name?.text = task.taskName
        holder.frequency?.text = task.scheduleRepeatText
        holder.frequency?.visibility = if (task.scheduleRepeatText.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (task.taskLastDate != "Never") {
            holder.lastDate?.text = task.lastDaysText
            holder.lastDate?.visibility = View.VISIBLE
        } else {
            holder.lastDate?.visibility = View.GONE
        }
        // Every archived row shows the finished label in the next-date slot and hides the time,
        // time-of-day and completion fields that this row layout also has.
        holder.nextDate?.setText(R.string.next_finished)
        holder.nextDate?.visibility = View.VISIBLE
        holder.averageTime?.visibility = View.GONE
        holder.timeOfDay?.visibility = View.GONE
        holder.completion?.visibility = View.GONE

        val isSelected = selectedTasks.contains(position)
        holder.layout?.setBackgroundResource(getRowBackground(position, isSelected))
        holder.divider?.visibility = if (position >= count - 1) View.GONE else View.VISIBLE

        val circle = holder.circle ?: return v
        // mutate gives this view its own drawable state, so setting the colour does not recolour
        // other views built from the same resource.
        val circleBackground = circle.background.mutate() as GradientDrawable
        var colorInt: Int? = null
        // A missing or unparsable colour leaves colorInt null, and the circle falls back to "?" on
        // green.
        try {
            if (task.categoryColourHexCode != null) colorInt = Color.parseColor(task.categoryColourHexCode)
        } catch (e: IllegalArgumentException) {
            Log.e(tag, tag, e)
        }
        // A selected row shows a tick on the action-mode colour whatever its category; otherwise
        // the category code is shown on the category's colour.
        if (isSelected) {
            circle.text = "\u2713"
            circle.setTextColor(ContextCompat.getColor(context, R.color.white))
            circleBackground.setColor(ContextCompat.getColor(context, R.color.action_mode))
        } else if (colorInt != null) {
            circle.text = task.categoryCode
            circle.setTextColor(UtilStaticService.getCircleTextColor(colorInt))
            circleBackground.setColor(colorInt)
        } else {
            circle.text = "?"
            circleBackground.setColor(ContextCompat.getColor(context, R.color.green))
        }
        return v
    }

    private class ViewHolder(view: View) {
        val layout: View? = view.findViewById(R.id.row_task_all)
        val circle: TextView? = view.findViewById(R.id.circle)
        val name: TextView? = view.findViewById(R.id.task_name)
        val frequency: TextView? = view.findViewById(R.id.task_frequency)
        val lastDate: TextView? = view.findViewById(R.id.task_last)
        val nextDate: TextView? = view.findViewById(R.id.task_next)
        val completion: TextView? = view.findViewById(R.id.task_completion)
        val averageTime: TextView? = view.findViewById(R.id.task_time)
        val timeOfDay: TextView? = view.findViewById(R.id.task_time_of_day)
        val divider: View? = view.findViewById(R.id.row_divider)
    }
}
