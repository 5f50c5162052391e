/*
 * Declares suspending storage for TaskMap records with the same five operations as CategoryMapDao:
 * insert, bulk insert, full read, full delete, and a getNewId lookup from an old int id.
 */
package com.zaltevik.cleanmyhouse.data.dao;

import kotlin.Unit;

import com.zaltevik.cleanmyhouse.data.entities.TaskMap;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface TaskMapDao {
    Object insert(TaskMap taskMap, Continuation<? super Unit> $completion);

    Object getAll(Continuation<? super List<TaskMap>> $completion);

    Object getNewId(int oldId, Continuation<? super Integer> $completion);

    Object deleteAll(Continuation<? super Unit> $completion);

    Object insertAll(List<TaskMap> taskMaps, Continuation<? super Unit> $completion);
}
