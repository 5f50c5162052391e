/*
 * Declares storage for ChangeLogEntry rows, with suspending calls plus two Flow streams for
 * observers. Entries are keyed by long ids, matching the Long returned by insert and taken by
 * markSyncedByIds and deleteById, while the per-entity lookups take an entity-type String and an
 * int entity id.
 */
package com.zaltevik.cleanmyhouse.data.dao;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface ChangeLogDao {

    Object insert(ChangeLogEntry entry, Continuation<? super Long> $completion);

    Flow<List<ChangeLogEntry>> getAll();

    Object getUnsynced(Continuation<? super List<ChangeLogEntry>> $completion);

    Object getUnsyncedEntityIds(String entityType, Continuation<? super List<Integer>> $completion);

    Object getUnsyncedDeletedIds(String entityType, Continuation<? super List<Integer>> $completion);

    /**
     * Returns an Integer rather than a boolean, so callers compare it themselves; hasPendingDelete
     * follows the same shape.
     */
    Object hasPendingInsert(String entityType, int entityId, Continuation<? super Integer> $completion);

    Object hasPendingDelete(String entityType, int entityId, Continuation<? super Integer> $completion);

    Object deletePendingForEntity(String entityType, int entityId, Continuation<? super Unit> $completion);

    Object findPendingUpdate(String entityType, int entityId, String field, Continuation<? super Long> $completion);

    /**
     * Stream form of getUnsyncedCount for observers; the suspending version below returns one
     * value.
     */
    Flow<Integer> getUnsyncedCountFlow();

    Object getUnsyncedCount(Continuation<? super Integer> $completion);

    Object markSyncedByIds(List<Long> ids, Continuation<? super Unit> $completion);

    Object markAllSynced(Continuation<? super Unit> $completion);

    Object deleteSynced(Continuation<? super Unit> $completion);

    Object deleteAll(Continuation<? super Unit> $completion);

    Object deleteById(long id, Continuation<? super Unit> $completion);

    Object deleteUnsynced(Continuation<? super Unit> $completion);
}
