/*
 * Shows a fixed list of categories as rows, each with the category's code in a coloured circle and
 * its name beside it. Each bind restyles the row (hidden drag handle, tighter padding and margin),
 * fills the circle from the category's hex colour, and picks a contrasting text colour through
 * UtilStaticService. A row tap passes the category's id to the callback given at construction. The
 * list is held by reference, so changes to it show only after the owner notifies the adapter.
 */
package com.zaltevik.cleanmyhouse.features.category.chooser

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

/**
 * [RecyclerView.Adapter] that displays a list of [Category] items.
 *
 */
internal class CategoryCursorAdapter(
    private val context: Context,
    private val categories: List<Category>,
    private val onCategoryClick: (Int) -> Unit,
) : RecyclerView.Adapter<CategoryCursorAdapter.ViewHolder>() {

    /**
     * Converted once from screen density, with the fraction truncated; at density 2.75 this gives
     * 22 px here and 11 px below.
     */
    private val dp8 = (8 * context.resources.displayMetrics.density).toInt()
    private val dp4 = (4 * context.resources.displayMetrics.density).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The handle may be missing from the layout, hence the safe call; when present it is
        // hidden in every row.
        holder.dragHandle?.visibility = View.GONE
        val group = holder.itemView as? ViewGroup
        // Only the root's first child gets the 8dp vertical padding, and its horizontal padding is
        // kept.
        group?.getChildAt(0)?.let { child ->
            child.setPadding(
                child.paddingLeft, dp8,
                child.paddingRight, dp8
            )
        }
        (group?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = dp4

        val category = categories[position]
        // Every row sets its own text, colours and click listener, including a row whose name is
        // null.
        holder.circle.text = category.code
        holder.name.text = category.name
        // The background is cast to GradientDrawable so its fill can be set per row below.
        val shapeDrawable = holder.circle.background as GradientDrawable

        var colour: Int? = null
        // A missing or unparseable hex code leaves colour null, and the circle is shown
        // without a colour.
        try {
            val colourHexCode = category.colourHexCode
            if (colourHexCode != null) {
                colour = Color.parseColor(colourHexCode)
            }
        } catch (iae: IllegalArgumentException) {
            // The bad code is logged before the exception; `!!` holds because parseColor only runs
            // with a non-null code.
            Log.e(tag, category.colourHexCode!!)
            Log.e(tag, tag, iae)
        }
        if (colour != null) {
            val contrastColour = UtilStaticService.getCircleTextColor(colour)
            holder.circle.setTextColor(contrastColour)
            shapeDrawable.setColor(colour)
        } else {
            // With no colour, the circle text takes the name's colours so it stays readable on a
            // transparent circle.
            holder.circle.setTextColor(holder.name.textColors)
            shapeDrawable.setColor(Color.TRANSPARENT)
        }
        // The listener captures this row's category id, and a recycled holder gets a new one on
        // rebind.
        holder.itemView
            .setOnClickListener { onCategoryClick(category.id) }
    }

    override fun getItemCount(): Int = categories.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val circle: TextView = view.findViewById(R.id.circle)
        val name: TextView = view.findViewById(R.id.category_name)
        val dragHandle: View? = view.findViewById(R.id.drag_handle)
    }

    companion object {
        private const val tag = "CMH-CategoryArrayAdapt"
    }
}
