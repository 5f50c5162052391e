package com.zaltevik.cleanmyhouse.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.service.util.TaskTextHelper
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Computes last and next dates for tasks and stores them through the task repository.
 */
class TaskDateCalculator(
    private val taskRepo: TaskRepository,
    private val utilDateService: UtilDateService,
) {

    companion object {
        private const val TAG = "TaskDateCalculator"
    }

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")

    /** Add frequency units to a date string. For weekly, multiplies by 7. */
    private fun addFrequencyToDate(date: String?, frequency: String?, repeatNumber: Int): String? {
        var count = repeatNumber
        // Weekly repeats are converted to days because only day, month and year fields are added.
        // For example, repeatNumber 2 becomes 14 days.
        if (frequency == "W") {
            count *= 7
        }
        return when (frequency) {
            "D", "W" -> {
                addToNextDate(date, count, Calendar.DAY_OF_MONTH)
            }
            "M" -> {
                addToNextDate(date, count, Calendar.MONTH)
            }
            "Y" -> {
                addToNextDate(date, count, Calendar.YEAR)
            }
            else -> {
                // An unrecognised or null frequency returns the date unchanged.
                date
            }
        }
    }

    /**
     * Advance [date] by [months] and pin the day-of-month to [targetDay],
     * clamped to the last day of the resulting month. This is what makes a
     * monthly task whose start date is the 31st land on the 30th/28th/29th in
     * shorter months and snap back to the 31st when the month allows it.
     */
    private fun addMonthsWithTargetDay(date: String, months: Int, targetDay: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat.parse(date)!!
        calendar.add(Calendar.MONTH, months)
        // Every month has at least 28 days, so target days up to 28 are set directly. Later days
        // clamp to the month length. For example, Jan 31 plus one month gives Feb 28 (or 29), and
        // from there plus one month gives Mar 31 again.
        if (targetDay > 28) {
            val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            calendar.set(Calendar.DAY_OF_MONTH, minOf(targetDay, maxDays))
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, targetDay)
        }
        return dateFormat.format(calendar.time)
    }

    /** Yearly counterpart of [addMonthsWithTargetDay], pinning month AND day. */
    private fun addYearsWithTargetMonthDay(
        date: String,
        years: Int,
        targetMonth: Int,
        targetDay: Int,
    ): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat.parse(date)!!
        calendar.add(Calendar.YEAR, years)
        // The month is set after the year is added so that the clamp below reads the length of the
        // target month. For example, a Feb 29 target in a non-leap year becomes Feb 28.
        calendar.set(Calendar.MONTH, targetMonth)
        if (targetDay > 28) {
            val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            calendar.set(Calendar.DAY_OF_MONTH, minOf(targetDay, maxDays))
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, targetDay)
        }
        return dateFormat.format(calendar.time)
    }

    /** The calendar day-of-month (1-31) of [date]. */
    private fun extractDayOfMonth(date: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat.parse(date)!!
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    /** The 0-based month (0=January) of [date]. */
    private fun extractMonth(date: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat.parse(date)!!
        return calendar.get(Calendar.MONTH)
    }

    /** Get the early-completion threshold for the given repeat frequency from SharedPreferences. */
    internal fun getEarlyCompletionThreshold(context: Context, repeatFrequency: String?): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return when (repeatFrequency) {
            "W" -> (prefs.getString("prefs_threshold_weekly", "0")?.toIntOrNull() ?: 0).coerceIn(0, 6)
            "M" -> (prefs.getString("prefs_threshold_monthly", "0")?.toIntOrNull() ?: 0).coerceIn(0, 27)
            "Y" -> (prefs.getString("prefs_threshold_yearly", "0")?.toIntOrNull() ?: 0).coerceIn(0, 90)
            else -> 0
        }
    }

    /** Get the most recent completion date for a history task, optionally filtered by time period. */
    private suspend fun getLastDateSaving(
        taskHistoryRepo: TaskHistoryRepository,
        historyTaskId: Int,
        timeOfDay: String?,
    ): String {
        val history = if (timeOfDay != null) {
            taskHistoryRepo.getLastTaskHistoryByHistoryTaskIdAndTimeOfDay(historyTaskId, timeOfDay)
        } else {
            taskHistoryRepo.getLastTaskHistoryByHistoryTaskId(historyTaskId)
        }
        // "Never" is the sentinel that callers compare against when no completion exists.
        return history?.completedDateSaving ?: "Never"
    }

    /** Get tasks whose next date is before the last completion date, filtered by time period if applicable. */
    private suspend fun getTasksNextDateBeforeLastDate(
        taskId: Int,
        historyTaskId: Int,
        timeOfDay: String?,
        lastDate: String?,
    ): List<Task> {
        val date = lastDate ?: ""
        return if (timeOfDay != null) {
            taskRepo.getTasksByHistoryTaskIdBeforeDateAndTimeOfDay(historyTaskId, date, taskId, timeOfDay)
        } else {
            taskRepo.getTasksByHistoryTaskIdBeforeDate(historyTaskId, date, taskId)
        }
    }

    /** Set the next date for completion-based repeats: add the frequency to the
     * completion date. When past dates are not backfilled, daily and weekly
     * repeats first jump the whole intervals that already elapsed, and the
     * frequency is added until the result is no longer before today. */
    private fun setNextDateCompletion(
        completionDate: String?,
        repeatNumber: Int,
        repeatFrequency: String?,
        shouldBackfillPastDates: Boolean,
    ): String? {
        val todayDate = utilDateService.getCurrentDate()
        var newDate = completionDate
        if (!shouldBackfillPastDates && (repeatFrequency == "D" || repeatFrequency == "W")) {
            // A single add can still land in the past when more than one full interval elapsed (e.g. weekly last done 21 days ago = 3 full weeks), so jump those full intervals first.
            val intervalDays = if (repeatFrequency == "W") repeatNumber * 7 else repeatNumber
            val daysSince = utilDateService.daysDiff(newDate, todayDate)
            if (daysSince > intervalDays) {
                // The minus one leaves exactly one interval for the do-while below, so the add
                // there always runs at least once. For example, a weekly task last done 21 days
                // ago gives 21 / 7 - 1 = 2 skips (14 days), and the single add of 7 then reaches
                // today.
                val skips = (daysSince / intervalDays) - 1
                if (skips > 0) {
                    newDate = addToNextDate(newDate, skips * intervalDays, Calendar.DAY_OF_MONTH)
                }
            }
        }
        // The body runs at least once, so the result is always one interval past the completion,
        // even when past dates are backfilled.
        do {
            newDate = addFrequencyToDate(newDate, repeatFrequency, repeatNumber)
        } while (!shouldBackfillPastDates && utilDateService.daysDiff(newDate, todayDate) > 0)
        return newDate
    }

    private fun setNextDateMonthlySchedule(
        lastDate: String,
        nextDate: String?,
        startDate: String,
        repeatNumber: Int,
        shouldBackfillPastDates: Boolean,
    ): String {
        // Before any completion, the first occurrence is the start date itself.
        if (lastDate == "Never") return startDate
        // The task's target day-of-month, pinned from the start date; months
        // shorter than that day clamp to their last day and snap back once a
        // longer month allows it — addMonthsWithTargetDay does both.
        val targetDay = extractDayOfMonth(startDate)
        val todayDate = utilDateService.getCurrentDate()
        // Advance from the existing next date when past dates are not backfilled
        // and one is set; otherwise advance from the completion date.
        var newDate = addMonthsWithTargetDay(
            if (shouldBackfillPastDates || nextDate == null) lastDate else nextDate,
            repeatNumber, targetDay,
        )
        if (!shouldBackfillPastDates) {
            // Catch-up: step whole iterations from the newly scheduled date until
            // it is no longer before today.
            while (utilDateService.daysDiff(newDate, todayDate) > 0) {
                newDate = addMonthsWithTargetDay(newDate, repeatNumber, targetDay)
            }
            // Never return a date on-or-before the completion: step once more so
            // the next date always moves forward.
            if (utilDateService.daysDiff(lastDate, newDate) <= 0) {
                newDate = addMonthsWithTargetDay(newDate, repeatNumber, targetDay)
            }
        }
        return newDate
    }

    /** Set the next date for schedule-based repeats, catching up past dates if needed. */
    private fun setNextDateSchedule(lastDate: String?, nextDate: String?, repeatNumber: Int, repeatFrequency: String?): String? {
        val todayDate = utilDateService.getCurrentDate()
        var newDate = nextDate
        // This is the same whole-interval skip as for completion-based repeats, applied to the
        // current next date.
        if (repeatFrequency == "D" || repeatFrequency == "W") {
            val intervalDays = if (repeatFrequency == "W") repeatNumber * 7 else repeatNumber
            val daysSince = utilDateService.daysDiff(newDate, todayDate)
            if (daysSince > intervalDays) {
                val skips = (daysSince / intervalDays) - 1
                if (skips > 0) {
                    newDate = addToNextDate(newDate, skips * intervalDays, Calendar.DAY_OF_MONTH)
                }
            }
        }
        // Each pass measures the current candidate against the completion date. A candidate before
        // the completion moves forward one interval and is returned only once it lies after today.
        // A candidate equal to the completion returns one interval later. A candidate after the
        // completion (an early completion) steps back one interval and is re-checked against the
        // completion.
        while (true) {
            val daysWithNext = utilDateService.daysDiff(lastDate, newDate)
            if (daysWithNext < 0) {
                newDate = addFrequencyToDate(newDate, repeatFrequency, repeatNumber)
                val daysDiff = utilDateService.daysDiff(newDate, todayDate)
                if (daysDiff < 0) {
                    return newDate
                }
            } else if (daysWithNext == 0) {
                return addFrequencyToDate(newDate, repeatFrequency, repeatNumber)
            } else {
                newDate = addFrequencyToDate(newDate, repeatFrequency, repeatNumber * -1)
                val daysWithNewNextDate = utilDateService.daysDiff(lastDate, newDate)
                // Stepping back landed before the completion, so the completion falls in the
                // interval ending at newNextDate, which equals the candidate before the step back.
                // That date is kept if it is still after today. It moves one more interval if it
                // is before today, or if it is today and the completion was also today.
                if (daysWithNewNextDate < 0) {
                    val newNextDate = addFrequencyToDate(newDate, repeatFrequency, repeatNumber)
                    val daysDiffNewNext = utilDateService.daysDiff(newNextDate, todayDate)
                    if (daysDiffNewNext == 0) {
                        if (lastDate == todayDate) {
                            return addFrequencyToDate(newNextDate, repeatFrequency, repeatNumber)
                        }
                    } else if (daysDiffNewNext > 0) {
                        return addFrequencyToDate(newNextDate, repeatFrequency, repeatNumber)
                    }
                    return newNextDate
                }
            }
        }
    }

    private fun setNextDateYearlySchedule(
        lastDate: String,
        nextDate: String?,
        startDate: String,
        repeatNumber: Int,
        shouldBackfillPastDates: Boolean,
    ): String {
        // Before any completion, the first occurrence is the start date itself.
        if (lastDate == "Never") return startDate
        // The yearly twin of setNextDateMonthlySchedule: pin month AND day from the
        // start date, and when past dates are not backfilled the next anniversary
        // must not be before today.
        val targetMonth = extractMonth(startDate)
        val targetDay = extractDayOfMonth(startDate)
        val todayDate = utilDateService.getCurrentDate()
        var newDate = addYearsWithTargetMonthDay(
            if (shouldBackfillPastDates || nextDate == null) lastDate else nextDate,
            repeatNumber, targetMonth, targetDay,
        )
        if (!shouldBackfillPastDates) {
            // Step whole iterations from the newly scheduled date until it is no
            // longer before today.
            while (utilDateService.daysDiff(newDate, todayDate) > 0) {
                newDate = addYearsWithTargetMonthDay(newDate, repeatNumber, targetMonth, targetDay)
            }
            // Never return a date on-or-before the completion: step once more so
            // the next date moves forward.
            if (utilDateService.daysDiff(lastDate, newDate) <= 0) {
                newDate = addYearsWithTargetMonthDay(newDate, repeatNumber, targetMonth, targetDay)
            }
        }
        return newDate
    }

    /** Sync lastDateSaving across all tasks sharing the same historyTaskId and timeOfDay. */
    private suspend fun updateLastDateForSameHistoryIdTimeOfDay(
        historyTaskId: Int,
        lastDate: String?,
        timeOfDay: String?,
    ) {
        val date = lastDate ?: ""
        if (timeOfDay != null) {
            taskRepo.updateLastDateByHistoryTaskIdAndTimeOfDay(historyTaskId, date, timeOfDay)
        } else {
            taskRepo.updateLastDateByHistoryTaskId(historyTaskId, date)
        }
    }

    /** Internal: recalculate nextDateSaving for all tasks in a history group. */
    private suspend fun updateNextDateInternal(
        context: Context,
        startDate: String,
        taskId: Int,
        historyTaskId: Int,
        shouldBackfillPastDates: Boolean,
        timeOfDay: String?,
        taskHistoryRepo: TaskHistoryRepository,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ) {
        // startDate carries the last completion date here. "Never" means the history holds no
        // completion for the selected scope.
        if (startDate == "Never") {
            val allTasks = if (timeOfDay == null) {
                taskRepo.getTasksByHistoryTaskId(historyTaskId)
            } else {
                taskRepo.getTasksByHistoryTaskIdAndTimeOfDay(historyTaskId, timeOfDay)
            }

            allTasks.forEach { task ->
                // The never-completed fallback is the planned start date when set,
                // and null when no start date was given.
                task.nextDateSaving = task.startDate?.takeIf { it.isNotBlank() }
                taskRepo.update(task)
            }
            return
        }

        val tasks = getTasksNextDateBeforeLastDate(taskId, historyTaskId, timeOfDay, startDate).toMutableList()
        taskRepo.getTaskById(taskId)?.let { tasks.add(it) }

        tasks.forEach { task ->
            if (task.id != taskId && task.isIntraWeek) return@forEach

            // A repeat number of 0 clears the next date. A null repeat number is treated as
            // repeating.
            if (task.repeatNumber == null || task.repeatNumber != 0) {
                val taskHistory = taskHistoryRepo.getLastTaskHistoryByHistoryTaskIdAndTaskId(historyTaskId, taskId)
                val lastDateSaving = taskHistory?.completedDateSaving
                if (lastDateSaving == null || task.repeatNumber == null) {
                    // With no completion recorded, or no repeat number to advance by, the next
                    // date falls back to the planned start date.
                    task.nextDateSaving = task.startDate
                } else {
                    task.nextDateSaving = setNextDate(
                        context, lastDateSaving, task.nextDateSaving, task.startDate,
                        task.repeatNumber, task.repeatFrequency,
                        shouldBackfillPastDates, task.isIntraWeek, task.daysOfWeek,
                    )
                }
            } else {
                task.nextDateSaving = null
            }
            taskRepo.update(task)
        }
    }

    // ──────────────────────────────────────────────
    // Module-internal methods
    // ──────────────────────────────────────────────

    /** Add the specified number of time units to the given date string. */
    internal fun addToNextDate(date: String?, amount: Int, field: Int): String {
        val c = Calendar.getInstance()
        try {
            // A null date or an unparsable string leaves the calendar at the current time. After
            // logging, the method then returns today's date instead of throwing.
            val d = dateFormat.parse(date!!)!!
            c.time = d
            c.add(field, amount)
        } catch (e: ParseException) {
            Log.e(TAG, TAG, e)
        } catch (e: NullPointerException) {
            Log.e(TAG, TAG, e)
        }

        return dateFormat.format(c.time)
    }
    
    internal fun setNextDate(
        context: Context,
        lastDateSaving: String?,
        nextDateSaving: String?,
        startDate: String?,
        repeatNumber: Int?,
        repeatFrequency: String?,
        shouldBackfillPastDates: Boolean,
        isIntraWeek: Boolean,
        daysOfWeek: String? = null,
    ): String? {
        if (isIntraWeek && daysOfWeek != null) {
            return setNextDateIntraWeek(lastDateSaving!!, daysOfWeek, repeatNumber!!, shouldBackfillPastDates)
        }

        // Weekly intra-week tasks are forced to "S". All other tasks take the type that
        // TaskTextHelper returns for the frequency.
        var repeatType = if (repeatFrequency == "W" && isIntraWeek) "S" else TaskTextHelper.getRepeatType(context, repeatFrequency)
        if (repeatFrequency == "W" && !isIntraWeek && (daysOfWeek == null || daysOfWeek.isEmpty())) {
            repeatType = TaskTextHelper.getRepeatType(context, "W")
        }
        // earlyCount is the number of days the completion came before the scheduled next date. For
        // example, with a weekly threshold of 2 and the next date on a Friday, a Monday completion
        // (4 days early) leaves Friday in place. A Thursday completion (1 day early) moves the
        // next date a week past Friday.
        if (repeatType == "S" && nextDateSaving != null && listOf("W", "M", "Y").contains(repeatFrequency)) {
            val earlyCount = utilDateService.daysDiff(lastDateSaving, nextDateSaving)
            if (earlyCount > 0) {
                val threshold = getEarlyCompletionThreshold(context, repeatFrequency)
                // Completing earlier than the threshold allows does not consume the upcoming
                // occurrence, so the next date stays as it is.
                if (earlyCount > threshold) return nextDateSaving
                // Within threshold: only weekly advances from the next scheduled
                // occurrence here; monthly and yearly fall through to their
                // schedule handling below.
                if (repeatFrequency == "W") {
                    return addFrequencyToDate(nextDateSaving, repeatFrequency, repeatNumber!!)
                }
            }
        }
        
        if (repeatType == "C") {
            return setNextDateCompletion(lastDateSaving, repeatNumber!!, repeatFrequency, shouldBackfillPastDates)
        } else if (repeatFrequency == "M" && startDate != null) {
            return setNextDateMonthlySchedule(lastDateSaving!!, nextDateSaving, startDate, repeatNumber!!, shouldBackfillPastDates)
        } else if (repeatFrequency == "Y" && startDate != null) {
            return setNextDateYearlySchedule(lastDateSaving!!, nextDateSaving, startDate, repeatNumber!!, shouldBackfillPastDates)
        } else {
            return setNextDateSchedule(lastDateSaving, nextDateSaving, repeatNumber!!, repeatFrequency)
        }
    }

    /** Set the next date for intra-week schedule tasks. */
    internal fun setNextDateIntraWeek(completionDate: String, daysOfWeek: String, repeatNumber: Int, shouldBackfillPastDates: Boolean): String {
        // daysOfWeek is a comma-separated list of integers. A non-integer entry throws
        // NumberFormatException. Sorting puts the days in ascending order before the next
        // scheduled day is looked up.
        val daysList = daysOfWeek.split(",").map { it.trim().toInt() }.sorted()
        var next = utilDateService.getNextScheduledDate(completionDate, daysList, repeatNumber)
        
        // When past dates are not backfilled, a next scheduled day that has already
        // passed is advanced (first in whole repeat-number weeks) up to the first
        // occurrence today or later.
        if (!shouldBackfillPastDates) {
            val todayDate = utilDateService.getCurrentDate()
            val intervalDays = repeatNumber * 7
            val daysSince = utilDateService.daysDiff(next, todayDate)
            if (daysSince > intervalDays) {
                val skips = (daysSince / intervalDays) - 1
                if (skips > 0) {
                    next = addToNextDate(next, skips * intervalDays, Calendar.DAY_OF_MONTH)
                }
            }
            // Whole-week skipping above can leave next short of today, so scheduled days are
            // walked one at a time until next is today or later.
            while (utilDateService.daysDiff(next, todayDate) > 0) {
                next = utilDateService.getNextScheduledDate(next, daysList, repeatNumber)
            }
        }
        
        return next
    }

    /** Advance the next date by one monthly cycle without recording a completion. */
    internal fun skipNextDateMonthly(currentNextDate: String, startDate: String?, repeatNumber: Int): String =
        addMonthsWithTargetDay(currentNextDate, repeatNumber, startDate?.let(::extractDayOfMonth) ?: extractDayOfMonth(currentNextDate))

    /** Advance the next date by one yearly cycle without recording a completion. */
    internal fun skipNextDateYearly(currentNextDate: String, startDate: String?, repeatNumber: Int): String =
        addYearsWithTargetMonthDay(
            currentNextDate, repeatNumber,
            startDate?.let(::extractMonth) ?: extractMonth(currentNextDate),
            startDate?.let(::extractDayOfMonth) ?: extractDayOfMonth(currentNextDate),
        )

    /**
     * Update both lastDateSaving and nextDateSaving for all tasks in a history group.
     */
    suspend fun updateLastNextDates(
        context: Context,
        taskId: Int,
        historyTaskId: Int,
        shouldBackfillPastDates: Boolean,
        taskHistoryRepo: TaskHistoryRepository,
        categoryRepo: CategoryRepository,
        masterTaskRepo: MasterTaskRepository,
    ): Task? {
        val task = taskRepo.getTaskById(taskId) ?: return null
        val timeOfDay = task.timeOfDay
        // A blank time of day is treated the same as none, so the lookup covers the whole history
        // group.
        val lastDate = getLastDateSaving(taskHistoryRepo, historyTaskId, timeOfDay.takeIf { !it.isNullOrEmpty() })

        var resetTimeOfDay = false
        // If the group has no history for this time of day and none at all, the last date is reset
        // across the whole group and the next dates are recomputed without a time filter. If other
        // time periods have history, only this time period's tasks receive "Never".
        if (lastDate != "Never") {
            updateLastDateForSameHistoryIdTimeOfDay(historyTaskId, lastDate, timeOfDay.takeIf { !it.isNullOrEmpty() })
        } else if (getLastDateSaving(taskHistoryRepo, historyTaskId, null) == "Never") {
            // lastDate is "Never" here, so every task in the group stores "Never" as its last
            // date.
            updateLastDateForSameHistoryIdTimeOfDay(historyTaskId, lastDate, null)
            resetTimeOfDay = true
        } else {
            updateLastDateForSameHistoryIdTimeOfDay(historyTaskId, lastDate, timeOfDay.takeIf { !it.isNullOrEmpty() })
        }

        updateNextDateInternal(
            context, lastDate, taskId, historyTaskId, shouldBackfillPastDates,
            if (resetTimeOfDay) null else timeOfDay.takeIf { !it.isNullOrEmpty() },
            taskHistoryRepo, categoryRepo, masterTaskRepo,
        )
        // The task is re-read so the caller receives the dates just written.
        return taskRepo.getTaskById(taskId)
    }
}
