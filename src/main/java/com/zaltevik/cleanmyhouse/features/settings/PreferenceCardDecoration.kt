/*
 * Draws grouped card backgrounds behind preference rows in a RecyclerView backed by a
 * PreferenceGroupAdapter. getItemOffsets insets every row horizontally and adds space below the
 * last row of each group. onDraw then paints each non-category row, choosing its shape from
 * isFirstInGroup and isLastInGroup, so the rows between category headers form one rounded card
 * with dividers between them. A group is bounded by PreferenceCategory items or by either end of
 * the adapter. With any other adapter type, both overrides return without doing anything.
 */
package com.zaltevik.cleanmyhouse.features.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaltevik.cleanmyhouse.R

internal class PreferenceCardDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = ContextCompat.getColor(context, R.color.row_surface)
        this.style = Paint.Style.FILL
    }

    private val dividerPaint = Paint().apply {
        this.color = ContextCompat.getColor(context, R.color.row_divider)
        this.style = Paint.Style.FILL
    }

    /**
     * These sizes are dp values converted to pixels. At density 2.0 the radius is 32px, the margin
     * 24px and the divider 2px; the margin is truncated to Int because Rect offsets are integers.
     */
    private val cornerRadius = 16 * context.resources.displayMetrics.density
    private val horizontalMargin = (12 * context.resources.displayMetrics.density).toInt()
    private val dividerHeight = 1 * context.resources.displayMetrics.density

    private fun isFirstInGroup(position: Int, adapter: PreferenceGroupAdapter): Boolean {
        if (position == 0) return true
        // A row directly after a category header starts a new group, while a row after an ordinary
        // preference continues the current one.
        return adapter.getItem(position - 1) is PreferenceCategory
    }

    private fun isLastInGroup(position: Int, adapter: PreferenceGroupAdapter): Boolean {
        // The final position closes its group, so getItem(position + 1) is only reached when a
        // next item exists.
        if (position >= adapter.itemCount - 1) return true
        return adapter.getItem(position + 1) is PreferenceCategory
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // -1 is RecyclerView.NO_POSITION, which views without a bound adapter position return;
        // they get no offsets.
        if (position == -1) return

        val adapter = parent.adapter as? PreferenceGroupAdapter ?: return
        val preference = adapter.getItem(position)

        if (preference is PreferenceCategory) {
            // Category header: add horizontal margins only
            outRect.left = horizontalMargin
            outRect.right = horizontalMargin
        } else {
            outRect.left = horizontalMargin
            outRect.right = horizontalMargin
            if (isLastInGroup(position, adapter)) {
                // A 4dp gap below each group's last row separates the card from the next header,
                // for example 8px at density 2.0.
                outRect.bottom = (4 * view.context.resources.displayMetrics.density).toInt()
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? PreferenceGroupAdapter ?: return

        // Only attached children are visited, but first and last are judged from adapter
        // neighbours, so a group that is partly scrolled off keeps its true shape.
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position == -1) continue

            val preference = adapter.getItem(position)

            // Skip category headers — they draw themselves
            if (preference is PreferenceCategory) continue

            val isFirst = isFirstInGroup(position, adapter)
            val isLast = isLastInGroup(position, adapter)

            val left = horizontalMargin.toFloat()
            val right = parent.width.toFloat() - horizontalMargin
            // Adding translationY keeps the background under the row while item animations move
            // it.
            val top = view.top.toFloat() + view.translationY
            val bottom = view.bottom.toFloat() + view.translationY

            val rect = RectF(left, top, right, bottom)

            when {
                // A group with a single row gets a fully rounded card.
                isFirst && isLast -> {
                    c.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                }
                isFirst -> {
                    drawTopRounded(c, rect)
                    // The divider is drawn inside the row's bottom edge; the last row gets none,
                    // so the card's rounded bottom stays unbroken.
                    c.drawRect(left, bottom - dividerHeight, right, bottom, dividerPaint)
                }
                isLast -> {
                    drawBottomRounded(c, rect)
                }
                else -> {
                    c.drawRect(rect, paint)
                    c.drawRect(left, bottom - dividerHeight, right, bottom, dividerPaint)
                }
            }
        }
    }

    private fun drawTopRounded(canvas: Canvas, rect: RectF) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        // Filling the lower cornerRadius band with a plain rectangle squares off the bottom
        // corners, so only the top corners stay round and the row joins the row below.
        canvas.drawRect(rect.left, rect.bottom - cornerRadius, rect.right, rect.bottom, paint)
    }

    private fun drawBottomRounded(canvas: Canvas, rect: RectF) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        // This mirrors drawTopRounded and squares the top corners, so the last row joins the row
        // above it.
        canvas.drawRect(rect.left, rect.top, rect.right, rect.top + cornerRadius, paint)
    }
}
