package com.zaltevik.cleanmyhouse.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Audit-log entry recording an INSERT / UPDATE / DELETE on tasks, finished tasks, categories, etc.
 */
@Entity(tableName = "change_log")
data class ChangeLogEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    /** TASK | MASTER_TASK | TASK_HISTORY | CATEGORY */
    @ColumnInfo(name = "entity_type")  val entityType: String,

    /** Row id of the affected entity. */
    @ColumnInfo(name = "entity_id")    val entityId: Int,

    /** Name of the affected entity. */
    @ColumnInfo(name = "entity_name")  val entityName: String? = null,

    /** INSERT | UPDATE | DELETE */
    val operation: String,

    /** Which column changed, if recorded. */
    @ColumnInfo(name = "field_name")   val fieldName: String? = null,

    /** Old value before the change. */
    @ColumnInfo(name = "old_value")    val oldValue: String? = null,

    /** New value after the change. */
    @ColumnInfo(name = "new_value")    val newValue: String? = null,

    /** Unix timestamp (ms) when the action occurred. */
    val timestamp: Long = System.currentTimeMillis(),

    /** Whether this entry has been synced. */
    val synced: Boolean = false,
) {
    /**
     * These strings are written verbatim into entity_type and operation, so renaming a value
     * leaves existing rows holding the old text, and queries filtering on the new one will miss
     * them.
     */
    companion object {
        const val TYPE_TASK         = "TASK"
        const val TYPE_MASTER_TASK  = "MASTER_TASK"
        const val TYPE_TASK_HISTORY = "TASK_HISTORY"
        const val TYPE_CATEGORY     = "CATEGORY"

        /**
         * Operation values; stored as plain text, not an enum, so any typo compiles and is saved
         * unchecked.
         */
        const val OP_INSERT = "INSERT"
        const val OP_UPDATE = "UPDATE"
        const val OP_DELETE = "DELETE"
    }
}
