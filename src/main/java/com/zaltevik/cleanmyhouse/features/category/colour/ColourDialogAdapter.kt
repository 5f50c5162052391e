/*
 * Supplies the grid of colour swatches, one for each entry of COLOURS. Each swatch is a circular
 * TextView whose GradientDrawable background is tinted with the parsed colour string. A row is
 * inflated once and then reused through a ViewHolder kept in the view's tag. The White and
 * Transparent entries also get a text code so they can still be told apart.
 */
package com.zaltevik.cleanmyhouse.features.category.colour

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
import com.zaltevik.cleanmyhouse.data.model.Colours.COLOURS
import com.zaltevik.cleanmyhouse.data.model.Colours.Colour

class ColourDialogAdapter(private val context: Context)
    : ArrayAdapter<Colour>(context, R.layout.fragment_colour, COLOURS) {

    private val colours: List<Colour> = COLOURS
    private val resource: Int = R.layout.fragment_colour
    private val tag = "CMH-ColourDialogAdapter"

    override fun getItem(i: Int): Colour {
        return colours[i]
    }

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView

        // This fresh holder is kept only when a new row is inflated; for a recycled row it is
        // replaced by the holder stored in the tag.
        var holder = ViewHolder()

        if (view == null) {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            view = inflater.inflate(resource, null)
            if (view != null) {
                holder.circle = view.findViewById(R.id.circle_colour_value)
                view.tag = holder
            }
        } else {
            holder = view.tag as ViewHolder
        }

        val colour = getItem(i)

        // The circle's background has to be a GradientDrawable, or this cast throws.
        val background = holder.circle!!.background as GradientDrawable
        var col: Int? = null
        // If a colour string cannot be parsed, the error is logged and the swatch's tint and text
        // are left as they were.
        try {
            col = Color.parseColor(colour.colour)
        } catch (e: IllegalArgumentException) {
            Log.e(tag, tag, e)
        }

        if (col != null) {
            background.setColor(col)
            // The text is cleared first because rows are reused, and only White and Transparent
            // set a label.
            holder.circle!!.text = ""
            if (colour.name == "White") {
                holder.circle!!.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                holder.circle!!.text = context.getString(R.string.white_code)
            }
            if (colour.name == "Transparent") {
                holder.circle!!.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                holder.circle!!.text = context.getString(R.string.transparent_code)
            }
        }

        return view!!
    }

    class ViewHolder {
        var circle: TextView? = null
    }
}
