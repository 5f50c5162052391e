/*
 * Declares suspending insert, lookup and delete calls for Reminder rows keyed by int id or int
 * task id, plus one Flow of all reminders.
 */
package com.zaltevik.cleanmyhouse.data.dao;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import com.zaltevik.cleanmyhouse.data.entities.Reminder;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface ReminderDao {

    Object insert(Reminder reminder, Continuation<? super Long> $completion);

    Object getRemindersByTaskId(int taskId, Continuation<? super List<Reminder>> $completion);

    Object getReminderById(int id, Continuation<? super Reminder> $completion);

    /**
     * Declared as a raw Flow, so its element type is unchecked and collectors must cast what they
     * receive.
     */
    Flow getAllReminders();

    Object deleteById(int id, Continuation<? super Unit> $completion);

    Object deleteByTaskId(int taskId, Continuation<? super Unit> $completion);

    Object deleteAll(Continuation<? super Unit> $completion);
}
