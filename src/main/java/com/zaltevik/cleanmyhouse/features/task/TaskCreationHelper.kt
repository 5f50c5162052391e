/*
 * Turns a chosen set of times of day and weekdays into one TaskSpec per task to create, each with
 * its time, weekday and first due date. calculateTaskCount fixes how many specs buildTaskSpecs
 * emits, and buildTaskSpecs walks that count with index counters and asks UtilDateService for the
 * dates.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.service.util.UtilDateService

object TaskCreationHelper {

    /**
     * dayOfWeek is -1 when the spec is not tied to one weekday; nextDate stays null when no start
     * date is given.
     */
    data class TaskSpec(val dayOfWeek: Int, val timeOfDay: String, val nextDate: String?)

    fun buildTaskSpecs(
        timesOfDayArray: List<String>,
        daysOfWeekArray: List<Int>,
        daysOfWeek: String,
        startDate: String?,
        byTime: Boolean,
        utilDateService: UtilDateService
    ): List<TaskSpec> {
        val specs = mutableListOf<TaskSpec>()
        val taskCount = calculateTaskCount(timesOfDayArray.size, daysOfWeekArray.size, daysOfWeek, byTime)
        var timeIndex = 0
        var nextTimeThreshold = daysOfWeekArray.size
        var dayIndex = 0
        for (i in 0 until taskCount) {
            if (byTime && daysOfWeek != "") {
                // One task per time of day
                timeIndex = i
            } else if (i != 0) {
                // In weekday mode the weekdays cycle inside each time: with 2 times and 3 days, i
                // = 0..5 gives time indexes 0,0,0,1,1,1 and day indexes 0,1,2,0,1,2.
                if (timesOfDayArray.size > 1 && i >= nextTimeThreshold) {
                    timeIndex++
                    nextTimeThreshold += daysOfWeekArray.size
                }
                if (dayIndex >= daysOfWeekArray.size) {
                    dayIndex -= daysOfWeekArray.size
                }
            }
            val timeOfDay = if (timesOfDayArray.size > 0) timesOfDayArray[timeIndex] else ""
            val dayOfWeek = if (daysOfWeek != "" && !byTime) daysOfWeekArray[dayIndex] else -1
            // A by-time task covers every selected weekday, so its date is the first scheduled one
            // across the whole list.
            val nextDate = if (byTime && daysOfWeek != "") {
                if (startDate != null) utilDateService.getFirstScheduledDate(daysOfWeekArray, startDate) else startDate
            } else {
                if (dayOfWeek != -1 && startDate != null) utilDateService.getNextDayOfWeek(dayOfWeek, startDate) else startDate
            }
            specs.add(TaskSpec(dayOfWeek, timeOfDay, nextDate))
            dayIndex++
        }
        return specs
    }

    /**
     * Gives at least one task even with no times, and in weekday mode one per time and weekday
     * pair, e.g. 2 times × 3 days = 6.
     */
    fun calculateTaskCount(timeCount: Int, dayCount: Int, daysOfWeek: String, byTime: Boolean): Int {
        var taskCount = timeCount
        if (taskCount <= 0) taskCount = 1
        if (daysOfWeek != "" && !byTime) taskCount *= dayCount
        return taskCount
    }
}
