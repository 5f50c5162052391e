/*
 * Declares storage for TaskHistory rows: Flow streams for observed lists and suspending calls for
 * one-shot reads, counts, totals and writes. Records are looked up by their own int id, by a
 * historyTaskId, or by a taskId, and dates, time-of-day and type values are passed as Strings, so
 * callers must supply them in the same text form the stored rows use. Several bulk operations
 * return an Integer rather than Unit.
 */
package com.zaltevik.cleanmyhouse.data.dao;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import com.zaltevik.cleanmyhouse.data.entities.TaskHistory;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface TaskHistoryDao {

    Object getTaskHistoryById(int id, Continuation<? super TaskHistory> $completion);

    /**
     * Stream form; getTaskHistoryListByHistoryTaskId returns the same kind of list once.
     */
    Flow<List<TaskHistory>> getTaskHistoriesByHistoryTaskId(int historyTaskId);

    Object getTaskHistoryListByHistoryTaskId(int historyTaskId, Continuation<? super List<TaskHistory>> $completion);

    Flow<List<TaskHistory>> getAllTaskHistories();

    Object getAllTaskHistoriesList(Continuation<? super List<TaskHistory>> $completion);

    Object getByIds(List<Integer> ids, Continuation<? super List<TaskHistory>> $completion);

    Object insert(TaskHistory taskHistory, Continuation<? super Long> $completion);

    Object update(TaskHistory taskHistory, Continuation<? super Unit> $completion);

    Object deleteByHistoryTaskId(int taskId, Continuation<? super Unit> $completion);

    Object deleteById(int id, Continuation<? super Unit> $completion);

    Object deleteAll(Continuation<? super Unit> $completion);

    Object getLastCompletedHistoryByTaskIdAndDate(int historyTaskId, String date, Continuation<? super TaskHistory> $completion);

    /**
     * Takes the old and then the new historyTaskId, and returns an Integer result instead of Unit.
     */
    Object reassignHistoryTaskId(int oldId, int newId, Continuation<? super Integer> $completion);

    Object getHistoryRecordsWithNullHistoryTaskId(Continuation<? super List<TaskHistory>> $completion);

    Object getOrphanedHistoryRecords(Continuation<? super List<TaskHistory>> $completion);

    Object updateHistoryTaskIdOnRecords(int taskHistoryId, int newId, Continuation<? super Integer> $completion);

    /**
     * The four last-entry lookups here differ in the extra filter they take: a time-of-day String,
     * a date String, nothing, or a second id.
     */
    Object getLastTaskHistoryByHistoryTaskIdAndTimeOfDay(int taskId, String timeOfDay, Continuation<? super TaskHistory> $completion);

    Object getLastTaskHistoryByHistoryTaskIdBeforeDate(int taskId, String date, Continuation<? super TaskHistory> $completion);

    Object getLastTaskHistoryByHistoryTaskId(int taskId, Continuation<? super TaskHistory> $completion);

    Object getLastTaskHistoryByHistoryTaskIdAndTaskId(int historyTaskId, int taskId, Continuation<? super TaskHistory> $completion);

    /**
     * Returns task ids, while getHistoryTaskIdsCompletedByDate further down returns historyTaskIds
     * for the same date argument.
     */
    Object getTaskIdsCompletedByDate(String date, Continuation<? super List<Integer>> $completion);

    Object getTaskIdsCompletedByDateAndType(String date, String timeOfDay, Continuation<? super List<Integer>> $completion);

    Object getFirstCompletedDate(Continuation<? super String> $completion);

    Object deleteHistoryForIntraWeekTasks(Continuation<? super Integer> $completion);

    Object getCountByHistoryTaskId(int historyTaskId, Continuation<? super Integer> $completion);

    Object getCountByHistoryTaskIdAndDate(int historyTaskId, String date, Continuation<? super Integer> $completion);

    Object getCountWithTimings(int historyTaskId, Continuation<? super Integer> $completion);

    /**
     * Takes a type String alongside the historyTaskId, as does the time total below; both return
     * an Integer.
     */
    Object getCompletedCountByHistoryTaskId(int historyTaskId, String type, Continuation<? super Integer> $completion);

    Object getTotalTimeSecondsByHistoryTaskId(int historyTaskId, String type, Continuation<? super Integer> $completion);

    Object getTotalTimeSumByDateAndType(String date, String timeOfDay, Continuation<? super Integer> $completion);

    Object getLatestByHistoryTaskId(int historyTaskId, Continuation<? super TaskHistory> $completion);

    Object findByTaskIdAndCompletedDate(int taskId, String completedDate, Continuation<? super TaskHistory> $completion);

    Object getHistoryTaskIdsCompletedByDate(String date, Continuation<? super List<Integer>> $completion);

    Object getActiveCount(Continuation<? super Integer> $completion);
}
