/*
 * Declares suspending storage for CategoryMap records: single and bulk insert, a full read, a full
 * delete, and getNewId, which looks up an Integer by an old int id.
 */
package com.zaltevik.cleanmyhouse.data.dao;

import kotlin.Unit;

import com.zaltevik.cleanmyhouse.data.entities.CategoryMap;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface CategoryMapDao {
    Object insert(CategoryMap categoryMap, Continuation<? super Unit> $completion);

    Object getAll(Continuation<? super List<CategoryMap>> $completion);

    Object getNewId(int oldId, Continuation<? super Integer> $completion);

    Object deleteAll(Continuation<? super Unit> $completion);

    Object insertAll(List<CategoryMap> categoryMaps, Continuation<? super Unit> $completion);
}
