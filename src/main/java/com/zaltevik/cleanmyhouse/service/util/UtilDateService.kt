/*
 * Converts between "yyyy-MM-dd" date strings and Date or Calendar values, and works out day
 * differences, locale display strings and recurring schedule dates. Each parse uses a new
 * formatter from newDateFormat, and most methods log and swallow parse failures. When input is
 * null, or when parsing fails in some methods, the result falls back to the current date from
 * Calendar.getInstance. The scheduling methods build on getDayOfTheWeekInteger and dateAdd.
 * getNotificationTime and the companion's getReminderTime both read the "notifications_time"
 * preference as "HH:mm".
 */
package com.zaltevik.cleanmyhouse.service.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.zaltevik.cleanmyhouse.data.model.Reminder
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class UtilDateService  {

    private val tag = "UtilDateService"

    /**
     * Returns -1 when either date is missing; otherwise compares the two epoch-millisecond values
     * with the Long overload.
     */
    private fun daysDiff(date1:Date?, date2:Date?):Long {
        if(date1 == null || date2 == null) {
            return -1
        }
        return daysDiff(date1.time, date2.time)
    }

    @SuppressLint("SimpleDateFormat")
    private fun newDateFormat():DateFormat? {
        return SimpleDateFormat("yyyy-MM-dd")
    }

    /**
     * The result is date2 minus date1 in whole days, so going from the 1st to the 4th of a month
     * gives 3. A null input or a parse failure leaves the result at -1.
     */
    fun daysDiff(date1:String?, date2:String?):Int {
        var dateOne:Date? = null
        var dateTwo:Date?
        var retval:Long = -1
        try {
            if(date1 != null) {
                dateOne = newDateFormat()?.parse(date1)
            }
            dateTwo = if(date2 != null) newDateFormat()?.parse(date2) else null
            retval = daysDiff(dateOne, dateTwo)
        } catch(e: ParseException) {
            Log.e(tag, tag, e)
        } catch(e: IndexOutOfBoundsException) {
            Log.e(tag, tag, e)
        }
        // toInt narrows the Long, which holds any realistic day count.
        return retval.toInt()
    }

    /**
     * A null dateString adds numDays to today. A parse failure skips the add and returns today's
     * date. Calendar rolls into the next month, so adding 3 days to the 30th of a 31-day month
     * gives the 2nd.
     */
    fun dateAdd(dateString:String?, numDays:Int):String {
        val c = Calendar.getInstance()
        try {
            val date:Date? = if(dateString != null) newDateFormat()?.parse(dateString) else null
            if(date != null) {
                c.time = date
            }
            c.add(Calendar.DAY_OF_MONTH, numDays)
        } catch (e: ParseException) {
            Log.e(tag, tag, e)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, tag, e)
        }
        return newDateFormat()!!.format(c.time)
    }

    /**
     * Returns today minus date, so past dates are positive and future ones negative; a date two
     * days ahead yields -2.
     */
    fun daysFromToday(date:String?):Long {
        val today = Date()
        var newToday:Date? = null
        var newDue:Date? = null
        try {
            newDue = if(date != null) newDateFormat()?.parse(date) else null
            // Formatting and reparsing today drops the time of day, so both values are local
            // midnights and the difference is a whole number of days.
            newToday = newDateFormat()?.parse(newDateFormat()?.format(today))
        } catch (e: ParseException) {
            Log.e(tag, tag, e)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, tag, e)
        }
        return daysDiff(newDue, newToday)
    }

    /**
     * A null dateString formats today's date in the locale's long style.
     */
    fun formatLongDate(dateString:String?):String? {
        try {
            val date:Date? = if(dateString != null) newDateFormat()?.parse(dateString) else null
            val c = Calendar.getInstance()
            if(date != null) {
                c.time = date
            }
            val df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
            return df.format(c.time)
        } catch (e: ParseException) {
            Log.e(tag, e.toString())
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, e.toString())
        }

        return null
    }

    fun formatDateForDisplay(dateString:String?):String? {
        if(dateString == null) {
            return null
        }
        // "Never" is a marker value rather than a date, so it passes through unparsed.
        if (dateString == "Never") {
            return "Never"
        }
        try {
            val date:Date? = newDateFormat()?.parse(dateString)
            val c = Calendar.getInstance()
            if(date != null)
                c.time = date
            val df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
            return df.format(c.time).uppercase(Locale.getDefault())
        } catch (e: ParseException) {
            Log.e(tag, e.toString())
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, e.toString())
        } catch (e: OutOfMemoryError) {
            Log.e(tag, e.toString())
        }

        return null
    }

    /**
     * month uses Calendar's zero-based numbering, so 0 is January. Only the date fields are set;
     * the time of day stays at the current time and does not appear in the output.
     */
    fun formatDateForSaving(year:Int, month:Int, day:Int):String {
        val c = Calendar.getInstance()
        c.set(year, month, day)
        return newDateFormat()!!.format(c.time)
    }

    fun getCurrentDate():String {
        val c = Calendar.getInstance()
        return newDateFormat()!!.format(c.time)
    }

    fun getCurrentDateFormatted():String {
        val c = Calendar.getInstance()
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(c.time).uppercase(
            Locale.getDefault()
        )
    }

    fun getDayOfTheWeek(date:String?):String? {
        try {
            val pastDate:Date? = if(date != null) newDateFormat()?.parse(date) else null
            // "EEEE" yields the full weekday name in the default locale.
            val dayFormat = SimpleDateFormat("EEEE")
            return if(pastDate != null)
                dayFormat.format(pastDate)
            else
                null
        } catch (e: ParseException) {
            Log.e(tag, tag, e)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, tag, e)
        }

        return null
    }

    /**
     * Returns Calendar numbering, where 1 is Sunday and 7 is Saturday. A null date gives today's
     * weekday, and a parse failure gives -1.
     */
    fun getDayOfTheWeekInteger(date:String?):Int {
        val cal = Calendar.getInstance()
        try {
            val pastDate:Date? = if(date != null) newDateFormat()?.parse(date) else null
            if(pastDate != null) {
                cal.time = pastDate
            }
            return cal.get(Calendar.DAY_OF_WEEK)
        } catch (e: ParseException) {
            Log.e(tag, tag, e)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, tag, e)
        }

        return -1
    }

    fun getFirstDayOfNextMonth():String {
        val c = Calendar.getInstance()
        // Moving a month ahead before setting the day gives the first day of next month, whatever
        // today's day is.
        c.add(Calendar.MONTH, 1)
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH))
        return newDateFormat()!!.format(c.time)
    }

    /**
     * daysOfWeek uses Calendar numbering. This picks the earliest listed weekday on or after the
     * start date's weekday, else wraps to the earliest one next week. For example, starting on a
     * Friday (6) with days [2,4], no day is at least 6, so it adds 7-(6-2)=3 days and lands on
     * Monday. An empty list throws at sortedDaysOfWeek[0].
     */
    fun getFirstScheduledDate(daysOfWeek: List<Int>, onOrAfterDate:String): String {
        val todayDow = getDayOfTheWeekInteger(onOrAfterDate)
        val sortedDaysOfWeek = daysOfWeek.sorted()
        for(dow in sortedDaysOfWeek) {
            if(dow >= todayDow) {
                return dateAdd(onOrAfterDate, dow - todayDow)
            }
        }
        return dateAdd(onOrAfterDate, 7-(todayDow-sortedDaysOfWeek[0]))
    }

    fun getLastDayOfMonth():String {
        val c = Calendar.getInstance()
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
        return newDateFormat()!!.format(c.time)
    }

    fun getLastDayOfNextMonth():String {
        val c = Calendar.getInstance()
        c.add(Calendar.MONTH, 1)
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
        return newDateFormat()!!.format(c.time)
    }

    fun getLastDayOfWeek(dayOfWeek:Int):String {
        val c = Calendar.getInstance()
        // This moves to the given weekday within the current calendar week, whose first day
        // depends on the locale.
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek)
        val ld = newDateFormat()!!.format(c.time)
        // A positive daysFromToday means the weekday has already passed this week, so it advances
        // 7 days. The result is therefore today or a date ahead of it.
        if(daysFromToday(ld) > 0) {
            c.add(Calendar.DAY_OF_WEEK, 7)
        }
        return newDateFormat()!!.format(c.time)
    }

    fun getMonth(date:String?):String? {
        try {
            val pastDate:Date? = if(date != null) newDateFormat()?.parse(date) else null
            // "MMMM" yields the full month name in the default locale.
            val monthFormat = SimpleDateFormat("MMMM")
            return if(pastDate != null)
                monthFormat.format(pastDate)
            else
                null
        } catch (e: ParseException) {
            Log.e(tag, tag, e)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, tag, e)
        }

        return null
    }

    fun getNextDayOfWeek(dayOfWeek:Int, date:String?):String? {
        try {
            val todayDate: Date? = if(date != null) newDateFormat()?.parse(date) else null
            val c = Calendar.getInstance()
            if(todayDate != null) {
                c.time = todayDate
            }
            val todayDayOfWeek = c.get(Calendar.DAY_OF_WEEK)
            // Adding 7 to negative gaps keeps dayDiff in 0..6, so the same weekday returns the
            // date itself. For example, going from a Wednesday (4) to a Monday (2) gives -2+7=5
            // days.
            var dayDiff = (dayOfWeek - todayDayOfWeek)
            if (dayDiff < 0)
                dayDiff += 7
            c.add(Calendar.DAY_OF_MONTH, dayDiff)
            return newDateFormat()!!.format(c.time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Unlike getFirstScheduledDate, this needs a later weekday strictly after afterDate's, and it
     * expects the list to be sorted already. When it wraps, it skips numRepeat weeks: from a
     * Thursday (5) with days [2,5] and numRepeat 2, it adds 14-(5-2)=11 days.
     */
    fun getNextScheduledDate(afterDate:String, sortedDaysOfWeek: List<Int>, numRepeat:Int): String {
        val todayDow = getDayOfTheWeekInteger(afterDate)
        for(dow in sortedDaysOfWeek) {
            if(dow > todayDow) {
                return dateAdd(afterDate, dow-todayDow)
            }
        }
        return dateAdd(afterDate, (7*numRepeat)-(todayDow-sortedDaysOfWeek[0]))
    }

    /**
     * Returns a calendar set to the reminder start time today, or tomorrow if that time
     * has already passed
     */
    @SuppressLint("SimpleDateFormat")
    fun getNotificationTime(context:Context):Calendar {
        val pref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        var timeReminderStart:Long? = null
        val reminderStartString = pref.getString("notifications_time", null)
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            // Parsing "HH:mm" on the epoch day in UTC makes the millis equal to the time-of-day
            // offset, so "07:45" gives 27,900,000.
            timeReminderStart = reminderStartString?.let { dateFormat.parse("1970-01-01 $it")?.time }
        } catch (e: ParseException) {
            Log.e("Tag", e.toString())
        } catch (e: IndexOutOfBoundsException) {
            Log.e("Tag", e.toString())
        }
        val now = Calendar.getInstance()
        val c = Calendar.getInstance()
        // A missing or unparsable preference falls back to 08:30.
        if(timeReminderStart == null) {
            c.set(Calendar.HOUR_OF_DAY, 8)
            c.set(Calendar.MINUTE, 30)
            c.set(Calendar.SECOND, 0)
        } else {
            // The offset's hours and minutes are set as the clock time today.
            c.set(Calendar.HOUR_OF_DAY, (timeReminderStart / 3600000).toInt())
            // 27,900,000/60000 = 465 minutes, and 465%60 gives minute 45.
            c.set(Calendar.MINUTE, ((timeReminderStart / 60000) % 60).toInt())
            c.set(Calendar.SECOND, 0)
        }
        // Milliseconds are not cleared, so a time equal to the current minute usually counts as
        // passed and moves to tomorrow.
        if(now.after(c)) {
            c.add(Calendar.DATE, 1)
        }
        return c
    }

    /**
     * Returns 0 within 5 minutes of the last shown time, 1 from 5 minutes up to 24 hours, and 2
     * from 24 hours on. It returns 1 when nothing is recorded and 0 when the stored value fails to
     * parse.
     */
    fun showAdAgain(context:Context):Int {
        val lastAd = UtilPreferenceService.getStringPreferences(context, "last_ad_shown", "")
        if(lastAd != "" && lastAd != null) {
            try {
                var sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val current = Calendar.getInstance().time
                val lastAdDate = sdf.parse(lastAd)
                val seconds = (current.time - lastAdDate!!.time) / 1000
                val minutes = seconds / 60
                println("Minutes: $minutes")

                // 1440 minutes = 24 hours
                return when {
                    minutes < 5 -> {
                        0
                    }
                    minutes >= 1440 -> {
                        2
                    }
                    else -> {
                        1
                    }
                }
            } catch (e: ParseException) {
                Log.e(tag, tag, e)
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
        } else {
            return 1
        }
        return 0
    }

    private fun daysDiff(time1: Long, time2: Long): Long {
        // Rounding to the nearest day lets a 23-hour span across a daylight-saving change count as
        // one day: 82,800,000/86,400,000 ≈ 0.96, which rounds to 1.
        return (Math.round((time2 - time1).toDouble() / 86400000))
    }

    fun isToday(dateStr:String):Boolean {
        // This compares strings, so only a "yyyy-MM-dd" value for today matches.
        return (dateStr == getCurrentDate())
    }

    companion object {

        fun getReminderTime(context: Context): Reminder {
            try {
                val reminder = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getString("notifications_time", "08:30")!!
                // The split is limited to two parts, so only the first colon separates the hour
                // from the minute.
                val timeStr = Regex(":").split(reminder, 2).toTypedArray()
                return Reminder(Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]))
            } catch (e: NumberFormatException) {
                // do nothing
            } catch (e: NullPointerException) {
                // do nothing
            }
            // A non-numeric part falls back to 8 and 30.
            return Reminder(8, 30)
        }
    }

}
