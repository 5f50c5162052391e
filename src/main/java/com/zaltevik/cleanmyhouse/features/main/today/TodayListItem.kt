package com.zaltevik.cleanmyhouse.features.main.today

import com.zaltevik.cleanmyhouse.data.model.Task

/** A row of the Today list: a section header or a task under it. */
sealed class TodayListItem {

    /** headerType names the section (e.g. "OVERDUE"); timeText is its total time, or contains "NO TIME". */
    data class HeaderItem(
        val headerType: String,
        val headerText: String,
        val timeText: String?,
    ) : TodayListItem()

    /** sectionType is the header the task sits under (e.g. "COMPLETED TODAY"); stableId tells rows apart. */
    data class TaskItem(
        val task: Task,
        val sectionType: String,
        val stableId: Long,
    ) : TodayListItem()
}
