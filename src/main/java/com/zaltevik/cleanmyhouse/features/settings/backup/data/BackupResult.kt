package com.zaltevik.cleanmyhouse.features.settings.backup.data

/**
 * Sealed class representing the possible outcomes of a backup operation.
 */
sealed class BackupResult {
    /** Represents a successful backup operation with statistics. */
    data class Success(
        val categoriesCount: Int,
        val tasksCount: Int,
        val taskHistoriesCount: Int,
        val masterTasksCount: Int,
        val accountEmail: String
    ) : BackupResult()
    /** Represents a failed backup operation with an error message. */
    data class Failure(val message: String) : BackupResult()
}
