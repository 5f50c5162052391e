/*
 * Lets the user rank three sort criteria for the task list by dragging rows in a bottom sheet, and
 * saves the order as one integer preference named SORTING. onViewCreated reads the stored value,
 * turns it into a mutable list of criteria for SortAdapter, and attaches an ItemTouchHelper. Its
 * onMove swaps entries in that shared list, and its clearView writes the new value back when a
 * drag ends. The host must implement Callbacks; the close button and cancelling the sheet both ask
 * it to refresh its task list. sortValueToOrder and orderToSortValue map the six orders of three
 * criteria to the numbers 1 to 6.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper as m0_2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as j_2

import androidx.core.view.WindowCompat

import java.util.Collections

import androidx.core.content.ContextCompat as a_2

class SortTasksSheet : j_2() {

    /**
     * The three rankable criteria; each carries the string resource shown on its row.
     */
    enum class Criterion(@StringRes val labelResId: Int) {
        CATEGORY(R.string.sort_category),
        TIME_OF_DAY(R.string.sort_time_of_day),
        TASK_NAME(R.string.sort_task_name)
    }

    private var mCallback: Callbacks? = null
    /**
     * Owns the list that the drag callback reorders and that clearView turns into the saved value.
     */
    private lateinit var adapter: SortAdapter
    /**
     * The adapter's drag lambda reads this field only when a drag handle is touched, and by then
     * onViewCreated has assigned it.
     */
    private lateinit var itemTouchHelper: m0_2

    interface Callbacks {
        fun updateTaskList()
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        try {
            mCallback = context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement SortTasksSheet.Callbacks")
        }
    }

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        // Cancelling also refreshes the host, because a drag may already have saved a new order.
        mCallback?.updateTaskList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Once the sheet is shown it is fully expanded, and skipCollapsed makes dragging it down
        // go straight to hidden instead of a collapsed height.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.zaltevik.cleanmyhouse.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior.skipCollapsed = true
            }
        }

        // In light mode the navigation bar becomes white with dark icons; in night mode the window
        // keeps its default colours.
        val uiMode = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
        val isDarkMode = uiMode == android.content.res.Configuration.UI_MODE_NIGHT_YES
        if (!isDarkMode) {
            dialog.window?.let { window ->
                window.navigationBarColor = a_2.getColor(requireContext(), R.color.white)
                val decorViewWrapper = window.decorView
                // WindowCompat picks the controller for the API level.
                val controller = WindowCompat.getInsetsController(window, decorViewWrapper)
                controller.isAppearanceLightNavigationBars = true
            }
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_sort_tasks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_sort_items)
        // A missing preference defaults to 1, the CATEGORY, TIME_OF_DAY, TASK_NAME order.
        val sortValue = UtilPreferenceService.getIntegerPreferences(requireContext(), "SORTING", 1)
        // The list is copied into a mutable list because drags swap its entries in place.
        val items = sortValueToOrder(sortValue).toMutableList()
        adapter = SortAdapter(items) { vh -> itemTouchHelper.startDrag(vh) }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            mCallback?.updateTaskList()
            dismiss()
        }

        // Only up and down drags are allowed; the swipe directions are 0, so swiping is disabled.
        itemTouchHelper = m0_2(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(rv: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // The helper calls onMove once for each row the dragged row passes. Example:
                // dragging row 0 to row 2 swaps (0,1) and then (1,2), turning [A,B,C] into
                // [B,C,A].
                val fromPos = source.adapterPosition
                val toPos = target.adapterPosition
                Collections.swap(adapter.items, fromPos, toPos)
                adapter.notifyItemMoved(fromPos, toPos)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // 2 is the drag state
                if (actionState == 2) {
                    // The lifted row is dimmed and slightly enlarged; clearView undoes both when
                    // it is dropped.
                    viewHolder?.itemView?.apply {
                        alpha = 0.85f
                        scaleX = 1.02f
                        scaleY = 1.02f
                    }
                }
            }

            override fun clearView(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(rv, viewHolder)
                viewHolder.itemView.apply {
                    alpha = 1.0f
                    scaleX = 1.0f
                    scaleY = 1.0f
                }
                // A full rebind renumbers the rank badges, because notifyItemMoved leaves the
                // moved rows showing their old numbers.
                adapter.notifyDataSetChanged()
                // If the fragment has no context anymore, the new order is not saved.
                val ctx = context ?: return
                // Example: [TIME_OF_DAY, TASK_NAME, CATEGORY] maps to 4.
                val newSortValue = orderToSortValue(adapter.items)
                UtilPreferenceService.setIntegerPreference(ctx, "SORTING", newSortValue)
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Values outside 1 to 6 fall back to the same order as 1.
     */
    private fun sortValueToOrder(sortValue: Int): List<Criterion> = when (sortValue) {
        1 -> listOf(Criterion.CATEGORY, Criterion.TIME_OF_DAY, Criterion.TASK_NAME)
        2 -> listOf(Criterion.CATEGORY, Criterion.TASK_NAME, Criterion.TIME_OF_DAY)
        3 -> listOf(Criterion.TIME_OF_DAY, Criterion.CATEGORY, Criterion.TASK_NAME)
        4 -> listOf(Criterion.TIME_OF_DAY, Criterion.TASK_NAME, Criterion.CATEGORY)
        5 -> listOf(Criterion.TASK_NAME, Criterion.CATEGORY, Criterion.TIME_OF_DAY)
        6 -> listOf(Criterion.TASK_NAME, Criterion.TIME_OF_DAY, Criterion.CATEGORY)
        else -> listOf(Criterion.CATEGORY, Criterion.TIME_OF_DAY, Criterion.TASK_NAME)
    }

    /**
     * Only the first two entries are checked, since the third is the one left over; the list needs
     * at least two entries, and a list matching no case gives 1.
     */
    private fun orderToSortValue(order: List<Criterion>): Int = when {
        order[0] == Criterion.CATEGORY && order[1] == Criterion.TIME_OF_DAY -> 1
        order[0] == Criterion.CATEGORY && order[1] == Criterion.TASK_NAME -> 2
        order[0] == Criterion.TIME_OF_DAY && order[1] == Criterion.CATEGORY -> 3
        order[0] == Criterion.TIME_OF_DAY && order[1] == Criterion.TASK_NAME -> 4
        order[0] == Criterion.TASK_NAME && order[1] == Criterion.CATEGORY -> 5
        order[0] == Criterion.TASK_NAME && order[1] == Criterion.TIME_OF_DAY -> 6
        else -> 1
    }

    /**
     * Inner class so that binding can use the fragment's getString; items is the same list the
     * touch callback swaps.
     */
    inner class SortAdapter(
        val items: MutableList<Criterion>,
        private val onDragStart: (RecyclerView.ViewHolder) -> Unit
    ) : RecyclerView.Adapter<SortAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val dragHandle: ImageView = view.findViewById(R.id.drag_handle)
            val rankNumber: TextView = view.findViewById(R.id.rank_number)
            val criterionName: TextView = view.findViewById(R.id.criterion_name)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_sort_item, parent, false)
            return ViewHolder(view)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val criterion = items[position]
            // The rank shown is position plus one, so the top row reads 1.
            holder.rankNumber.text = (position + 1).toString()
            holder.criterionName.text = getString(criterion.labelResId)

            // The badge background is cast to GradientDrawable, so setColor tints the badge shape
            // with the theme's accent colour.
            val drawable = holder.rankNumber.background as GradientDrawable
            val typedValue = TypedValue()
            // theme colour attribute for the rank badge
            holder.itemView.context.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
            drawable.setColor(typedValue.data)

            // Pressing the handle starts a drag at once, without a long press; returning false
            // leaves the event to other handlers.
            holder.dragHandle.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    onDragStart(holder)
                }
                false
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        const val TAG = "SortTasksSheet"

        fun newInstance(): SortTasksSheet {
            return SortTasksSheet()
        }
    }
}
