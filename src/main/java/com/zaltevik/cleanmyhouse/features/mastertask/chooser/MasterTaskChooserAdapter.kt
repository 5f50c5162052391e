/*
 * Shows master tasks grouped under collapsible headers in a RecyclerView and lets the user tick
 * tasks one at a time, per group, or all at once. The groups given to submitGroups hold all
 * selection state in each task's isSelected flag. displayItems is a flat list of headers, each
 * followed by its task rows, built from those groups and from each header's expansion flag. Every
 * position the RecyclerView reports indexes into displayItems, so it is rebuilt or patched in
 * place whenever the groups or the expansion change. Each change is followed by an adapter notify
 * and then onSelectionChanged or onExpandChanged.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.model.MasterTaskGroup

/**
 * onSelectionChanged runs after every selection change from rows, group checkboxes, selectAll and
 * clearAll; onExpandChanged runs after any expand or collapse and does nothing by default.
 */
class MasterTaskChooserAdapter(
    private val onSelectionChanged: () -> Unit,
    private val onExpandChanged: () -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TASK = 1
    }

    // A Header is followed directly by its group's TaskItems only while isExpanded is true; the
    // flag is mutable so rebuilds can read it back from the old headers.
    sealed class ChooserItem {
        data class Header(
            val group: MasterTaskGroup,
            var isExpanded: Boolean = true
        ) : ChooserItem()

        data class TaskItem(
            val task: MasterTask,
            val group: MasterTaskGroup
        ) : ChooserItem()
    }

    private val allGroups = mutableListOf<MasterTaskGroup>()
    private val displayItems = mutableListOf<ChooserItem>()
    // Stays false until the first submit that has at least one group; it decides whether a group
    // with no recorded expansion starts collapsed or expanded.
    private var initialLoadDone = false

    // ------------------------------------------------------------------ public

    fun submitGroups(groups: List<MasterTaskGroup>) {
        // The groups are replaced as a whole, but groups that are still present keep their
        // expansion because rebuildDisplayItems reads it from the old headers before clearing
        // them.
        allGroups.clear()
        allGroups.addAll(groups)
        rebuildDisplayItems()
        notifyDataSetChanged()
    }

    // Walks the groups and their tasks in order, so IDs come back grouped by group and in task
    // order; null task slots are skipped.
    fun getSelectedTaskIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        for (group in allGroups) {
            for (task in group.masterTasks) {
                if (task != null && task.isSelected) ids.add(task.id)
            }
        }
        return ids
    }

    fun getSelectedCount(): Int =
        allGroups.flatMap { it.masterTasks }.count { it != null && it.isSelected }

    fun clearAll() {
        for (group in allGroups) {
            for (task in group.masterTasks) {
                if (task != null) task.isSelected = false
            }
        }
        // A full refresh is used because every task checkbox and every header's count and checkbox
        // may change.
        notifyDataSetChanged()
        onSelectionChanged.invoke()
    }

    fun selectAll() {
        for (group in allGroups) {
            for (task in group.masterTasks) {
                if (task != null) task.isSelected = true
            }
        }
        notifyDataSetChanged()
        onSelectionChanged.invoke()
    }

    // Only headers are checked, so with no groups this returns false.
    fun isAnyExpanded(): Boolean =
        displayItems.filterIsInstance<ChooserItem.Header>().any { it.isExpanded }

    fun isAllExpanded(): Boolean {
        // An empty list gives false here rather than the true that all() would return on no
        // elements.
        val headers = displayItems.filterIsInstance<ChooserItem.Header>()
        return headers.isNotEmpty() && headers.all { it.isExpanded }
    }

    fun collapseAll() {
        // The flags are set on the current headers first so that rebuildDisplayItems reads them
        // into its map and adds or drops task rows to match.
        displayItems.filterIsInstance<ChooserItem.Header>().forEach { it.isExpanded = false }
        rebuildDisplayItems()
        notifyDataSetChanged()
        onExpandChanged.invoke()
    }

    fun expandAll() {
        displayItems.filterIsInstance<ChooserItem.Header>().forEach { it.isExpanded = true }
        rebuildDisplayItems()
        notifyDataSetChanged()
        onExpandChanged.invoke()
    }

    // ---------------------------------------------------------------- private

    private fun findHeader(group: MasterTaskGroup): ChooserItem.Header? =
        displayItems.filterIsInstance<ChooserItem.Header>().firstOrNull { it.group === group }

    private fun rebuildDisplayItems() {
        // Preserve expansion state per group
        val expansionMap = mutableMapOf<MasterTaskGroup, Boolean>()
        for (item in displayItems) {
            if (item is ChooserItem.Header) {
                expansionMap[item.group] = item.isExpanded
            }
        }

        displayItems.clear()
        for (group in allGroups) {
            // New groups on initial load start collapsed; after that they expand by default
            val expanded = expansionMap[group] ?: initialLoadDone
            displayItems.add(ChooserItem.Header(group, expanded))
            if (expanded) {
                for (task in group.masterTasks) {
                    if (task != null) displayItems.add(ChooserItem.TaskItem(task, group))
                }
            }
        }
        if (!initialLoadDone && allGroups.isNotEmpty()) initialLoadDone = true
    }

    private fun getHeaderText(group: MasterTaskGroup): String {
        val name = group.groupHeader ?: ""
        val selected = group.masterTasks.count { it?.isSelected == true }
        val total = group.masterTasks.size
        // For a group named Kitchen with 5 task slots, 2 of them selected, this gives "Kitchen
        // (2/5)"; the total is the list size with null slots included.
        return "$name ($selected/$total)"
    }

    // Returns false for an empty group and whenever any slot is null or unselected, so the header
    // checkbox shows unchecked in those cases.
    private fun isGroupFullySelected(group: MasterTaskGroup): Boolean =
        group.masterTasks.isNotEmpty() && group.masterTasks.all { it?.isSelected == true }

    private fun toggleGroup(position: Int) {
        // Returns quietly if the position does not hold a header.
        val header = displayItems[position] as? ChooserItem.Header ?: return
        val group = header.group

        if (header.isExpanded) {
            header.isExpanded = false
            // Remove all task items that follow until the next Header
            var removeCount = 0
            // Counting stops at the next Header or at the end of the list, so only this group's
            // rows are removed. Example: a header at 3 with 4 tasks shown removes positions 4 to
            // 7.
            var checkPos = position + 1
            while (checkPos < displayItems.size && displayItems[checkPos] is ChooserItem.TaskItem) {
                removeCount++
                checkPos++
            }
            if (removeCount > 0) {
                displayItems.subList(position + 1, position + 1 + removeCount).clear()
                notifyItemRangeRemoved(position + 1, removeCount)
            }
        } else {
            header.isExpanded = true
            val newItems = group.masterTasks
                .filterNotNull()
                .map { ChooserItem.TaskItem(it, group) }
            // Rows are inserted right after the header. Both this path and rebuildDisplayItems
            // skip null tasks, so the counts agree with the removal path.
            displayItems.addAll(position + 1, newItems)
            notifyItemRangeInserted(position + 1, newItems.size)
        }
        // Rebinds the header so its arrow icon matches the new state.
        notifyItemChanged(position)
        onExpandChanged.invoke()
    }

    private fun toggleGroupSelection(group: MasterTaskGroup, isSelected: Boolean) {
        for (task in group.masterTasks) {
            if (task != null) task.isSelected = isSelected
        }
        // A full refresh updates both the visible task checkboxes and the header's count.
        notifyDataSetChanged()
        onSelectionChanged.invoke()
    }

    // --------------------------------------------------------------- adapter

    override fun getItemViewType(position: Int): Int = when (displayItems[position]) {
        is ChooserItem.Header -> TYPE_HEADER
        is ChooserItem.TaskItem -> TYPE_TASK
    }

    override fun getItemCount(): Int = displayItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.row_master_task_chooser_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.row_master_task_chooser_item, parent, false)
            TaskViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts depend on getItemViewType and onCreateViewHolder mapping Header to
        // HeaderViewHolder and TaskItem to TaskViewHolder.
        when (val item = displayItems[position]) {
            is ChooserItem.Header -> (holder as HeaderViewHolder).bind(item)
            is ChooserItem.TaskItem -> (holder as TaskViewHolder).bind(item)
        }
    }

    // -------------------------------------------------------------- holders

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val headerText: TextView = view.findViewById(R.id.header_text)
        private val expandIcon: ImageView = view.findViewById(R.id.expand_icon)
        private val headerCheckbox: CheckBox = view.findViewById(R.id.header_checkbox)

        init {
            // Click on the whole row (except checkbox) to toggle expand/collapse
            view.setOnClickListener {
                // The position is read at click time because rows shift after expand or collapse;
                // NO_POSITION means the row is being removed, so the click is ignored.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) toggleGroup(pos)
            }

            // Checkbox listener added ONCE here, not in bind()
            headerCheckbox.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val header = displayItems[pos] as? ChooserItem.Header
                    if (header != null) {
                        // A CheckBox flips its checked state before its click listener runs, so
                        // isChecked here is the new value, and it is applied to every task in the
                        // group.
                        toggleGroupSelection(header.group, headerCheckbox.isChecked)
                    }
                }
            }
        }

        fun bind(item: ChooserItem.Header) {
            headerText.text = getHeaderText(item.group)
            headerText.setTextColor(ContextCompat.getColor(headerText.context, R.color.primary))
            expandIcon.setImageResource(
                if (item.isExpanded) R.drawable.ic_arrow_up_black_24dp
                else R.drawable.ic_arrow_down_black_24dp
            )
            expandIcon.setColorFilter(
                ContextCompat.getColor(expandIcon.context, R.color.primary)
            )
            // Set checked state without triggering the listener
            headerCheckbox.setOnCheckedChangeListener(null)
            headerCheckbox.isChecked = isGroupFullySelected(item.group)
        }
    }

    inner class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val checkbox: CheckBox = view.findViewById(R.id.checkbox_task)
        private val taskText: TextView = view.findViewById(R.id.task_text)

        init {
            // Click anywhere on the row to toggle the checkbox
            view.setOnClickListener {
                // Flipping the checkbox fires the change listener set in bind, so a tap on the row
                // and a tap on the checkbox take the same path.
                checkbox.isChecked = !checkbox.isChecked
            }
        }

        fun bind(item: ChooserItem.TaskItem) {
            // Clear old listener first so setting the state does not trigger it
            checkbox.setOnCheckedChangeListener(null)
            taskText.text = item.task.name
            checkbox.isChecked = item.task.isSelected

            // The lambda captures this item and is replaced on every bind, so a recycled holder
            // never writes to the task it showed before.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                item.task.isSelected = isChecked
                // Update the parent header text to reflect new selection count
                updateHeaderForGroup(item.group)
                onSelectionChanged.invoke()
            }
        }

        private fun updateHeaderForGroup(group: MasterTaskGroup) {
            // Finds the group's header by identity with a linear scan; notifyItemChanged rebinds
            // it, which refreshes its count and its group checkbox.
            for (i in 0 until displayItems.size) {
                val item = displayItems[i]
                if (item is ChooserItem.Header && item.group === group) {
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }
}
