/*
 * Turns a list of change-log entries into one delta sync request. consolidate groups entries by
 * entity type and id, in the order each pair first appears. resolveNetOperation reduces each
 * group's operations to a single net operation, or drops the group. compile then sorts the
 * remaining changes into insert, update and delete lists for each of the four entity kinds.
 * Inserts and updates carry DTOs that SyncMapper builds from the id-keyed entity maps passed in,
 * while deletes carry only the id.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.zaltevik.cleanmyhouse.data.entities.Category
import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry
import com.zaltevik.cleanmyhouse.data.entities.MasterTask
import com.zaltevik.cleanmyhouse.data.entities.Task
import com.zaltevik.cleanmyhouse.data.entities.TaskHistory

object DeltaCompiler {

    /**
     * One net change per entity after its log entries are merged; operation is one of "INSERT",
     * "UPDATE" or "DELETE".
     */
    data class ConsolidatedChange(
        val entityType: String,
        val entityId: Int,
        val operation: String,
    )

    /**
     * An insert or update whose id is missing from its entity map is left out without notice,
     * while a delete needs no row and is always kept; deviceId falls back to an empty string when
     * not given.
     */
    fun compile(
        entries: List<ChangeLogEntry>,
        categories: Map<Int, Category>,
        tasks: Map<Int, Task>,
        taskHistories: Map<Int, TaskHistory>,
        masterTasks: Map<Int, MasterTask>,
        lastSyncAt: String?,
        deviceId: String = "",
    ): DeltaSyncRequest {
        val consolidated = consolidate(entries)

        /**
         * Each entity kind gets three lists, filled in the order consolidate returns its changes.
         */
        val katCategoryInserts = mutableListOf<CategoryDto>()
        val katCategoryUpdates = mutableListOf<CategoryDto>()
        val katCategoryDeletes = mutableListOf<Int>()

        val katTaskInserts = mutableListOf<TaskDto>()
        val katTaskUpdates = mutableListOf<TaskDto>()
        val katTaskDeletes = mutableListOf<Int>()

        val katHistInserts = mutableListOf<TaskHistoryDto>()
        val katHistUpdates = mutableListOf<TaskHistoryDto>()
        val katHistDeletes = mutableListOf<Int>()

        val katMTInserts = mutableListOf<MasterTaskDto>()
        val katMTUpdates = mutableListOf<MasterTaskDto>()
        val katMTDeletes = mutableListOf<Int>()

        for (change in consolidated) {
            // Entity types other than the four listed, and operations other than the three listed,
            // match no branch and add nothing.
            when (change.entityType) {
                "CATEGORY" -> {
                    when (change.operation) {
                        "INSERT" -> categories[change.entityId]?.let { katCategoryInserts.add(SyncMapper.toDto(it)) }
                        "UPDATE" -> categories[change.entityId]?.let { katCategoryUpdates.add(SyncMapper.toDto(it)) }
                        "DELETE" -> katCategoryDeletes.add(change.entityId)
                    }
                }
                "TASK" -> {
                    when (change.operation) {
                        "INSERT" -> tasks[change.entityId]?.let { katTaskInserts.add(SyncMapper.toDto(it)) }
                        "UPDATE" -> tasks[change.entityId]?.let { katTaskUpdates.add(SyncMapper.toDto(it)) }
                        "DELETE" -> katTaskDeletes.add(change.entityId)
                    }
                }
                "TASK_HISTORY" -> {
                    when (change.operation) {
                        "INSERT" -> taskHistories[change.entityId]?.let { katHistInserts.add(SyncMapper.toDto(it)) }
                        "UPDATE" -> taskHistories[change.entityId]?.let { katHistUpdates.add(SyncMapper.toDto(it)) }
                        "DELETE" -> katHistDeletes.add(change.entityId)
                    }
                }
                "MASTER_TASK" -> {
                    when (change.operation) {
                        "INSERT" -> masterTasks[change.entityId]?.let { katMTInserts.add(SyncMapper.toDto(it)) }
                        "UPDATE" -> masterTasks[change.entityId]?.let { katMTUpdates.add(SyncMapper.toDto(it)) }
                        "DELETE" -> katMTDeletes.add(change.entityId)
                    }
                }
            }
        }

        return DeltaSyncRequest(
            deviceId = deviceId,
            lastSyncAt = lastSyncAt,
            categories = DeltaEntityGroup(katCategoryInserts, katCategoryUpdates, katCategoryDeletes),
            tasks = DeltaEntityGroup(katTaskInserts, katTaskUpdates, katTaskDeletes),
            taskHistories = DeltaEntityGroup(katHistInserts, katHistUpdates, katHistDeletes),
            masterTasks = DeltaEntityGroup(katMTInserts, katMTUpdates, katMTDeletes),
        )
    }

    fun consolidate(entries: List<ChangeLogEntry>): List<ConsolidatedChange> {
        // Because linkedMapOf keeps key insertion order, entries CATEGORY 3 UPDATE, TASK 5 INSERT,
        // CATEGORY 3 DELETE give keys (CATEGORY,3)=[UPDATE, DELETE] then (TASK,5)=[INSERT], which
        // resolve to CATEGORY 3 DELETE then TASK 5 INSERT.
        val map = linkedMapOf<Pair<String, Int>, MutableList<String>>()
        for (e in entries) {
            map.getOrPut(e.entityType to e.entityId) { mutableListOf() }.add(e.operation)
        }
        // A group whose net operation resolves to null produces no change at all.
        return map.mapNotNull { (key, ops) ->
            val net = resolveNetOperation(ops) ?: return@mapNotNull null
            ConsolidatedChange(key.first, key.second, net)
        }
    }

    // An insert followed by a delete cancels out; otherwise insert wins over delete, delete over update.
    private fun resolveNetOperation(operations: List<String>): String? {
        // The flags only record whether each operation appears; how often and in what order are
        // ignored.
        var hasInsert = false
        var hasDelete = false
        var hasUpdate = false
        for (op in operations) {
            when (op) {
                "INSERT" -> hasInsert = true
                "DELETE" -> hasDelete = true
                "UPDATE" -> hasUpdate = true
            }
        }
        // Any mix of insert and delete, in either order, yields null, so [INSERT, UPDATE, DELETE]
        // sends nothing, and [INSERT, UPDATE] becomes INSERT; an empty list or only unknown
        // operations also falls to null.
        return when {
            hasInsert && hasDelete -> null
            hasInsert -> "INSERT"
            hasDelete -> "DELETE"
            hasUpdate -> "UPDATE"
            else -> null
        }
    }
}
