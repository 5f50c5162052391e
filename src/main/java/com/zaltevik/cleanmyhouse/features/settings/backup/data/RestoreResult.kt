/*
 * The outcome of a restore: success holds a count for each of four record kinds, and failure holds
 * a message.
 */
package com.zaltevik.cleanmyhouse.features.settings.backup.data

sealed class RestoreResult {
    data class Success(
        val categoriesCount: Int,
        val tasksCount: Int,
        val taskHistoriesCount: Int,
        val masterTasksCount: Int
    ) : RestoreResult()

    data class Error(val message: String) : RestoreResult()
}
