/*
 * Shows categories in a RecyclerView and lets them be reordered by drag. A touch on a row's handle
 * asks the listener to start the drag. The touch helper then moves rows through onItemMove, which
 * shifts the held list one slot at a time. At the drop it calls clearView, which writes new sort
 * orders and reports each changed category. The list is held here but can be refilled through
 * setCategories, also from within the listener's change handling.
 */
package com.zaltevik.cleanmyhouse.features.category.list

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.features.category.list.ui.ItemTouchHelperAdapter
import com.zaltevik.cleanmyhouse.features.category.list.ui.ItemTouchHelperViewHolder
import com.zaltevik.cleanmyhouse.features.category.list.ui.OnStartDragListener
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import java.util.Collections

/**
 * Rows of the category list. A row is dragged by its handle; when the drag ends every category
 * whose position changed gets that position as its sort order and is reported as changed.
 */
class CategoryRecyclerAdapter(
    private val categories: MutableList<Category>,
    private val layoutRes: Int,
    private val mListener: Callbacks,
) : RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder>(), ItemTouchHelperAdapter {

    interface Callbacks : OnStartDragListener {
        fun onCategoryChanged(category: Category)

        fun onCategorySelected(category: Category)
    }

    /**
     * Replaces the whole list and redraws every row, since old and new lists are not compared.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCategories(list: List<Category>) {
        // Copied first, because the list passed in may be the one held here.
        val copy = ArrayList(list)
        categories.clear()
        categories.addAll(copy)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler captures this category, not the position, so a later move does not
        // change which category it reports.
        val category = categories[position]
        holder.circle.text = category.code
        holder.name.text = category.name
        var colour: Int? = null
        try {
            if (category.colourHexCode != null) colour = Color.parseColor(category.colourHexCode)
        } catch (iae: IllegalArgumentException) {
            Log.e(TAG, TAG, iae)
        }
        // A category with a valid colour gets this holder's own circle copy tinted with that
        // colour; otherwise the layout's default circle and text colours are restored, undoing
        // what a recycled holder last showed.
        if (colour != null) {
            holder.circle.setTextColor(UtilStaticService.getCircleTextColor(colour))
            holder.circle.background = holder.colouredCircleBackground
            (holder.circle.background as GradientDrawable).setColor(colour)
        } else {
            holder.circle.setTextColor(holder.defaultCircleTextColors)
            holder.circle.background = holder.defaultCircleBackground
        }
        holder.itemView.setOnClickListener { mListener.onCategorySelected(category) }
        // Only a press on the handle starts the drag; returning false lets the touch carry on to
        // other handlers.
        holder.dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                mListener.onStartDrag(holder)
            }
            false
        }
    }

    override fun getItemCount(): Int = categories.size

    /**
     * Adjacent swaps move one item and shift those in between by one; e.g. [A,B,C,D] moved from 0
     * to 2 swaps (0,1) then (1,2), giving [B,C,A,D].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(categories, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(categories, i, i - 1)
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Removes the row without reporting it to the listener or renumbering sort orders.
     */
    override fun onItemDismiss(position: Int) {
        categories.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * E.g. when [A,B,C] with sort orders 0,1,2 becomes [B,A,C], B gets 0 and A gets 1 and both are
     * reported; C keeps 2 and is not reported.
     */
    override fun clearView() {
        // A copy is walked, since each reported change may refill the shared list.
        ArrayList(categories).forEachIndexed { index, category ->
            if (category.sortOrder != index) {
                category.sortOrder = index
                mListener.onCategoryChanged(category)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), ItemTouchHelperViewHolder {
        val circle: TextView = view.findViewById(R.id.circle)
        val name: TextView = view.findViewById(R.id.category_name)
        val dragHandle: View = view.findViewById(R.id.drag_handle)
        /**
         * Read when the holder is created, before any bind changes them, so later binds can
         * restore the layout's own look.
         */
        val defaultCircleTextColors: ColorStateList = circle.textColors
        val defaultCircleBackground: Drawable? = circle.background
        /** This row's own copy of the circle, coloured per category; the layout's default stays as it is. */
        val colouredCircleBackground: Drawable? = defaultCircleBackground?.constantState?.newDrawable()?.mutate()

        /**
         * Greys the row while it is dragged; onItemClear puts back a transparent background.
         */
        override fun onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY)
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    companion object {
        private const val TAG = "CMH-CategoryRecyclerAdapt"
    }
}
