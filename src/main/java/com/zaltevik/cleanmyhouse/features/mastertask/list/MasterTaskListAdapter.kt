/*
 * Binds a ListView of master tasks in which some positions are section headers and the rest are
 * task rows, each kind drawn with its own layout. Callers mark header positions with
 * addSectionHeaderItem and selected rows with addTaskSelectedItem. Both sets hold adapter
 * positions, so they must be cleared with resetSectionHeader and resetTaskSelected and rebuilt
 * whenever the list contents change. getView reads those sets to pick rounded backgrounds,
 * dividers and the selection checkmark, while collapsedCategories and onHeaderClick drive each
 * header's arrow and click.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.service.util.TaskTextHelper
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import java.util.Locale
import java.util.TreeSet

/**
 * items is force-unwrapped, so a null list throws NullPointerException at construction.
 */
class MasterTaskListAdapter(
    private val context: Context,
    resource: Int,
    items: List<MasterTask>?
) : ArrayAdapter<MasterTask?>(context, resource, items!!) {
    /**
     * Adapter positions of selected rows; as a TreeSet, adding an already selected position
     * changes nothing.
     */
    private val selectedTasks: TreeSet<Int> = TreeSet()
    private val utilDateService: UtilDateService = UtilDateService()
    /**
     * Adapter positions drawn as headers; getItemViewType, isEnabled and the section edge checks
     * all read this set.
     */
    private val sectionHeader: TreeSet<Int> = TreeSet()
    /**
     * Matched against each header's raw heading, not the upper-cased text shown, and read only in
     * getView, so headers need redrawing after it changes.
     */
    var collapsedCategories: Set<String> = emptySet()
    private val tag = "CMH-MasterTaskListAdapt"

    var hideHeaders = false
    /**
     * Receives the header's heading, or an empty string when heading is null.
     */
    var onHeaderClick: ((String) -> Unit)? = null

    /**
     * Chooses one of eight drawables from the selection flag and the row's place in its section.
     * Example with headers at {0, 4} and count 8: position 1 is top, 2 middle, 3 bottom because 4
     * is a header, and 7 bottom because it is the final position.
     */
    private fun getRowBackground(position: Int, isSelected: Boolean): Int {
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

    private fun isFirstInSection(position: Int): Boolean {
        // A task is first in section if the previous position is a header, or it's position 0
        return position == 0 || sectionHeader.contains(position - 1)
    }

    private fun isLastInSection(position: Int): Boolean {
        // A task is last in section if the next position is a header or end of list
        return position >= count - 1 || sectionHeader.contains(position + 1)
    }

    fun addSectionHeaderItem(item: Int) {
        sectionHeader.add(item)
    }

    fun addTaskSelectedItem(item: Int) {
        selectedTasks.add(item)
    }

    /**
     * A position is a header only through membership in sectionHeader, never through anything in
     * the MasterTask itself.
     */
    override fun getItemViewType(position: Int): Int {
        return if (sectionHeader.contains(position)) TYPE_HEADER else TYPE_ROW
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Returning false stops ListView from treating header positions as clickable items.
     */
    override fun isEnabled(position: Int): Boolean {
        return !sectionHeader.contains(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val type = getItemViewType(position)
        var v = convertView
        var holder: ViewHolder? = null

        if (v != null) {
            // Every view inflated below gets a ViewHolder tag, so this cast holds for views this
            // adapter created.
            holder = v.tag as ViewHolder
            // Only a recycled row view is reused; everything else is inflated again
            if ((type == TYPE_HEADER && holder.header == null) || holder.header != null) {
                v = null
            }
        }

        if (v == null) {
            val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            v = if (type == TYPE_ROW) {
                vi.inflate(R.layout.row_task_master_task, parent, false)
            } else {
                vi.inflate(R.layout.row_header_collapsible, parent, false)
            }
            if (v != null) {
                holder = ViewHolder(v)
                v.tag = holder
            }
        }

        // One MasterTask type serves both kinds: headers read heading, rows read name, category
        // and repeat fields.
        val c = getItem(position)
        if (type == TYPE_HEADER) {
            if (holder?.header != null && c != null) {
                holder.header!!.text = c.heading?.uppercase(Locale.getDefault()) ?: ""
                val category = c.heading ?: ""
                
                // Update expand icon
                if (holder.expandIcon != null) {
                    // A collapsed category shows the up arrow, an expanded one the down arrow,
                    // tinted with the primary colour either way.
                    val isCollapsed = collapsedCategories.contains(category)
                    holder.expandIcon.setImageResource(
                        if (isCollapsed) R.drawable.ic_arrow_up_black_24dp else R.drawable.ic_arrow_down_black_24dp
                    )
                    holder.expandIcon.setColorFilter(
                        ContextCompat.getColor(holder.expandIcon.context, R.color.primary)
                    )
                }
                
                // Set click listener
                holder.headerLayout?.setOnClickListener { onHeaderClick?.invoke(category) }
            }
        } else if (v != null) {
            // Row binding is skipped when the row has no task_name view or the task has no name;
            // past this check repeatFrequency must be non-null or the !! throws.
            if (holder!!.name != null && c?.name != null) {
                holder.name!!.text = c.name
                val bgShape = holder.circle!!.background as GradientDrawable
                // An unparsable colour hex code is logged and treated like a missing category, so
                // the circle falls back to green below.
                val color = if (c.category != null) {
                    try {
                        c.category!!.colourHexCode?.let { Color.parseColor(it) }
                    } catch (e: IllegalArgumentException) {
                        Log.e(tag, tag, e)
                        null
                    }
                } else {
                    null
                }

                val frequency = TaskTextHelper.updateRepeatText(
                    context, c.repeatNumber, c.repeatFrequency!!, utilDateService.getCurrentDate(), false
                )
                holder.frequency!!.text = frequency

                // Deleted tasks stay listed but are labelled hidden in the overdue colour.
                if (c.isDeleted) {
                    holder.status!!.text = context.getString(R.string.status_hidden)
                    holder.status.setTextColor(ContextCompat.getColor(context, R.color.overdue))
                } else {
                    holder.status!!.text = context.getString(R.string.status_show)
                    holder.status.setTextColor(ContextCompat.getColor(context, R.color.font_subtext))
                }

                val isTaskSelected = selectedTasks.contains(position)
                
                // Apply grouped row background
                holder.layout?.setBackgroundResource(getRowBackground(position, isTaskSelected))
                
                // Show divider except for last item in group
                holder.divider?.visibility = if (isLastInSection(position)) View.GONE else View.VISIBLE
                
                // A selected row replaces the category badge with a white checkmark on the
                // action-mode colour.
                if (isTaskSelected) {
                    holder.circle.text = "\u2713" // Checkmark
                    holder.circle.setTextColor(ContextCompat.getColor(context, R.color.white))
                    bgShape.setColor(ContextCompat.getColor(context, R.color.action_mode))
                } else {
                    if (c.category != null && color != null) {
                        holder.circle.setTextColor(
                            UtilStaticService.getCircleTextColor(color)
                        )
                    }
                    // color is set only when c.category is non-null, so category is present on
                    // this branch; without a colour the circle shows the first character of
                    // categoryName.
                    if (color != null) {
                        bgShape.setColor(color)
                        holder.circle.text = c.category!!.code
                    } else {
                        bgShape.setColor(ContextCompat.getColor(context, R.color.green))
                        holder.circle.text = c.categoryName?.substring(0, 1) ?: ""
                    }
                }
            }
        }
        // inflate returns a View, so v is set on every path that reaches here.
        return v!!
    }

    /**
     * Every lookup is nullable because one holder serves both layouts; a non-null header is what
     * marks a view as a header view in getView.
     */
    class ViewHolder(view: View) {
        val layout: View? = view.findViewById(R.id.row_task_master_task)
        val circle: TextView? = view.findViewById(R.id.circle)
        val name: TextView? = view.findViewById(R.id.task_name)
        val frequency: TextView? = view.findViewById(R.id.task_frequency)
        val status: TextView? = view.findViewById(R.id.task_status)
        val headerLayout: View? = view.findViewById(R.id.header_layout)
        val header: TextView? = view.findViewById(R.id.task_header)
        val divider: View? = view.findViewById(R.id.row_divider)
        val expandIcon: ImageView? = view.findViewById(R.id.expand_icon)
    }

    fun removeTaskSelectedItem(selectedTask: Int) {
        selectedTasks.remove(selectedTask)
    }

    /**
     * Call before re-adding headers for a new list, or old positions keep drawing as headers.
     */
    fun resetSectionHeader() {
        sectionHeader.clear()
    }

    fun resetTaskSelected() {
        selectedTasks.clear()
    }

    companion object {
        private const val TYPE_HEADER: Int = 0
        private const val TYPE_ROW: Int = 1
    }
}
