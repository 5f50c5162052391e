package com.zaltevik.cleanmyhouse.features.settings.sync.data

/**
 * Internal to the module; pairs counts with new mappings.
 */
internal data class MergeResult(
    val counts: SyncCounts,
    val newMappings: NewEntityMappings,
)
