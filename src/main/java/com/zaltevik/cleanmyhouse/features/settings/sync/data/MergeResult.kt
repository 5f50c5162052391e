package com.zaltevik.cleanmyhouse.features.settings.sync.data

/**
 * File-private, so usable only within this file; pairs counts with new mappings.
 */
private data class MergeResult(
    val counts: SyncCounts,
    val newMappings: NewEntityMappings,
)
