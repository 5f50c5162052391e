/*
 * Turns a task's schedule row into ready-to-show text: relative last and next phrases with the
 * formatted date in brackets, and an average duration split into hours, minutes and seconds. Each
 * constructor stores the raw fields and the Context before calling the text builders, which read
 * the Context with !!. The current date is read once when the object is built, and all day counts
 * are measured against it. Constructors fill different subsets, so the fields a constructor skips
 * stay null or keep their defaults.
 */
package com.zaltevik.cleanmyhouse.data.model

import android.content.Context

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.service.util.UtilDateService

import kotlin.math.abs

open class TaskScheduleCategoryView {
    /**
     * Declared before currentDate because that field's initializer calls it. Property initializers
     * run in declaration order before each constructor body.
     */
    private val utilDateService = UtilDateService()
    /**
     * Stays -1 unless the first constructor sets it. The protected setter lets a subclass override
     * the property.
     */
    open var taskId = -1
        protected set
    var taskName: String? = null
    var scheduleRepeatText: String? = null
    /**
     * Stored as an Int flag, and getTaskIsFinishedBoolean treats only 1 as finished.
     */
    private var taskIsFinished = 0
    var taskNextDate: String? = null
    var taskLastDate: String? = null
    private var taskNextDateDisplay: String? = null
    private var taskLastDateDisplay: String? = null
    var categoryColourHexCode: String? = null
    var categoryCode: String? = null
    var scheduleRepeatNumber = 0
    @Transient
    var timeSeconds = 0
    var timeOfDay: String? = null
    @Transient
    var timeString: String? = null
    @Transient
    var lastDays: Int? = null
    @Transient
    var lastDaysText: String? = null
    @Transient
    private var currentDate = utilDateService.getCurrentDate()
    @Transient
    var nextDays: Int? = null
    @Transient
    var nextDaysText: String? = null
    @Transient
    private var context: Context? = null
    var header: String? = null

    constructor(
        taskId: Int, taskName: String?, taskIsFinished: Int, taskNextDate: String?,
        taskLastDate: String?, categoryColourHexCode: String?, categoryCode: String?,
        scheduleRepeatNumber: Int, scheduleRepeatText: String?, timeSeconds: Int, timeOfDay: String?, context: Context
    ) {
        this.taskId = taskId
        this.taskName = taskName
        this.taskIsFinished = taskIsFinished
        this.taskNextDate = taskNextDate
        var lastDate = taskLastDate
        // A null last date becomes the literal Never. setLastDays recognises it and skips the day
        // count, leaving lastDays null so the no-history text is used.
        if (lastDate == null) {
            lastDate = "Never"
        }
        this.taskLastDate = lastDate
        taskNextDateDisplay = utilDateService.formatDateForDisplay(taskNextDate)
        taskLastDateDisplay = utilDateService.formatDateForDisplay(lastDate)
        this.categoryColourHexCode = categoryColourHexCode
        this.categoryCode = categoryCode
        this.scheduleRepeatNumber = scheduleRepeatNumber
        this.scheduleRepeatText = scheduleRepeatText
        this.timeSeconds = timeSeconds
        this.context = context
        this.timeOfDay = timeOfDay
        // setTimeString must follow the assignments of timeSeconds and context. The last and next
        // builders also need the display dates set above.
        setTimeString()
        setLastDays(lastDate)
        setNextDays(taskNextDate)
    }

    /**
     * Builds only the last-done text. The next date, the schedule, taskId and timeString are not
     * set, so nextDaysText and timeString stay null.
     */
    constructor(
        taskName: String?, categoryColourHexCode: String?, categoryCode: String?,
        lastDate: String?, context: Context
    ) {
        this.taskName = taskName
        this.categoryColourHexCode = categoryColourHexCode
        this.categoryCode = categoryCode
        val taskLastDate = if (lastDate == null) "Never" else lastDate
        this.taskLastDate = taskLastDate

        taskLastDateDisplay = utilDateService.formatDateForDisplay(taskLastDate)
        this.context = context
        setLastDays(taskLastDate)
    }

    /**
     * Works like the first constructor minus taskId, duration and time of day. timeString is never
     * built here, and taskId keeps -1 unless a subclass overrides it.
     */
    constructor(
        taskName: String?, taskIsFinished: Int, categoryColourHexCode: String?,
        categoryCode: String?, taskNextDate: String?, taskLastDate: String?,
        scheduleRepeatNumber: Int, scheduleRepeatText: String?, context: Context
    ) {
        this.taskName = taskName
        this.taskIsFinished = taskIsFinished
        this.categoryColourHexCode = categoryColourHexCode
        this.categoryCode = categoryCode
        this.taskNextDate = taskNextDate
        var lastDate = taskLastDate
        if (lastDate == null) {
            lastDate = "Never"
        }
        this.taskLastDate = lastDate
        taskNextDateDisplay = utilDateService.formatDateForDisplay(taskNextDate)
        taskLastDateDisplay = utilDateService.formatDateForDisplay(lastDate)
        this.scheduleRepeatNumber = scheduleRepeatNumber
        this.scheduleRepeatText = scheduleRepeatText
        this.context = context
        setLastDays(lastDate)
        setNextDays(taskNextDate)
    }

    fun getTaskIsFinishedBoolean(): Boolean {
        return taskIsFinished == 1
    }

    /**
     * These three helpers append to timeString in the order hours, minutes, seconds, each only for
     * a positive count. Each uses the singular label for exactly 1, and they rely on setTimeString
     * having written the label first.
     */
    private fun setTimeStringHours(h: Int) {
        if (h > 0) {
            timeString += h
            if (h == 1) {
                timeString += " "
                timeString += context!!.getString(R.string.hour)
                timeString += " "
            } else {
                timeString += " "
                timeString += context!!.getString(R.string.hours)
                timeString += " "
            }
        }
    }

    private fun setTimeStringMinutes(m: Int) {
        if (m > 0) {
            if (timeString == null || timeString == "NO TIME") {
                timeString = context!!.getString(R.string.average_time) + " "
                timeString += m
            } else {
                timeString += m
            }
            if (m == 1) {
                timeString += " "
                timeString += context!!.getString(R.string.minute)
                timeString += " "
            } else {
                timeString += " "
                timeString += context!!.getString(R.string.minutes_2)
                timeString += " "
            }
        }
    }

    private fun setTimeStringSeconds(s: Int) {
        if (s > 0) {
            if (timeString == null || timeString == "NO TIME") {
                timeString = s.toString()
            } else {
                timeString += s
            }
            if (s == 1) {
                timeString += " "
                timeString += context!!.getString(R.string.second)
            } else {
                timeString += " "
                timeString += context!!.getString(R.string.seconds_2)
            }
        }
    }

    /**
     * lastDays is the daysDiff from the last date to currentDate, so a date 5 days ago gives 5.
     * For null or Never it is not computed and keeps its earlier value.
     */
    private fun setLastDays(lastDate: String?) {
        if (lastDate != null && lastDate != "Never") {
            lastDays = utilDateService.daysDiff(lastDate, currentDate)
        }
        setLastDaysText()
    }

    private fun setLastDaysText() {
        // The else branch below fills the day count into the resource text in place of xxx. With
        // lastDays 5 the text becomes the last label, the filled-in phrase, then the formatted
        // date in brackets.
        lastDaysText = context!!.getString(R.string.last) + " "
        //note: no leading 'last'.
        when {
            // This branch replaces the label rather than appending to it. It is checked first so
            // the later branches can assume lastDays is set. A negative count, from a last date in
            // the future, falls to the else branch and shows the minus sign.
            lastDays == null || taskLastDateDisplay == null || taskLastDateDisplay!!.isEmpty() -> lastDaysText = context!!.getString(R.string.last_no_history)
            lastDays == 0 -> lastDaysText += context!!.getString(R.string.today)
            lastDays == 1 -> lastDaysText += context!!.getString(R.string.yesterday_pc)
            else -> {
                lastDaysText += context!!.getString(R.string.last_xxx_days_ago)
                lastDaysText = lastDaysText!!.replace("xxx", lastDays.toString())
            }
        }
        if (lastDays != null && taskLastDateDisplay != null && taskLastDateDisplay!!.isNotEmpty()) {
            lastDaysText += " ("
            lastDaysText += taskLastDateDisplay
            lastDaysText += ")"
        }
    }

    /**
     * nextDays counts from currentDate to the next date, so a positive value means upcoming and a
     * negative one means overdue.
     */
    private fun setNextDays(nextDate: String?) {
        if (nextDate != null) {
            nextDays = utilDateService.daysDiff(currentDate, nextDate)
        }
        setNextDaysText()
    }

    private fun setNextDaysText() {
        nextDaysText = context!!.getString(R.string.next) + " "

        when {
            // Checked first so that nextDays!! below cannot fail. This branch appends a literal
            // Never, not a resource string.
            nextDays == null || taskNextDateDisplay == null || taskNextDateDisplay!!.isEmpty() -> nextDaysText += "Never"
            // -1 is tested before the general negative case so that one day overdue gets its own
            // wording. For -4 the next branch shows 4 through abs, and for 7 the last branch fills
            // in 7.
            nextDays == -1 -> nextDaysText += context!!.getString(R.string.due_yesterday)
            nextDays!!  < 0 -> {
                nextDaysText += context!!.getString(R.string.due_xxx_days_ago)
                nextDaysText = nextDaysText!!.replace("xxx", abs(nextDays!!).toString())
            }
            nextDays == 0 -> nextDaysText += context!!.getString(R.string.due_today)
            nextDays == 1 -> nextDaysText += context!!.getString(R.string.due_tomorrow)
            else -> {
                nextDaysText += context!!.getString(R.string.due_in_xxx_days)
                nextDaysText = nextDaysText!!.replace("xxx", nextDays.toString())
            }
        }
        // The bracketed date is added only in the cases that produced a day phrase.
        if (nextDays != null && taskNextDateDisplay != null && taskNextDateDisplay!!.isNotEmpty()) {
            nextDaysText += " ("
            nextDaysText += taskNextDateDisplay
            nextDaysText += ")"
        }
    }


    /**
     * Reads context with !!, which holds because every constructor takes a non-null Context and
     * the first one stores it before calling this. minutes and seconds here are locals, so the
     * split is not kept. Example: 90 seconds gives minutes 1 and seconds 30, appended as 1 with
     * the singular minute label and 30 with the plural seconds label.
     */
    private fun setTimeString() {
        var hours = 0
        var minutes = 0
        var seconds = 0
        timeString = context!!.getString(R.string.average_time) + ": "
        if (timeSeconds == 0) {
            timeString += "NO TIME"
        } else {
            if (timeSeconds < 60) {
                seconds = timeSeconds
                setTimeStringSeconds(seconds)
            } else {
                if (timeSeconds >= 3600) {
                    hours = timeSeconds / 3600
                    val secondsLeft = timeSeconds - hours * 3600
                    minutes = secondsLeft / 60
                    seconds = secondsLeft - minutes * 60
                    setTimeStringHours(hours)
                    setTimeStringMinutes(minutes)
                    setTimeStringSeconds(seconds)
                } else {
                    minutes = timeSeconds / 60
                    seconds = timeSeconds - minutes * 60
                    setTimeStringMinutes(minutes)
                    setTimeStringSeconds(seconds)
                }
            }

        }
    }
}
