/*
 * Computes a recurring task's next due date, as a "yyyy-MM-dd" string, after the task is
 * completed, skipped or deleted. The public entry points pick a strategy in the same order. A
 * non-empty comma list of weekdays goes to the intra-week helpers. Type "C" counts one interval
 * from the event date. Any other type snaps to the grid of occurrences anchored at startDate
 * through nextScheduledDateAfter. Monthly and yearly steps keep startDate's day (and month),
 * clamped to shorter months, and the object holds no state between calls.
 */
package com.zaltevik.cleanmyhouse.data.repository

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.min

object TaskDateScheduler {

    /**
     * Early completion is tolerated up to intervalLimit days. If the due date is more than that
     * many days after completionDate, it is kept; within the limit, the occurrence after the due
     * date is used. Example with limit 2: a due date 1 day after completion moves to the following
     * occurrence, while one 5 days after completion is kept. Late or same-day completion, or a
     * limit of 0, takes the first occurrence after completionDate.
     */
    fun calculateNextDateAfterCompletion(
        freq: String, interval: Int, type: String, intervalLimit: Int,
        startDate: String, nextDate: String, completionDate: String,
        daysOfWeek: String? = null,
    ): String {
        if (!daysOfWeek.isNullOrEmpty()) {
            return calculateIntraWeekCompletion(completionDate, nextDate, daysOfWeek, interval)
        }
        if (type == "C") {
            return addInterval(completionDate, freq, interval)
        }

        // Positive when nextDate falls after completionDate.
        val diffOldAndNew = daysBetween(completionDate, nextDate)

        if (intervalLimit > 0 && diffOldAndNew > 0) {
            if (diffOldAndNew > intervalLimit) {
                return nextDate
            } else {
                return nextScheduledDateAfter(freq, interval, startDate, nextDate)
            }
        }

        return nextScheduledDateAfter(freq, interval, startDate, completionDate)
    }

    /**
     * Returns the first stepped occurrence on or after skipDate; if skipDate is not after
     * nextDate, nextDate advances by exactly one interval. Example, daily every 3 days with
     * nextDate day 0 and skipDate day 10: 10 / 3 = 3 intervals jump to day 9, then the loop steps
     * to day 12. With skipDate day 9 the result is day 9 itself.
     */
    fun calculateNextDateAfterSkip(
        freq: String, interval: Int, nextDate: String, skipDate: String,
        startDate: String, daysOfWeek: String? = null,
    ): String {
        if (!daysOfWeek.isNullOrEmpty()) {
            return calculateIntraWeekSkip(nextDate, skipDate, daysOfWeek, interval)
        }

        val daysBetweenSkipAndNext = daysBetween(nextDate, skipDate)

        if (daysBetweenSkipAndNext <= 0) {
            return addIntervalPreservingDay(nextDate, freq, interval, startDate)
        }

        var result = nextDate
        val daysDiff = daysBetween(result, skipDate)
        if (daysDiff > 0) {
            when (freq) {
                "M" -> {
                    // Counts calendar months and ignores days, so the jump lands in skipDate's
                    // month or earlier; the loop below closes any remaining gap.
                    val monthsDiff = estimateMonthsBetween(result, skipDate)
                    val monthIntervalsToSkip = monthsDiff / interval
                    if (monthIntervalsToSkip > 0) {
                        result = addMonthsWithTargetDay(
                            result, monthIntervalsToSkip * interval, extractDayOfMonth(startDate)
                        )
                    }
                }
                "Y" -> {
                    val yearsDiff = estimateYearsBetween(result, skipDate)
                    val yearIntervalsToSkip = yearsDiff / interval
                    if (yearIntervalsToSkip > 0) {
                        result = addYearsWithTargetMonthDay(
                            result, yearIntervalsToSkip * interval,
                            extractMonth(startDate), extractDayOfMonth(startDate)
                        )
                    }
                }
                "D", "W" -> {
                    val intervalDays = if (freq == "W") interval * 7 else interval
                    val intervalsToSkip = daysDiff / intervalDays
                    if (intervalsToSkip > 0) {
                        result = addDays(result, intervalsToSkip * intervalDays)
                    }
                }
            }
        }

        // Stops on the first date not before skipDate, so an aligned skipDate is returned
        // unchanged.
        while (daysBetween(result, skipDate) > 0) {
            result = addIntervalPreservingDay(result, freq, interval, startDate)
        }
        return result
    }

    /**
     * With no deleteDate the schedule restarts at startDate. Otherwise each strategy yields a date
     * after deleteDate, and no current due date is consulted.
     */
    fun calculateNextDateAfterDelete(
        freq: String, interval: Int, type: String,
        startDate: String, deleteDate: String?,
        daysOfWeek: String? = null,
    ): String {
        if (deleteDate == null) return startDate
        if (!daysOfWeek.isNullOrEmpty()) {
            return getNextScheduledDay(deleteDate, parseDaysOfWeek(daysOfWeek), interval)
        }
        if (type == "C") {
            return addInterval(deleteDate, freq, interval)
        }
        return nextScheduledDateAfter(freq, interval, startDate, deleteDate)
    }

    /**
     * Values are compared with Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
     * Ascending order lets getNextScheduledDay take the first later day and wrap to days[0]. A
     * non-numeric entry throws NumberFormatException.
     */
    private fun parseDaysOfWeek(daysOfWeek: String): List<Int> {
        return daysOfWeek.split(",").map { it.trim().toInt() }.sorted()
    }

    private fun calculateIntraWeekCompletion(
        completionDate: String, nextDate: String, daysOfWeek: String, interval: Int,
    ): String {
        val daysBetweenCurrentAndNext = daysBetween(completionDate, nextDate)
        // A due date still ahead of the completion is kept; otherwise the next listed weekday
        // after completionDate is used.
        return if (daysBetweenCurrentAndNext > 0) {
            nextDate
        } else {
            getNextScheduledDay(completionDate, parseDaysOfWeek(daysOfWeek), interval)
        }
    }

    private fun calculateIntraWeekSkip(
        nextDate: String, skipDate: String, daysOfWeek: String, interval: Int,
    ): String {
        val list = parseDaysOfWeek(daysOfWeek)

        val daysBetweenSkipAndNext = daysBetween(nextDate, skipDate)
        if (daysBetweenSkipAndNext <= 0) {
            return getNextScheduledDay(nextDate, list, interval)
        }

        var result = nextDate
        val daysDiff = daysBetween(result, skipDate)
        if (daysDiff > 0) {
            // nextDate is a listed weekday, and the pattern repeats every interval weeks, so whole
            // blocks can be jumped before walking listed days up to skipDate.
            val intervalDays = interval * 7
            val intervalsToSkip = daysDiff / intervalDays
            if (intervalsToSkip > 0) {
                result = addDays(result, intervalsToSkip * intervalDays)
            }
        }
        while (daysBetween(result, skipDate) > 0) {
            result = getNextScheduledDay(result, list, interval)
        }
        return result
    }

    /**
     * Anything other than "M" or "Y" takes the day-based path, where anything but "W" counts as
     * days.
     */
    private fun nextScheduledDateAfter(
        frequency: String, interval: Int, startDate: String, afterDate: String,
    ): String {
        return when (frequency) {
            "M" -> nextScheduledMonthlyAfter(startDate, afterDate, interval)
            "Y" -> nextScheduledYearlyAfter(startDate, afterDate, interval)
            else -> nextScheduledDailyWeeklyAfter(frequency, interval, startDate, afterDate)
        }
    }

    /**
     * Returns the first startDate + k × intervalDays strictly after afterDate, and k may be
     * negative. Weekly, interval 1, startDate day 0 and afterDate day 15: 2 intervals give day 14,
     * then the loop gives 21. With startDate day 20: diff −5 backs off one interval to day 13,
     * then the loop returns day 20. An intervalDays of 0 throws ArithmeticException.
     */
    private fun nextScheduledDailyWeeklyAfter(
        frequency: String, interval: Int, startDate: String, afterDate: String,
    ): String {
        val intervalDays = if (frequency == "W") interval * 7 else interval
        var result = startDate
        val daysDiff = daysBetween(result, afterDate)
        if (daysDiff > 0) {
            val intervalsToSkip = daysDiff / intervalDays
            if (intervalsToSkip > 0) {
                result = addDays(result, intervalsToSkip * intervalDays)
            }
        } else if (daysDiff < 0) {
            // Ceiling division puts result on or before afterDate, so the loop below always
            // finishes the search.
            val intervalsNeeded = (-daysDiff + intervalDays - 1) / intervalDays
            result = addDays(result, -(intervalsNeeded * intervalDays))
        }
        // Using >= 0 makes the result strictly later than afterDate.
        while (daysBetween(result, afterDate) >= 0) {
            result = addDays(result, intervalDays)
        }
        return result
    }

    private fun nextScheduledMonthlyAfter(startDate: String, afterDate: String, interval: Int): String {
        val targetDay = extractDayOfMonth(startDate)
        // Month fields only, so a 31st-to-1st gap of one day counts as one month.
        val monthDiff = estimateMonthsBetween(startDate, afterDate)
        var result = startDate
        if (monthDiff > 0) {
            val monthsToSkip = monthDiff / interval
            if (monthsToSkip > 0) {
                result = addMonthsWithTargetDay(result, monthsToSkip * interval, targetDay)
            }
        } else if (monthDiff < 0) {
            val intervalsNeeded = (-monthDiff + interval - 1) / interval
            result = addMonthsWithTargetDay(result, -(intervalsNeeded * interval), targetDay)
        }
        // Each step re-applies targetDay, so a 31st clamped to the 30th returns to the 31st in the
        // next 31-day month.
        while (daysBetween(result, afterDate) >= 0) {
            result = addMonthsWithTargetDay(result, interval, targetDay)
        }
        return result
    }

    /**
     * targetMonth is Calendar's zero-based month, read and written only through Calendar, so no
     * offset is needed.
     */
    private fun nextScheduledYearlyAfter(startDate: String, afterDate: String, interval: Int): String {
        val targetMonth = extractMonth(startDate)
        val targetDay = extractDayOfMonth(startDate)
        val yearDiff = estimateYearsBetween(startDate, afterDate)
        var result = startDate
        if (yearDiff > 0) {
            val yearsToSkip = yearDiff / interval
            if (yearsToSkip > 0) {
                result = addYearsWithTargetMonthDay(result, yearsToSkip * interval, targetMonth, targetDay)
            }
        } else if (yearDiff < 0) {
            val intervalsNeeded = (-yearDiff + interval - 1) / interval
            result = addYearsWithTargetMonthDay(result, -(intervalsNeeded * interval), targetMonth, targetDay)
        }
        while (daysBetween(result, afterDate) >= 0) {
            result = addYearsWithTargetMonthDay(result, interval, targetMonth, targetDay)
        }
        return result
    }

    /**
     * A new formatter on each call shares no parse state between callers. It parses at midnight in
     * the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private fun dateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd")

    private fun addDays(dateString: String, days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat().parse(dateString)!!
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return dateFormat().format(calendar.time)
    }

    private fun daysBetween(startString: String, endString: String): Int {
        val start = dateFormat().parse(startString)!!
        val end = dateFormat().parse(endString)!!
        // Rounding absorbs 23- or 25-hour days at daylight-saving changes; for example, 23 hours
        // gives 0.96, which rounds to 1. Positive when end is after start.
        return Math.round((end.time - start.time).toDouble() / (1000 * 60 * 60 * 24)).toInt()
    }

    /**
     * Always returns a date after dateString when interval is at least 1. An empty days list fails
     * at days[0].
     */
    private fun getNextScheduledDay(dateString: String, days: List<Int>, interval: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat().parse(dateString)!!
        val dow = calendar.get(Calendar.DAY_OF_WEEK)
        for (day in days) {
            if (day > dow) return addDays(dateString, day - dow)
        }
        // Wraps to the first listed weekday interval weeks on. Example: days [2, 4], interval 2,
        // starting on dow 4: 14 − (4 − 2) = 12 days, landing on dow 2.
        return addDays(dateString, interval * 7 - (dow - days[0]))
    }

    /**
     * Monthly and yearly steps re-anchor on startDate's day and month; daily and weekly steps go
     * through addInterval.
     */
    private fun addIntervalPreservingDay(dateString: String, freq: String, interval: Int, startDate: String): String {
        if (freq == "M") return addMonthsWithTargetDay(dateString, interval, extractDayOfMonth(startDate))
        if (freq == "Y") return addYearsWithTargetMonthDay(dateString, interval, extractMonth(startDate), extractDayOfMonth(startDate))
        return addInterval(dateString, freq, interval)
    }

    private fun addInterval(dateString: String, type: String, amount: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat().parse(dateString)!!
        // An unknown type leaves the date unchanged. Calendar.add on MONTH or YEAR clamps the day
        // to the shorter month.
        when (type) {
            "D" -> calendar.add(Calendar.DAY_OF_MONTH, amount)
            "W" -> calendar.add(Calendar.DAY_OF_MONTH, amount * 7)
            "M" -> calendar.add(Calendar.MONTH, amount)
            "Y" -> calendar.add(Calendar.YEAR, amount)
        }
        return dateFormat().format(calendar.time)
    }

    private fun addMonthsWithTargetDay(dateString: String, months: Int, targetDay: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat().parse(dateString)!!
        // Months may be negative when stepping back. The add may clamp the day, and the set below
        // restores targetDay where the month allows it.
        calendar.add(Calendar.MONTH, months)
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, min(targetDay, maxDay))
        return dateFormat().format(calendar.time)
    }

    private fun addYearsWithTargetMonthDay(dateString: String, years: Int, targetMonth: Int, targetDay: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat().parse(dateString)!!
        calendar.add(Calendar.YEAR, years)
        // The day is clamped to the month's length. A 29 February target gives the 28th in common
        // years and the 29th again in leap years.
        calendar.set(Calendar.MONTH, targetMonth)
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, min(targetDay, maxDay))
        return dateFormat().format(calendar.time)
    }

    private fun extractDayOfMonth(dateString: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat().parse(dateString)!!
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    private fun extractMonth(dateString: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat().parse(dateString)!!
        return calendar.get(Calendar.MONTH)
    }

    private fun estimateMonthsBetween(startString: String, endString: String): Int {
        val start = Calendar.getInstance()
        start.time = dateFormat().parse(startString)!!
        val end = Calendar.getInstance()
        end.time = dateFormat().parse(endString)!!
        return 12 * (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) +
            (end.get(Calendar.MONTH) - start.get(Calendar.MONTH))
    }

    /**
     * Year fields only; month and day are ignored.
     */
    private fun estimateYearsBetween(startString: String, endString: String): Int {
        val start = Calendar.getInstance()
        start.time = dateFormat().parse(startString)!!
        val end = Calendar.getInstance()
        end.time = dateFormat().parse(endString)!!
        return end.get(Calendar.YEAR) - start.get(Calendar.YEAR)
    }
}
