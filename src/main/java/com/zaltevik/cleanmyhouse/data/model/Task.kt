/*
 * Holds one household task as stored fields plus transient values derived from them for display
 * and grouping. The fuller constructors fill the stored fields and format the last and next dates
 * through UtilDateService. They then run the private setters in order: time-of-day sort number,
 * intra-week flag, task type, and finally the heading flags. The heading flags read noDueDate,
 * which setTaskType sets, so that order must be kept. Lighter constructors skip some of these
 * steps and leave those flags at their defaults, while the copy constructor copies them as they
 * are.
 */
package com.zaltevik.cleanmyhouse.data.model

import com.zaltevik.cleanmyhouse.service.util.UtilDateService

class Task {
    var id = 0
    var name: String? = null
    var startDate: String? = null
    var nextDateSaving: String? = null
    /**
     * "Never" marks a task with no recorded completion; setHeadings excludes it before asking
     * whether the date is today, and two constructors substitute it for a null argument.
     */
    var lastDateSaving: String? = "Never"
    /**
     * Fields marked transient hold derived or display-only values that are kept out of
     * serialization of the stored fields.
     */
    @Transient
    var header: String? = null
    var repeatNumber: Int? = 0
    var repeatFrequency: String? = null
    var repeatText: String? = null
    var repeatType: String? = null
    var categoryId = 0
    var finished = 0
    var masterListId = 0
    var averageTimeSeconds = 0
    var updatedAt: Long = 0
    @Transient
    var nextDateDisplay: String? = null
        private set
    @Transient
    private var lastDateDisplay: String? = null
    var daysOfWeek: String? = ""
    var dayOfWeek: Int? = 0
    var timesOfDay: String? = ""
    var timeOfDay: String? = ""
    /**
     * Written only by setTimeOfDaySortNumber, from timeOfDay.
     */
    var timeOfDaySortNumber = 0
        private set
    var parentTaskId: Int? = null
    var historyTaskId: Int? = null
    /**
     * Written only by setIntraWeek; it starts false and is never set back to false.
     */
    var isIntraWeek = false
        private set
    @Transient
    var category: Category? = null
    @Transient
    private var taskType = 0
    @Transient
    private var noDueDate = false
    @Transient
    private var noRepeat = false
    @Transient
    private var noDueDateNotCompletedOrCompletedNotFinished = false
    @Transient
    var isOverdue = false
        private set
    @Transient
    var isDueToday = false
        private set
    @Transient
    var isCompletedToday = false
        private set
    @Transient
    private val utilDateService = UtilDateService()

    constructor()
    /**
     * Builds a header row: only header and an empty Category are set, and every date, type and due
     * flag keeps its default.
     */
    constructor(header: String?) {
        this.header = header
        category = Category()
    }

    /**
     * lastDateSaving is stored as passed, even when null, unlike the category-carrying
     * constructor, which replaces null with "Never".
     */
    constructor(
        id: Int, name: String?, startDate: String?, nextDateSaving: String?, lastDateSaving: String?,
        repeatNumber: Int?, repeatFrequency: String?, repeatText: String?, repeatType: String?, categoryId: Int,
        finished: Int, masterListId: Int, averageTimeSeconds: Int, daysOfWeek: String?, dayOfWeek: Int?,
        timesOfDay: String?, timeOfDay: String?, parentTaskId: Int?, historyTaskId: Int?
    ) {
        this.id = id
        this.name = name
        this.startDate = startDate
        this.nextDateSaving = nextDateSaving
        this.lastDateSaving = lastDateSaving
        this.repeatNumber = repeatNumber
        this.repeatFrequency = repeatFrequency
        this.repeatText = repeatText
        this.repeatType = repeatType
        this.categoryId = categoryId
        this.finished = finished
        this.masterListId = masterListId
        this.averageTimeSeconds = averageTimeSeconds
        lastDateDisplay = utilDateService.formatDateForDisplay(lastDateSaving)
        nextDateDisplay = utilDateService.formatDateForDisplay(nextDateSaving)
        this.daysOfWeek = daysOfWeek
        this.dayOfWeek = dayOfWeek
        this.timesOfDay = timesOfDay
        this.timeOfDay = timeOfDay
        setTimeOfDaySortNumber()
        this.parentTaskId = parentTaskId
        this.historyTaskId = historyTaskId
        setIntraWeek()
        // setTaskType must run before setHeadings, because setHeadings reads the noDueDate value
        // it sets.
        setTaskType()
        setHeadings()
    }

    /**
     * Builds a task not yet stored: id stays 0, and because setTaskType and setHeadings are not
     * called, taskType stays 0 and every due flag stays false.
     */
    constructor(
        name: String?, startDate: String?, nextDateSaving: String?, lastDateSaving: String?, repeatNumber: Int?,
        repeatFrequency: String?, repeatText: String?, repeatType: String?, categoryId: Int, daysOfWeek: String?,
        dayOfWeek: Int, timesOfDay: String, timeOfDay: String
    ) {
        this.name = name
        this.startDate = startDate
        this.nextDateSaving = nextDateSaving
        this.lastDateSaving = lastDateSaving
        this.repeatNumber = repeatNumber
        this.repeatFrequency = repeatFrequency
        this.repeatText = repeatText
        this.repeatType = repeatType
        this.categoryId = categoryId
        this.finished = 0
        this.masterListId = 0
        this.averageTimeSeconds = 0
        lastDateDisplay = utilDateService.formatDateForDisplay(lastDateSaving)
        nextDateDisplay = utilDateService.formatDateForDisplay(nextDateSaving)
        this.daysOfWeek = daysOfWeek
        this.dayOfWeek = dayOfWeek
        this.timesOfDay = timesOfDay
        this.timeOfDay = timeOfDay
        setTimeOfDaySortNumber()
        setIntraWeek()
    }

    constructor(
        id: Int, name: String?, startDate: String?, nextDateSaving: String?, lastDateSaving: String?,
        repeatNumber: Int?, repeatFrequency: String?, repeatText: String?, repeatType: String?, categoryId: Int,
        finished: Int, masterListId: Int, averageTimeSeconds: Int, daysOfWeek: String?, dayOfWeek: Int?,
        timesOfDay: String?, timeOfDay: String?, parentTaskId: Int?, historyTaskId: Int?, categoryName: String?,
        colourHexCode: String?, categoryIcon: String?, categorySortOrder: Int
    ) {
        this.id = id
        this.name = name
        this.startDate = startDate
        this.nextDateSaving = nextDateSaving
        // The null check happens before formatting, so the display date is derived from "Never"
        // rather than from null.
        this.lastDateSaving = lastDateSaving ?: "Never"
        this.repeatNumber = repeatNumber
        this.repeatFrequency = repeatFrequency
        this.repeatText = repeatText
        this.repeatType = repeatType
        this.categoryId = categoryId
        this.finished = finished
        this.masterListId = masterListId
        this.averageTimeSeconds = averageTimeSeconds
        lastDateDisplay = utilDateService.formatDateForDisplay(this.lastDateSaving)
        nextDateDisplay = utilDateService.formatDateForDisplay(nextDateSaving)
        this.daysOfWeek = daysOfWeek
        this.dayOfWeek = dayOfWeek
        this.timesOfDay = timesOfDay
        this.timeOfDay = timeOfDay
        setTimeOfDaySortNumber()
        this.parentTaskId = parentTaskId
        this.historyTaskId = historyTaskId
        // The category is assembled from the separate name, colour, icon and sort-order arguments.
        this.category = Category()
        category!!.name = categoryName
        // A null colour leaves whatever colour a new Category starts with.
        if (colourHexCode != null) {
            category!!.colourHexCode = colourHexCode
        }
        category!!.code = categoryIcon
        category!!.sortOrder = categorySortOrder
        setIntraWeek()
        setTaskType()
        setHeadings()
    }

    /**
     * Leaves averageTimeSeconds at 0, timeOfDaySortNumber at 0 rather than 4, and the intra-week,
     * type and due flags at their defaults.
     */
    constructor(
        name: String?, startDate: String?, nextDateSaving: String?, lastDateSaving: String?,
        repeatNumber: Int?, repeatFrequency: String?, repeatText: String?, repeatType: String?, categoryId: Int,
        finished: Int, masterListId: Int
    ) {
        this.name = name
        this.startDate = startDate
        this.nextDateSaving = nextDateSaving
        this.lastDateSaving = lastDateSaving ?: "Never"
        this.repeatNumber = repeatNumber
        this.repeatFrequency = repeatFrequency
        this.repeatText = repeatText
        this.repeatType = repeatType
        this.categoryId = categoryId
        this.finished = finished
        this.masterListId = masterListId
        lastDateDisplay = utilDateService.formatDateForDisplay(this.lastDateSaving)
        nextDateDisplay = utilDateService.formatDateForDisplay(nextDateSaving)
    }

    /**
     * Copies the derived flags as they are instead of recomputing them, so the copy reflects the
     * source's state, not today's date; header and updatedAt keep their defaults.
     */
    constructor(task: Task) {
        id = task.id
        name = task.name
        startDate = task.startDate
        nextDateSaving = task.nextDateSaving
        lastDateSaving = task.lastDateSaving
        nextDateDisplay = task.nextDateDisplay
        lastDateDisplay = task.lastDateDisplay
        repeatNumber = task.repeatNumber
        repeatFrequency = task.repeatFrequency
        repeatText = task.repeatText
        repeatType = task.repeatType
        categoryId = task.categoryId
        finished = task.finished
        masterListId = task.masterListId
        averageTimeSeconds = task.averageTimeSeconds
        daysOfWeek = task.daysOfWeek
        dayOfWeek = task.dayOfWeek
        timesOfDay = task.timesOfDay
        timeOfDay = task.timeOfDay
        setTimeOfDaySortNumber()
        parentTaskId = task.parentTaskId
        historyTaskId = task.historyTaskId
        // Only the reference is copied, so both tasks share one Category and edits to it show in
        // both.
        category = task.category
        taskType = task.taskType
        noDueDate = task.noDueDate
        noRepeat = task.noRepeat
        noDueDateNotCompletedOrCompletedNotFinished = task.noDueDateNotCompletedOrCompletedNotFinished
        isOverdue = task.isOverdue
        isDueToday = task.isDueToday
        isCompletedToday = task.isCompletedToday
        setIntraWeek()
    }

    private fun setHeadings() {
        // Example: lastDateSaving equal to today gives true; null or "Never" gives false without
        // calling isToday.
        isCompletedToday = lastDateSaving != null && lastDateSaving != "Never" &&
            utilDateService.isToday(lastDateSaving!!)
        // Reduces to noDueDate && (not completed today || not finished); a dateless task completed
        // today with finished = 1 gives false.
        noDueDateNotCompletedOrCompletedNotFinished = noDueDate && !isCompletedToday ||
            noDueDate && !isFinished()
        // A task completed today is never overdue; otherwise any positive daysFromToday result for
        // the next date counts as overdue.
        isOverdue = !isCompletedToday && nextDateSaving != null && utilDateService.daysFromToday(nextDateSaving!!) > 0
        // Depends on isOverdue being computed first, so a task cannot be both overdue and due
        // today.
        isDueToday = !isOverdue && !noDueDate && nextDateSaving != null &&
            utilDateService.isToday(nextDateSaving!!)
    }

    private fun setIntraWeek() {
        // Example: "1,3" sets the flag, while "2", "" or null leave it unchanged.
        if (daysOfWeek != null && daysOfWeek!!.isNotEmpty()) {
            if (daysOfWeek!!.contains(",")) {
                isIntraWeek = true
            }
        }
    }

    fun hasNoDueDateNotCompletedOrCompletedNotFinished(): Boolean {
        return noDueDateNotCompletedOrCompletedNotFinished
    }

    fun isFinished(): Boolean {
        // Only exactly 1 counts as finished; any other stored value reads as not finished.
        return finished == 1
    }

    fun setFinished(isFinishedValue: Boolean) {
        if (isFinishedValue) {
            finished = 1
        } else {
            finished = 0
        }
    }

    // 1: repeating with due date, 2: one-off with due date,
    // 3: one-off without due date, 4: repeating without due date
    private fun setTaskType() {
        // A non-null repeatNumber is required on this branch, since it is dereferenced with !!.
        // Example: next date set and repeatNumber 2 gives type 1.
        if (nextDateSaving != null) {
            noDueDate = false
            if (repeatNumber!! > 0) {
                taskType = 1
                noRepeat = false
            } else {
                taskType = 2
                noRepeat = true
            }
        } else {
            noDueDate = true
            // Without a due date, null or any non-zero repeatNumber gives type 4, and only exactly
            // 0 gives type 3.
            if (repeatNumber == null || repeatNumber != 0) {
                taskType = 4
                noRepeat = false
            } else {
                taskType = 3
                noRepeat = true
            }
        }
    }

    private fun setTimeOfDaySortNumber() {
        // Orders morning, afternoon and evening tasks first; null, "" or any other code sorts last
        // as 4.
        timeOfDaySortNumber = when (timeOfDay) {
            "M" -> 1
            "A" -> 2
            "E" -> 3
            else -> 4
        }
    }

    /**
     * Shows only the name, so tasks sharing a name print identically.
     */
    override fun toString(): String {
        return "Task Name $name"
    }
}
