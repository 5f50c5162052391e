/*
 * Holds the tallies from one sync run in both directions for categories, tasks, history and master
 * tasks. Outgoing counts are records sent to or updated on the server, and incoming counts are
 * records received or updated locally. Each total adds up the four entity kinds for one of these
 * columns.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

data class SyncCounts(
    val categoriesSent: Int = 0,
    val categoriesUpdatedOnServer: Int = 0,
    val tasksSent: Int = 0,
    val tasksUpdatedOnServer: Int = 0,
    val historySent: Int = 0,
    val historyUpdatedOnServer: Int = 0,
    val masterTasksSent: Int = 0,
    val masterTasksUpdatedOnServer: Int = 0,
    val categoriesReceived: Int = 0,
    val categoriesUpdatedLocally: Int = 0,
    val tasksReceived: Int = 0,
    val tasksUpdatedLocally: Int = 0,
    val historyReceived: Int = 0,
    val historyUpdatedLocally: Int = 0,
    val masterTasksReceived: Int = 0,
    val masterTasksUpdatedLocally: Int = 0,
) {
    /**
     * A default SyncCounts() has every field at 0, so all totals are 0 and hasChanges is false.
     */
    val hasChanges: Boolean
        get() = totalSent > 0 || totalUpdatedOnServer > 0 || totalReceived > 0 || totalUpdatedLocally > 0

    val totalSent: Int get() = categoriesSent + tasksSent + historySent + masterTasksSent
    val totalUpdatedOnServer: Int get() = categoriesUpdatedOnServer + tasksUpdatedOnServer + historyUpdatedOnServer + masterTasksUpdatedOnServer
    val totalReceived: Int get() = categoriesReceived + tasksReceived + historyReceived + masterTasksReceived
    val totalUpdatedLocally: Int get() = categoriesUpdatedLocally + tasksUpdatedLocally + historyUpdatedLocally + masterTasksUpdatedLocally
}
