/*
 * Checks whether the local database and the server agree on how many active rows four entity types
 * have. verify turns the server's optional counts into EntityCounts and asks each DAO for the
 * matching local count. It then compares the two sets field by field and returns a
 * VerificationResult with both sets and a list of differences. Only the counts block of
 * ChecksumResponse is compared; its checksum strings are not read here.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.zaltevik.cleanmyhouse.data.db.AppDatabase

object ChecksumCalculator {

    private const val TAG = "ChecksumCalculator"

    /**
     * Plain snapshot of the four counts, used for both the local and the server side so they can
     * be compared field by field.
     */
    data class EntityCounts(
        val categories: Int = 0,
        val tasks: Int = 0,
        val taskHistories: Int = 0,
        val masterTasks: Int = 0
    )

    data class VerificationResult(
        val match: Boolean,
        val mismatches: List<String> = emptyList(),
        val localCounts: EntityCounts = EntityCounts(),
        val serverCounts: EntityCounts = EntityCounts()
    )

    // Compares the local active entity counts with the counts reported by the server.
    suspend fun verify(database: AppDatabase, response: ChecksumResponse): VerificationResult {
        /**
         * A null counts object becomes all zeros, so such a response matches only a database with
         * no active rows in all four types.
         */
        val serverCounts = EntityCounts(
            categories = response.counts?.categories ?: 0,
            tasks = response.counts?.tasks ?: 0,
            taskHistories = response.counts?.taskHistories ?: 0,
            masterTasks = response.counts?.masterTasks ?: 0
        )

        /**
         * The four DAO counts are fetched one after another by separate suspending calls.
         */
        val localCounts = EntityCounts(
            categories = database.categoryDao().getActiveCount(),
            tasks = database.taskDao().getActiveTaskCount(),
            taskHistories = database.taskHistoryDao().getActiveCount(),
            masterTasks = database.masterTaskDao().getActiveTaskCount()
        )

        /**
         * Each differing type adds one entry, always in the order categories, tasks, histories,
         * master tasks; e.g. 5 local tasks against 7 gives "tasks: local=5, server=7".
         */
        val mismatches = mutableListOf<String>()
        if (localCounts.categories != serverCounts.categories) {
            mismatches.add("categories: local=${localCounts.categories}, server=${serverCounts.categories}")
        }
        if (localCounts.tasks != serverCounts.tasks) {
            mismatches.add("tasks: local=${localCounts.tasks}, server=${serverCounts.tasks}")
        }
        if (localCounts.taskHistories != serverCounts.taskHistories) {
            mismatches.add("taskHistories: local=${localCounts.taskHistories}, server=${serverCounts.taskHistories}")
        }
        if (localCounts.masterTasks != serverCounts.masterTasks) {
            mismatches.add("masterTasks: local=${localCounts.masterTasks}, server=${serverCounts.masterTasks}")
        }

        /**
         * The result matches only when all four counts are equal.
         */
        val match = mismatches.isEmpty()
        if (match) {
            Log.d(TAG, "Verification passed: all counts match (cats=${localCounts.categories}, tasks=${localCounts.tasks}, hist=${localCounts.taskHistories}, mt=${localCounts.masterTasks})")
        } else {
            Log.w(TAG, "Verification FAILED: ${mismatches.joinToString("; ")}")
        }

        /**
         * Both count sets are returned even on a match.
         */
        return VerificationResult(
            match = match,
            mismatches = mismatches,
            localCounts = localCounts,
            serverCounts = serverCounts
        )
    }
}
