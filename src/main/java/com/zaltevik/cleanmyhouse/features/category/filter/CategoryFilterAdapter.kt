/*
 * Adapter that shows categories as filter rows, each with a coloured circle holding the code, the
 * name and a checkbox. Row views are recycled through convertView, so getView resets the circle
 * colour, text colour, checked state and click listener on every bind. Ticking a checkbox writes
 * the selection into the Category object of the passed-in list and reports it through Callback.
 */
package com.zaltevik.cleanmyhouse.features.category.filter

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

class CategoryFilterAdapter(
    private val mContext: Context,
    private val categories: MutableList<Category>,
    val mCallback: Callback
) : BaseAdapter() {
    interface Callback {
        fun updateTaskList()

        fun onCategoryToggled(category: Category)
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItem(position: Int): Category {
        return categories[position]
    }

    /**
     * Uses the category id as the row id, so ids follow the categories rather than their
     * positions.
     */
    override fun getItemId(position: Int): Long {
        return categories[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val category: Category? // individual item
        if (convertView == null) {
            convertView =
                LayoutInflater.from(mContext).inflate(R.layout.row_category_filter, parent, false)
        }

        val circleText: TextView = convertView!!.findViewById(R.id.circle)
        val title: TextView = convertView.findViewById(R.id.category_name)
        val checkBox: CheckBox = convertView.findViewById(R.id.checkbox_filter)

        category = categories[position]
        // Every row sets its own text, colours and click listener, including a row whose name is
        // null.
        if (category != null) {
            circleText.text = category.code
            title.text = category.name

            // re-using the drawable, so we have to reset the color each time
            val drawable = circleText.background
            // Assumes the row layout gives the circle a GradientDrawable background; any other
            // background type makes this cast throw.
            val circleDrawable = drawable as GradientDrawable
            var colourInt: Int? = null
            try {
                if (category.colourHexCode != null) {
                    // parseColor throws IllegalArgumentException on a malformed string. The error
                    // is logged and the circle is shown without a colour.
                    colourInt = Color.parseColor(category.colourHexCode!!)
                }
            } catch (iae: IllegalArgumentException) {
                Log.e(tag, category.colourHexCode!!)
                Log.e(tag, tag, iae)
            }
            // For example, "#FF0000" parses to red: the circle is filled red and its text colour
            // comes from getCircleTextColor. A null or unparsable code gives a transparent circle
            // with text coloured like the title.
            if (colourInt != null) {
                circleText.setTextColor(UtilStaticService.getCircleTextColor(colourInt))
                circleDrawable.setColor(colourInt)
            } else {
                circleText.setTextColor(title.textColors)
                circleDrawable.setColor(Color.TRANSPARENT)
            }

            // Reads isChecked after the click has toggled it, so the new state is the one stored
            // and reported.
            checkBox.setOnClickListener {
                category.setSelected(checkBox.isChecked)
                mCallback.onCategoryToggled(category)
            }
            // setChecked does not fire the click listener, so restoring the state on a recycled
            // row does not call the callback.
            checkBox.setChecked(category.selectedBoolean)
        }

        return convertView
    }

    companion object {
        /**
         * 23 characters, which fits the tag-length limit that older Android versions place on log
         * tags.
         */
        private const val tag = "CMH-CategoryFilterAdapt"
    }
}
