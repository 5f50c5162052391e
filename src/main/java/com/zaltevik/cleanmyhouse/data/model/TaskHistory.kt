/*
 * Holds one completion or skip record for a task and builds its display text from Android string
 * resources. Display text is only derived while a Context is held. The constructors therefore
 * store the Context before calling setCompletedDateDisplay and before assigning timeSeconds, whose
 * setter rebuilds timeString, minutes and seconds. An instance built without a Context gets its
 * text later through setCompletedDateSaving, which stores the Context and redoes both derivations.
 */
package com.zaltevik.cleanmyhouse.data.model

import android.content.Context

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.service.util.UtilDateService

class TaskHistory {
    /**
     * Completion type codes kept in completionType. A new record defaults to the completed code,
     * and only the skipped code changes the date display.
     */
    companion object {
        const val TASK_HISTORY_TYPE_COMPLETED: String = "C"
        const val TASK_HISTORY_TYPE_SKIPPED: String = "S"
    }

    var id = 0
    var taskId: Int? = null
    var historyTaskId: Int? = null
    var completedDateSaving: String? = null
    @Transient
    var completedDateDisplay: String? = null
    @Transient
    private val utilDateService = UtilDateService()
    /**
     * Assigning this, including inside the constructors, at once rebuilds timeString, minutes and
     * seconds. With no Context yet, the rebuild returns early and those keep their previous
     * values.
     */
    var timeSeconds = 0
        set(timeSeconds) {
            field = timeSeconds
            setTimeString()
        }
    @Transient
    var minutes: Int = 0
        private set
    @Transient
    var seconds: Int = 0
        private set
    @Transient
    var timeString: String? = null
    @Transient
    private var context: Context? = null
    var note: String? = null
    var completionType: String? = TASK_HISTORY_TYPE_COMPLETED
    var updatedAt: Long = 0

    /**
     * Leaves context null, so no display text is built until setCompletedDateSaving supplies one.
     */
    constructor()
    constructor(
        id: Int,
        taskId: Int,
        historyTaskId: Int,
        completedDateSaving: String?,
        timeSeconds: Int,
        note: String?,
        completionType: String?,
        context: Context?
    ) {
        this.id = id
        this.taskId = taskId
        this.historyTaskId = historyTaskId
        this.completedDateSaving = completedDateSaving
        // The Context must be stored before the next two steps, since both return early without
        // it. timeSeconds is assigned after it so that its setter can build timeString.
        this.context = context
        setCompletedDateDisplay(completedDateSaving, completionType)
        this.timeSeconds = timeSeconds
        this.note = note
        this.completionType = completionType
    }

    constructor(
        taskId: Int,
        historyTaskId: Int,
        completedDateSaving: String?,
        timeSeconds: Int,
        note: String?,
        completionType: String?,
        context: Context?
    ) {
        this.taskId = taskId
        this.historyTaskId = historyTaskId
        this.completedDateSaving = completedDateSaving
        this.context = context
        setCompletedDateDisplay(completedDateSaving, completionType)
        this.timeSeconds = timeSeconds
        this.note = note
        this.completionType = completionType
    }

    /**
     * Takes no duration, so timeSeconds stays 0 and this constructor never builds timeString,
     * minutes or seconds.
     */
    constructor(
        taskId: Int,
        historyTaskId: Int,
        completedDateSaving: String?,
        completionType: String?,
        context: Context?
    ) {
        this.taskId = taskId
        this.historyTaskId = historyTaskId
        this.completedDateSaving = completedDateSaving
        this.context = context
        setCompletedDateDisplay(completedDateSaving, completionType)
        this.completionType = completionType
    }

    /**
     * Appends the hour count and the singular or plural label, with a trailing space. It relies on
     * setTimeString having already written the time label and on context being non-null.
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

    /**
     * Appends the minute count, using the singular label for exactly 1 and the plural one
     * otherwise. If timeString is null or exactly the literal marker, it starts over from the time
     * label instead of appending.
     */
    private fun setTimeStringMinutes(m: Int) {
        if (m > 0) {
            if (timeString == null || timeString == "NO TIME") {
                timeString = context!!.getString(R.string.time) + ": "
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

    /**
     * Follows the minutes pattern, but adds no trailing space because seconds are always the last
     * part appended.
     */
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
     * Builds the date label followed by the formatted date. For the skipped code the skipped label
     * goes after a dash, but only when the formatter returned a date. A null formatted date leaves
     * just the label, and without a Context the previous value is kept.
     */
    private fun setCompletedDateDisplay(completedDateSaving: String?, completionType: String?) {
        if (context == null) {
            return
        }
        val date = context!!.getString(R.string.date) + " "
        completedDateDisplay = utilDateService.formatDateForDisplay(completedDateSaving)
        if (completionType != null && completionType == TASK_HISTORY_TYPE_SKIPPED) {
            if (completedDateDisplay != null) {
                completedDateDisplay += " - "
                completedDateDisplay += context!!.getString(R.string.skipped)
            }
        }
        completedDateDisplay = date + (completedDateDisplay ?: "")
    }

    /**
     * Splits timeSeconds into hours, minutes and seconds and appends each non-zero part after the
     * time label. Example: 3725 gives hours 1, secondsLeft 125, minutePart 2 and secondPart 5, so
     * the text reads label, 1 hour, 2 minutes, 5 seconds. An input of 0 gives the label plus the
     * literal NO TIME.
     */
    private fun setTimeString() {
        if (context == null) {
            return
        }
        var hours = 0
        var minutePart = 0
        var secondPart = 0
        timeString = context!!.getString(R.string.time) + ": "
        if (this.timeSeconds == 0) {
            timeString += "NO TIME"
        } else {
            // Under a minute only the seconds helper runs. A negative value also lands here and
            // appends nothing, leaving just the label, while seconds stores the negative value.
            if (this.timeSeconds < 60) {
                secondPart = this.timeSeconds
                setTimeStringSeconds(secondPart)
            } else {
                if (this.timeSeconds >= 3600) {
                    hours = this.timeSeconds / 3600
                    val secondsLeft = this.timeSeconds - hours * 3600
                    minutePart = secondsLeft / 60
                    secondPart = secondsLeft - minutePart * 60
                    setTimeStringHours(hours)
                    setTimeStringMinutes(minutePart)
                    setTimeStringSeconds(secondPart)
                } else {
                    if (this.timeSeconds >= 60) {
                        minutePart = this.timeSeconds / 60
                        secondPart = this.timeSeconds - minutePart * 60
                        setTimeStringMinutes(minutePart)
                        setTimeStringSeconds(secondPart)
                    }
                }
            }
        }
        // minutes holds the total, whole hours included
        if (hours > 0) {
            minutePart += hours * 60
        }
        // With 3725 this stores minutes 62 and seconds 5, and with 45 it stores 0 and 45.
        minutes = minutePart
        seconds = secondPart
    }

    /**
     * Sets the saved date and the Context together, then rebuilds the date display with the
     * current completionType. The time text is rebuilt only when timeSeconds is positive, so a
     * record whose duration was assigned before any Context existed gets its text here.
     */
    fun setCompletedDateSaving(completedDateSaving: String?, context: Context?) {
        this.completedDateSaving = completedDateSaving
        this.context = context
        setCompletedDateDisplay(completedDateSaving, completionType)
        if (timeSeconds > 0) {
            setTimeString()
        }
    }
}
