/*
 * Holds one entity kind's inserted records, updated records and deleted ids.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

data class DeltaEntityGroup<T>(
    val inserts: List<T> = emptyList(),
    val updates: List<T> = emptyList(),
    val deletes: List<Int> = emptyList(),
)
