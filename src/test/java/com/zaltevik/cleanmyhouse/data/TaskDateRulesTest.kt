package com.zaltevik.cleanmyhouse.data

import com.zaltevik.cleanmyhouse.data.repository.TaskDateScheduler
import org.junit.Assert.assertEquals
import org.junit.Test

/** The repeat rules the completion and skip paths rest on. Dates are yyyy-MM-dd. */
class TaskDateRulesTest {
    private fun completed(freq: String, n: Int, type: String, limit: Int, start: String, next: String, done: String, days: String? = null) =
        TaskDateScheduler.calculateNextDateAfterCompletion(freq, n, type, limit, start, next, done, days)

    @Test
    fun fromCompletionCountsTheIntervalFromTheDayDone() {
        assertEquals("2024-01-13", completed("D", 3, "C", 0, "2024-01-01", "2024-01-05", "2024-01-10"))
        assertEquals("2024-01-24", completed("W", 2, "C", 0, "2024-01-01", "2024-01-05", "2024-01-10"))
        assertEquals("2024-02-29", completed("M", 1, "C", 0, "2024-01-01", "2024-01-05", "2024-01-31"))
        assertEquals("2025-01-10", completed("Y", 1, "C", 0, "2024-01-01", "2024-01-05", "2024-01-10"))
    }

    @Test
    fun scheduledStaysOnTheStartGridAndHonoursTheEarlyThreshold() {
        // Done late: the next grid day after the completion.
        assertEquals("2024-01-15", completed("W", 1, "S", 0, "2024-01-01", "2024-01-08", "2024-01-09"))
        // Done 5 days early: beyond a 2-day threshold the pending date stays; within 6 it is used up.
        assertEquals("2024-01-15", completed("W", 1, "S", 2, "2024-01-01", "2024-01-15", "2024-01-10"))
        assertEquals("2024-01-22", completed("W", 1, "S", 6, "2024-01-01", "2024-01-15", "2024-01-10"))
        // Skipping moves one interval on from the pending date, or past a later skip date.
        assertEquals("2024-01-22", TaskDateScheduler.calculateNextDateAfterSkip("W", 1, "2024-01-15", "2024-01-15", "2024-01-01"))
        assertEquals("2024-01-29", TaskDateScheduler.calculateNextDateAfterSkip("W", 1, "2024-01-15", "2024-01-25", "2024-01-01"))
    }

    @Test
    fun daysOfWeekMoveToTheNextListedWeekday() {
        // Monday (2) and Wednesday (4); 2024-01-10 is a Wednesday.
        assertEquals("2024-01-15", completed("W", 1, "S", 0, "2024-01-01", "2024-01-10", "2024-01-10", "2,4"))
        assertEquals("2024-01-10", completed("W", 1, "S", 0, "2024-01-01", "2024-01-10", "2024-01-08", "2,4"))
        assertEquals("2024-01-22", completed("W", 2, "S", 0, "2024-01-01", "2024-01-10", "2024-01-10", "2,4"))
    }

    @Test
    fun monthEndsClampAndSnapBack() {
        assertEquals("2024-02-29", completed("M", 1, "S", 0, "2024-01-31", "2024-01-31", "2024-01-31"))
        assertEquals("2024-03-31", completed("M", 1, "S", 0, "2024-01-31", "2024-02-29", "2024-02-29"))
        assertEquals("2024-04-30", TaskDateScheduler.calculateNextDateAfterSkip("M", 1, "2024-03-31", "2024-03-31", "2024-01-31"))
        assertEquals("2025-02-28", completed("Y", 1, "S", 0, "2024-02-29", "2024-02-29", "2024-02-29"))
    }
}
