/*
 * Immutable screen state; the defaults describe an empty list with no banner.
 */
package com.zaltevik.cleanmyhouse.features.main.today

data class TodayUiState(
    val items: List<TodayListItem> = emptyList(),
    val showCelebrationBanner: Boolean = false,
    val hasCompletedTasksForToday: Boolean = false,
)
