/*
 * Reconciles local categories, tasks, task histories and master tasks with their server
 * counterparts, pairing each server record with the local record whose id equals its localId. Each
 * entity kind goes through the same two passes: local records missing on the server or newer
 * locally become changelog entries, while newer server records become update entities that keep
 * the local id. Server records with a null localId, or one matching no local record, become
 * inserts with id 0. Nothing is written here; the caller gets every list in one
 * ReconciliationResult and applies it.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.zaltevik.cleanmyhouse.data.entities.Category
import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry
import com.zaltevik.cleanmyhouse.data.entities.MasterTask
import com.zaltevik.cleanmyhouse.data.entities.Task
import com.zaltevik.cleanmyhouse.data.entities.TaskHistory

object ReconciliationEngine {

    /**
     * Changelog entries describe local records the server lacks or holds older copies of; the
     * update and insert lists are local entities built from server data.
     */
    data class ReconciliationResult(
        val changelogEntries: List<ChangeLogEntry>,
        val categoryUpdates: List<Category>,
        val taskUpdates: List<Task>,
        val taskHistoryUpdates: List<TaskHistory>,
        val masterTaskUpdates: List<MasterTask>,
        val categoryInserts: List<Category>,
        val taskInserts: List<Task>,
        val taskHistoryInserts: List<TaskHistory>,
        val masterTaskInserts: List<MasterTask>
    )

    fun reconcile(
        localCategories: List<Category>,
        localTasks: List<Task>,
        localTaskHistories: List<TaskHistory>,
        localMasterTasks: List<MasterTask>,
        serverCategories: List<CategoryDto>,
        serverTasks: List<TaskDto>,
        serverTaskHistories: List<TaskHistoryDto>,
        serverMasterTasks: List<MasterTaskDto>
    ): ReconciliationResult {
        /**
         * Shared by all four entity kinds, so entries come out grouped as categories, tasks,
         * histories, then master tasks.
         */
        val changelog = mutableListOf<ChangeLogEntry>()

        val catUpdates = mutableListOf<Category>()
        val taskUpdates = mutableListOf<Task>()
        val historyUpdates = mutableListOf<TaskHistory>()
        val masterUpdates = mutableListOf<MasterTask>()

        val catInserts = mutableListOf<Category>()
        val taskInserts = mutableListOf<Task>()
        val historyInserts = mutableListOf<TaskHistory>()
        val masterInserts = mutableListOf<MasterTask>()

        // Categories
        val serverCatsByLocalId = serverCategories.associateBy { it.localId }
        val localCatsById = localCategories.associateBy { it.id }
        /**
         * associateBy keeps the last server record per localId, so if two server categories carry
         * the same localId only the later one is compared here. Server records with a null localId
         * all land under the null key and never match a local id.
         */
        for (local in localCategories) {
            val server = serverCatsByLocalId[local.id]
            if (server == null) {
                changelog.add(ChangeLogEntry(entityType = "CATEGORY", entityId = local.id, entityName = local.name, operation = "INSERT"))
            } else {
                val serverMs = SyncMapper.isoToMillis(server.updatedAt)
                val localMs = local.updatedAt
                // Equal timestamps produce nothing. For example, local 1500 against server 1000
                // adds an UPDATE entry, server 2000 against local 1500 queues a server-side
                // update, and 1000 against 1000 is skipped.
                if (localMs > serverMs) {
                    changelog.add(ChangeLogEntry(entityType = "CATEGORY", entityId = local.id, entityName = local.name, operation = "UPDATE"))
                } else if (serverMs > localMs) {
                    // The local id and both selection flags are copied back so the server version
                    // does not overwrite local selection state.
                    val updated = SyncMapper.toEntity(server).copy(id = local.id, selected = local.selected, masterListSelected = local.masterListSelected)
                    catUpdates.add(updated)
                }
            }
        }
        /**
         * A server record that matched a local category above is never also inserted, whatever its
         * timestamp.
         */
        for (server in serverCategories) {
            val localId = server.localId
            if (localId == null || localCatsById[localId] == null) {
                // id is reset to 0 instead of reusing the server's localId, which names no local
                // row.
                catInserts.add(SyncMapper.toEntity(server).copy(id = 0))
            }
        }

        // Tasks
        val serverTasksByLocalId = serverTasks.associateBy { it.localId }
        val localTasksById = localTasks.associateBy { it.id }
        for (local in localTasks) {
            val server = serverTasksByLocalId[local.id]
            if (server == null) {
                changelog.add(ChangeLogEntry(entityType = "TASK", entityId = local.id, entityName = local.name, operation = "INSERT"))
            } else {
                val serverMs = SyncMapper.isoToMillis(server.updatedAt)
                val localMs = local.updatedAt
                if (localMs > serverMs) {
                    changelog.add(ChangeLogEntry(entityType = "TASK", entityId = local.id, entityName = local.name, operation = "UPDATE"))
                } else if (serverMs > localMs) {
                    // If the server task has no categoryId, the local task's category is kept.
                    val updated = SyncMapper.toEntity(server, server.categoryId ?: local.categoryId).copy(id = local.id)
                    taskUpdates.add(updated)
                }
            }
        }
        for (server in serverTasks) {
            val localId = server.localId
            if (localId == null || localTasksById[localId] == null) {
                // No local record exists to fall back on, so a null server categoryId stays null.
                val cleaningTask = SyncMapper.toEntity(server, server.categoryId).copy(id = 0)
                taskInserts.add(cleaningTask)
            }
        }

        // TaskHistory
        val serverHistoryByLocalId = serverTaskHistories.associateBy { it.localId }
        val localHistoryById = localTaskHistories.associateBy { it.id }
        for (local in localTaskHistories) {
            val server = serverHistoryByLocalId[local.id]
            if (server == null) {
                // Histories have no name of their own, so the entry's name is built from the local
                // id, for example "History 42".
                changelog.add(ChangeLogEntry(entityType = "TASK_HISTORY", entityId = local.id, entityName = "History ${local.id}", operation = "INSERT"))
            } else {
                val serverMs = SyncMapper.isoToMillis(server.updatedAt)
                val localMs = local.updatedAt
                if (localMs > serverMs) {
                    changelog.add(ChangeLogEntry(entityType = "TASK_HISTORY", entityId = local.id, entityName = "History ${local.id}", operation = "UPDATE"))
                } else if (serverMs > localMs) {
                    // As with tasks, a missing server taskId falls back to the local history's
                    // taskId.
                    val updated = SyncMapper.toEntity(server, server.taskId ?: local.taskId).copy(id = local.id)
                    historyUpdates.add(updated)
                }
            }
        }
        for (server in serverTaskHistories) {
            val localId = server.localId
            if (localId == null || localHistoryById[localId] == null) {
                historyInserts.add(SyncMapper.toEntity(server, server.taskId).copy(id = 0))
            }
        }

        // MasterTasks
        val serverMasterByLocalId = serverMasterTasks.associateBy { it.localId }
        val localMasterById = localMasterTasks.associateBy { it.id }
        for (local in localMasterTasks) {
            val server = serverMasterByLocalId[local.id]
            if (server == null) {
                changelog.add(ChangeLogEntry(entityType = "MASTER_TASK", entityId = local.id, entityName = local.name, operation = "INSERT"))
            } else {
                val serverMs = SyncMapper.isoToMillis(server.updatedAt)
                val localMs = local.updatedAt
                if (localMs > serverMs) {
                    changelog.add(ChangeLogEntry(entityType = "MASTER_TASK", entityId = local.id, entityName = local.name, operation = "UPDATE"))
                } else if (serverMs > localMs) {
                    // categoryName is taken from the local master task, and a null server
                    // categoryId falls back to the local categoryId.
                    val updated = SyncMapper.toEntity(server, server.categoryId ?: local.categoryId, local.categoryName).copy(id = local.id)
                    masterUpdates.add(updated)
                }
            }
        }
        for (server in serverMasterTasks) {
            val localId = server.localId
            if (localId == null || localMasterById[localId] == null) {
                // categoryName is null here because there is no local master task to take it from.
                masterInserts.add(SyncMapper.toEntity(server, server.categoryId, null).copy(id = 0))
            }
        }

        /**
         * The mutable lists are handed over as read-only List views; each list stays empty when
         * its pass found nothing.
         */
        return ReconciliationResult(
            changelogEntries = changelog,
            categoryUpdates = catUpdates,
            taskUpdates = taskUpdates,
            taskHistoryUpdates = historyUpdates,
            masterTaskUpdates = masterUpdates,
            categoryInserts = catInserts,
            taskInserts = taskInserts,
            taskHistoryInserts = historyInserts,
            masterTaskInserts = masterInserts
        )
    }
}
