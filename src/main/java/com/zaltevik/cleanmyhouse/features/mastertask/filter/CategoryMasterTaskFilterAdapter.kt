/*
 * Binds each Category to a filter row with a coloured code circle, a name and a checkbox. It reads
 * the caller's list directly, so that list's owner must call notifyDataSetChanged after changing
 * it. A checkbox click first writes the new state into the Category and then hands that Category
 * to the Callback, which persists the change.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.filter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

class CategoryMasterTaskFilterAdapter(
    private val mContext: Context,
    private val categories: List<Category>,
    val mCallback: Callback
) : BaseAdapter() {

    interface Callback {
        fun onCategoryToggled(category: Category)
    }

    companion object {
        private const val tag = "CMH-CategoryFilterAdapt"
    }

    override fun getCount(): Int = categories.size

    /**
     * The category's id is used as the stable row id, so two categories with the same id get the
     * same row id.
     */
    override fun getItemId(position: Int): Long = categories[position].id.toLong()

    override fun getView(position: Int, convertView: View?, container: ViewGroup): View {
        // A recycled row is reused when given; otherwise one is inflated without attaching it,
        // because the ListView attaches the row itself.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.row_category_filter, container, false)

        val colourCircle = view.findViewById<TextView>(R.id.circle)
        val categoryName = view.findViewById<TextView>(R.id.category_name)
        val checkBox = view.findViewById<CheckBox>(R.id.checkbox_filter)
        val category = categories[position]
        if (category.name != null) {
            colourCircle.text = category.code
            categoryName.text = category.name

            // The circle's background must be a GradientDrawable, or this cast throws
            // ClassCastException.
            val circle = colourCircle.background as GradientDrawable

            var colour: Int? = null
            // Color.parseColor throws IllegalArgumentException for an unparsable string, so a bad
            // hex value is logged and the row still renders.
            try {
                colour = category.colourHexCode?.let { Color.parseColor(it) }

            } catch (e: IllegalArgumentException) {
                Log.e(tag, category.colourHexCode!!)
                Log.e(tag, tag, e)
            }

            // Only a successfully parsed colour changes the text and fill colours; a null or
            // invalid hex leaves the circle's current colours unchanged.
            colour?.let {
                colourCircle.setTextColor(UtilStaticService.getCircleTextColor(it))

                circle.setColor(it)
            }

            // By the time the click listener runs, the checkbox has already toggled, so isChecked
            // holds the new state.
            checkBox.setOnClickListener {
                category.setMasterListSelected(checkBox.isChecked)
                mCallback.onCategoryToggled(category)
            }

            // Setting isChecked in code does not fire an OnClickListener, so binding a row never
            // reports a toggle.
            checkBox.isChecked = category.masterListSelectedBoolean
        }
        return view
    }

    override fun getItem(position: Int): Category {
        return categories[position]
    }
}
