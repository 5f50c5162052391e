/*
 * Supplies the rows of the home-screen task widget's list. `onDataSetChanged` calls `getData`,
 * which fills the shared `tasks` list and the `showLastDate` flag. `getCount`, `getItemId` and
 * `getViewAt` then read that state by position. Each row gets a click fill-in intent with the task
 * id, a category label tinted from the category colour, cleaned-up repeat text, the task name and,
 * when enabled, the last-done text, which turns red when the task is overdue. Database reads run
 * on the IO dispatcher, but `runBlocking` holds the calling thread until they finish.
 */
package com.zaltevik.cleanmyhouse.features.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.TaskScheduleCategoryWidgetView
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class WidgetDataProvider(private val mContext: Context) : RemoteViewsService.RemoteViewsFactory {
    private val tag = "CMH"

    /**
     * The database handle and both repositories are created once, when the factory is constructed,
     * and every `getData` call reuses them.
     */
    private val db = AppDatabase.getInstance(mContext)
    private val taskRepo = TaskRepository(db.taskDao(), db.categoryDao())
    private val categoryRepo = CategoryRepository(db.categoryDao())

    /**
     * These are the rows from the latest `getData`, and every position-based method indexes into
     * this list. The list is emptied when loading fails and in `onDestroy`.
     */
    private var tasks: ArrayList<TaskScheduleCategoryWidgetView> = ArrayList()
    private var showLastDate: Boolean = false
    
    /**
     * Strips the "Repeat:" prefix with or without a trailing space and the word "Every ", then
     * maps a bare "month" or "year" to "Monthly" or "Yearly". For example, "Repeat: Every month"
     * becomes "month" and then "Monthly", while "Repeat: Every 2 weeks" becomes "2 weeks". A null
     * input throws `NullPointerException`.
     */
    private fun fixRepeatText(s: String?): String {
        var ss = s!!
        ss = ss.replace("Repeat: ", "").replace("Repeat:", "").replace("Every ", "")
        if (ss == "month") ss = "Monthly"
        if (ss == "year") ss = "Yearly"
        return ss
    }

    /**
     * Joins code and name as "code - name" when both are present, otherwise returns whichever one
     * is non-null, or null when both are null. For example, ("K", "Kitchen") gives "K - Kitchen"
     * and (null, "Kitchen") gives "Kitchen".
     */
    private fun getCategoryName(scheduleCategoryCode: String?, scheduleCategoryName: String?): String? {
        var completeCategoryName: String? = scheduleCategoryCode
        if (scheduleCategoryCode != null && scheduleCategoryName != null) completeCategoryName = scheduleCategoryCode + " - "
        if (scheduleCategoryName != null) completeCategoryName = if (completeCategoryName != null) completeCategoryName + scheduleCategoryName else scheduleCategoryName
        return completeCategoryName
    }

    private fun getData() {
        // Clearing the calling identity makes the database and preference reads run as this app
        // rather than as the host process that asked for the refresh. The `finally` block restores
        // the identity even when loading throws.
        val ident = Binder.clearCallingIdentity()
        try {
            tasks.clear()
            // `today` must be fetched first because it is passed into the widget query.
            // `runBlocking` makes sure the list is complete before `getData` returns.
            val today = runBlocking(Dispatchers.IO) { taskRepo.getTodayWhere(mContext, false, categoryRepo) }
            tasks.addAll(runBlocking(Dispatchers.IO) { taskRepo.getTaskScheduleCategoriesWidgetView(mContext, today, null) })
            // When the user has never set this preference, the last-done text is shown.
            showLastDate = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_show_last_date", true)
        } catch (e1: Exception) {
            // On any failure the list is emptied, so the widget shows no rows instead of a partial
            // list.
            tasks.clear()
            Log.e(tag, tag, e1)
        } finally {
            Binder.restoreCallingIdentity(ident)
        }
    }

    override fun getCount(): Int {
        // Gives the same result as `tasks.size`; an empty list yields 0.
        return if (tasks.isEmpty()) 0 else tasks.size
    }

    override fun getItemId(i: Int): Long {
        try {
            // A position past the end returns -1 instead of throwing.
            if (i < tasks.size) {
                val task = tasks[i]
                return task.taskId.toLong()
            }
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }

        return -1L
    }

    override fun getLoadingView(): RemoteViews? {
        // Returning null lets the host use its default loading view.
        return null
    }

    override fun getViewAt(i: Int): RemoteViews {
        val row = RemoteViews(mContext.packageName, R.layout.row_task_widget)
        // A position outside the list gets the empty layout instead of an index exception.
        if (i < 0 || i >= tasks.size) {
            return RemoteViews(mContext.packageName, R.layout.widget_empty)
        }
        try {
            val task = tasks[i]
            val extras = Bundle()
            // The host merges this fill-in intent into the row template set in `WidgetProvider`,
            // so a tap opens `WidgetContextMenuActivity` with this task id.
            extras.putInt(WidgetProvider.DATA_ROW_POSITION, task.taskId)
            val fillInIntent = Intent()
            fillInIntent.putExtras(extras)
            row.setOnClickFillInIntent(R.id.widget_row, fillInIntent)

            var color: Int? = null
            try {
                val colourHex = task.categoryColourHexCode
                // Opaque white and fully transparent colours are swapped for `primary_text`. An
                // unparseable hex throws `IllegalArgumentException`, which leaves `color` null so
                // the label keeps the layout's colour.
                color = if (colourHex == "#ffffffff" || colourHex == "#00000000") {
                    ContextCompat.getColor(mContext, R.color.primary_text)
                } else if (colourHex != null) {
                    Color.parseColor(colourHex)
                } else {
                    null
                }
            } catch (e: IllegalArgumentException) {
                Log.e(tag, tag, e)
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }

            if (color != null) {
                row.setTextColor(R.id.category_name, lightenForWidget(color))
            }

            val category = getCategoryName(task.categoryCode, task.categoryName)
            if (category != null) {
                row.setTextViewText(R.id.category_name, category)
            }

            row.setViewVisibility(R.id.category_name, View.VISIBLE)

            val repeat = fixRepeatText(task.scheduleRepeatText)
            // A repeat text equal to the `no_repeat_text` string hides the frequency view
            // entirely.
            if (repeat == mContext.getString(R.string.no_repeat_text)) {
                row.setViewVisibility(R.id.task_frequency, View.GONE)
            } else {
                row.setTextViewText(R.id.task_frequency, repeat)
                row.setViewVisibility(R.id.task_frequency, View.VISIBLE)
            }
            row.setTextViewText(R.id.task_name, task.taskName)

            val lastDate = task.taskLastDate
            // The last-done text appears only when the preference is on and the task has been done
            // at least once.
            if (showLastDate && lastDate != "Never") {
                row.setTextViewText(R.id.task_last, task.lastDaysText)
                row.setViewVisibility(R.id.task_last, View.VISIBLE)
                val nextDate = task.taskNextDate
                if (nextDate == null || nextDate.isEmpty() || nextDate == "Never") {
                    row.setTextColor(R.id.task_last, ContextCompat.getColor(mContext, R.color.font_widget_text))
                } else {
                    // A null `nextDays` counts as 0, which is not overdue. A negative value such
                    // as -3 turns the text red.
                    val diffDays = (task.nextDays?.toLong() ?: 0L)
                    if (diffDays < 0) {
                        row.setTextColor(R.id.task_last, ContextCompat.getColor(mContext, R.color.red))
                    } else {
                        row.setTextColor(R.id.task_last, ContextCompat.getColor(mContext, R.color.font_widget_text))
                    }
                }
            } else {
                row.setViewVisibility(R.id.task_last, View.GONE)
            }
        } catch (e: Exception) {
            // After any error while filling the row, the list is reloaded and the partly filled
            // row is still returned.
            getData()
            Log.e(tag, tag, e)
        }
        return row
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun onCreate() {
        // No action needed
    }

    override fun onDataSetChanged() {
        // The host calls this before it asks for counts and views, so the reload happens here.
        getData()
    }

    override fun onDestroy() {
        tasks.clear()
    }

    // Scales dark colours up to a minimum luminance so they stay readable on the widget
    @ColorInt
    private fun lightenForWidget(@ColorInt colorInt: Int): Int {
        val alpha = Color.alpha(colorInt)
        var red = Color.red(colorInt).toDouble()
        var green = Color.green(colorInt).toDouble()
        var blue = Color.blue(colorInt).toDouble()
        // This weights the 0–255 channels with the Rec. 709 luma coefficients.
        val luminance = 0.2126 * red + 0.7152 * green + 0.0722 * blue
        val targetLuminance = 120.0
        
        if (luminance < targetLuminance) {
            // All three channels are scaled by the same factor. A luminance below 1 is treated as
            // 1 to avoid dividing by zero, so pure black stays black. For example, (40,40,40) has
            // luminance 40, giving a factor of 3 and the result (120,120,120).
            val factor = targetLuminance / when {
                luminance < 1.0 -> 1.0 
                else -> luminance
            }
            // The 255 cap means a bright channel can clip. For example, (200,0,0) has luminance
            // 42.5 and a factor of 2.82, so red is capped at 255 and the final luminance is only
            // about 54.
            red = (red * factor).coerceAtMost(255.0)
            green = (green * factor).coerceAtMost(255.0)
            blue = (blue * factor).coerceAtMost(255.0)
        }

        // The original alpha is put back, and `toInt` drops the fractional part of each scaled
        // channel.
        return (alpha shl 24) or
               ((red.toInt() and 0xFF) shl 16) or
               ((green.toInt() and 0xFF) shl 8) or
               (blue.toInt() and 0xFF)
    }
}
