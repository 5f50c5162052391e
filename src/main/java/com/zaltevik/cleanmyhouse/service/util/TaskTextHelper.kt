package com.zaltevik.cleanmyhouse.service.util

import android.content.Context
import com.zaltevik.cleanmyhouse.R

/**
 * Texts and settings derived from a task's repeat rule.
 */
object TaskTextHelper {

    /** "C" (from completion) or "S" (scheduled) as set for the frequency in the settings. */
    @JvmStatic
    fun getRepeatType(context: Context, repeatFrequency: String?): String =
        UtilPreferenceService.getRepeatTypePreference(context, repeatFrequency)

    /**
     * The repeat text shown for a task, e.g. "Every week" or "Every 3 months"; a repeat number of
     * 0 gives the no-repeat text. The date and the last flag are passed by every caller but do not
     * change the text.
     */
    @JvmStatic
    fun updateRepeatText(
        context: Context,
        repeatNumber: Int,
        repeatFrequency: String,
        date: String?,
        scheduled: Boolean,
    ): String {
        if (repeatNumber == 0) return context.getString(R.string.no_repeat_text)
        if (repeatNumber == 1) {
            val unit = when (repeatFrequency) {
                "W" -> R.string.week
                "M" -> R.string.month
                "Y" -> R.string.year
                else -> R.string.day
            }
            return context.getString(R.string.every) + " " + context.getString(unit)
        }
        val text = when (repeatFrequency) {
            "W" -> R.string.every_xxx_weeks
            "M" -> R.string.every_xxx_months
            "Y" -> R.string.every_xxx_years
            else -> R.string.every_xxx_days
        }
        return context.getString(text).replace("xxx", repeatNumber.toString())
    }
}
