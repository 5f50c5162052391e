/*
 * Collects the mapping lists for new categories, tasks, task histories and master tasks.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

internal data class NewEntityMappings(
    val categories: List<CategoryMapping>,
    val tasks: List<TaskMapping>,
    val taskHistories: List<TaskHistoryMapping>,
    val masterTasks: List<MasterTaskMapping>,
) {
    /**
     * False only when all four lists are empty.
     */
    fun isNotEmpty(): Boolean =
        categories.isNotEmpty() || tasks.isNotEmpty() ||
        taskHistories.isNotEmpty() || masterTasks.isNotEmpty()
}
