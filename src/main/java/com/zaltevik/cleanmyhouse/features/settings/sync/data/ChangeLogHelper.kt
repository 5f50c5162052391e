package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.zaltevik.cleanmyhouse.data.dao.ChangeLogDao
import com.zaltevik.cleanmyhouse.data.entities.Category
import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry
import com.zaltevik.cleanmyhouse.data.entities.MasterTask
import com.zaltevik.cleanmyhouse.data.entities.Task
import com.zaltevik.cleanmyhouse.data.entities.TaskHistory

/**
 * Helper singleton that handles the "initialized" lifecycle of the change log.
 * Provides field-snapshot builders and [logEntityDiff] for generic entity
 * comparison-based logging.
 *
 * The change log is only written to when [forceEnabled] is true and [paused] is false,
 * and only after [init] has supplied a DAO.
 */
object ChangeLogHelper {

    private const val TAG = "ChangeLogHelper"

    @Volatile
    private var dao: ChangeLogDao? = null

    /** Set to true to enable change logging. */
    @Volatile
    var forceEnabled: Boolean = false

    /** When true, all logging calls are silently skipped. */
    @Volatile
    private var paused: Boolean = false

    fun setPaused(value: Boolean) {
        paused = value
    }

    /** Callback invoked after a change is logged. */
    @Volatile
    var onChangeLogged: (() -> Unit)? = null

    fun init(changeLogDao: ChangeLogDao) {
        dao = changeLogDao
        Log.d(TAG, "Initialized")
    }

    /**
     * This does not touch paused, so a paused state survives a reset.
     */
    fun reset() {
        dao = null
        forceEnabled = false
        onChangeLogged = null
    }

    // --- Generic entity helpers ---

    suspend fun logInsert(entityType: String, entityId: Int, entityName: String?) {
        if (!forceEnabled || paused) return
        // Copying the field into a local means a concurrent reset() cannot null it partway through
        // the method.
        val dao = dao ?: return
        // If there's a pending DELETE for this entity, the DELETE hasn't synced yet.
        // Convert to an UPDATE (undelete) instead of inserting a duplicate.
        if (dao.hasPendingDelete(entityType, entityId) > 0) {
            // The pending entries must be removed before the insert below. Otherwise the new
            // "_recreated" UPDATE would match and be deleted along with them.
            dao.deletePendingForEntity(entityType, entityId)
            dao.insert(ChangeLogEntry(
                entityType = entityType,
                entityId = entityId,
                entityName = entityName,
                operation = "UPDATE",
                fieldName = "_recreated",
                oldValue = null,
                newValue = "true"
            ))
            Log.d(TAG, "INSERT after DELETE consolidated to UPDATE: $entityType #$entityId")
        } else {
            dao.insert(ChangeLogEntry(
                entityType = entityType,
                entityId = entityId,
                entityName = entityName,
                operation = "INSERT"
            ))
        }
        onChangeLogged?.invoke()
    }

    suspend fun logUpdate(entityType: String, entityId: Int, entityName: String?, fieldName: String, oldValue: String?, newValue: String?) {
        if (!forceEnabled || paused) return
        // Equal values, including both null, produce no entry and no callback.
        if (oldValue == newValue) return
        val dao = dao ?: return
        // Consolidate: remove any existing unsynced entry for the same field
        val existingId = dao.findPendingUpdate(entityType, entityId, fieldName)
        // At most one pending UPDATE is kept per entity and field. The new entry carries this
        // call's oldValue, not the one from the removed entry.
        if (existingId != null) dao.deleteById(existingId)

        dao.insert(ChangeLogEntry(
            entityType = entityType,
            entityId = entityId,
            entityName = entityName,
            operation = "UPDATE",
            fieldName = fieldName,
            oldValue = oldValue,
            newValue = newValue
        ))
        onChangeLogged?.invoke()
    }

    suspend fun logDelete(entityType: String, entityId: Int, entityName: String?) {
        if (!forceEnabled || paused) return
        val dao = dao ?: return
        // If there's a pending INSERT for this entity, the INSERT hasn't synced yet.
        // Cancel both — the record was created and deleted within the same sync window.
        if (dao.hasPendingInsert(entityType, entityId) > 0) {
            // This removes every pending entry for the entity, including field UPDATEs, and writes
            // no DELETE, so the entity leaves no trace in the log.
            dao.deletePendingForEntity(entityType, entityId)
            Log.d(TAG, "DELETE after INSERT consolidated to SKIP: $entityType #$entityId")
        } else {
            dao.insert(ChangeLogEntry(
                entityType = entityType,
                entityId = entityId,
                entityName = entityName,
                operation = "DELETE"
            ))
        }
        // This runs even when the branch above only removed entries and inserted nothing.
        onChangeLogged?.invoke()
    }

    // --- Generic diff helper ---

    /**
     * Compares old and new field maps and logs UPDATE entries for each field that changed.
     * Works for single-field edits (old or new map has 1 entry) and multi-field edits.
     * Only fields present in the new map are considered; fields missing from the old map
     * count as null.
     */
    suspend fun logEntityDiff(
        entityType: String,
        entityId: Int,
        entityName: String?,
        oldFields: Map<String, String?>,
        newFields: Map<String, String?>
    ) {
        if (!forceEnabled || paused) return
        val dao = dao ?: return

        var logged = false
        for ((field, newValue) in newFields) {
            // A field present only in oldFields is never logged. A new null value with no old
            // entry is treated as unchanged.
            val oldValue = oldFields[field] // returns null if field not in oldFields
            if (oldValue == newValue) continue

            // Consolidate: remove existing unsynced entry for same field
            val existingId = dao.findPendingUpdate(entityType, entityId, field)
            // This follows the same per-field consolidation as logUpdate, so a field edited twice
            // before syncing leaves one entry.
            if (existingId != null) dao.deleteById(existingId)

            dao.insert(ChangeLogEntry(
                entityType = entityType,
                entityId = entityId,
                entityName = entityName,
                operation = "UPDATE",
                fieldName = field,
                oldValue = oldValue,
                newValue = newValue
            ))
            logged = true
        }
        // The callback fires once per call, however many fields changed, and not at all when none
        // did.
        if (logged) onChangeLogged?.invoke()
    }

    // --- Field snapshot builders ---

    fun taskFields(entity: Task): Map<String, String?> = mapOf(
        "name" to entity.name,
        "start_date" to entity.startDate,
        "repeat_number" to entity.repeatNumber.toString(),
        "repeat_frequency" to entity.repeatFrequency,
        "repeat_type" to entity.repeatType,
        "repeat_text" to entity.repeatText,
        "category_id" to entity.categoryId.toString(),
        "archived" to entity.finished.toString(),
        "deleted" to entity.deleted.toString(),
        "master_list_id" to entity.masterListId.toString(),
        "average_time" to entity.averageTime.toString(),
        "times_of_day" to entity.timesOfDay,
        "time_of_day" to entity.timeOfDay,
        "days_of_week" to entity.daysOfWeek,
        "day_of_week" to entity.dayOfWeek?.toString(),
        "parent_task_id" to entity.parentTaskId?.toString(),
        "history_task_id" to entity.historyTaskId?.toString()
    )

    /**
     * Map keys become fieldName in logged entries, so renaming a key changes what is recorded.
     * Values are strings, e.g. repeatNumber 3 becomes "3".
     */
    fun masterTaskFields(entity: MasterTask): Map<String, String?> = mapOf(
        "name" to entity.name,
        "category_id" to entity.categoryId.toString(),
        "category_name" to entity.categoryName,
        "repeat_number" to entity.repeatNumber.toString(),
        "repeat_frequency" to entity.repeatFrequency,
        "deleted" to entity.deleted.toString(),
        "master_task_id" to entity.masterTemplateId.toString()
    )

    /**
     * Nullable properties keep null here rather than the text "null", so a null-to-null comparison
     * in logEntityDiff is skipped.
     */
    fun categoryFields(entity: Category): Map<String, String?> = mapOf(
        "name" to entity.name,
        "colour_hex_code" to entity.colourHexCode,
        "code" to entity.code,
        "sort_order" to entity.sortOrder.toString(),
        "deleted" to entity.deleted.toString()
    )

    fun taskHistoryFields(entity: TaskHistory): Map<String, String?> = mapOf(
        "task_id" to entity.taskId.toString(),
        "history_task_id" to entity.historyTaskId.toString(),
        "completed_date" to entity.completedDate,
        "time_seconds" to entity.timeSeconds.toString(),
        "note" to entity.note,
        "completion_type" to entity.completionType
    )

}
