/*
 * Immutable all-tasks filter settings, starting uninitialised with no search or category filter.
 */
package com.zaltevik.cleanmyhouse.features.main.all

data class AllTasksFilterState(
    val initialised: Boolean = false,
    val searchFilter: String? = null,
    val categoryFilterIds: Set<Int>? = null,
    val hideMasterListTasks: Boolean = false,
)
