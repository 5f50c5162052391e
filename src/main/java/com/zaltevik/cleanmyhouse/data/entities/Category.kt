package com.zaltevik.cleanmyhouse.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity for the categories table.
 */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val name: String,

    @ColumnInfo(name = "colour_hex_code")
    val colourHexCode: String,

    val code: String,

    val selected: Int = 0,

    @ColumnInfo(name = "master_list_selected")
    val masterListSelected: Int = 0,

    @ColumnInfo(name = "sort_order")
    val sortOrder: Int = 99,

    val deleted: Int = 0,

    val use: Int = 0,
    @ColumnInfo(name = "task_count")
    val taskCount: Int = 0,
    @ColumnInfo(name = "master_task_count")
    val masterTaskCount: Int = 0,
    @ColumnInfo(name = "finished_task_count")
    val finishedTaskCount: Int = 0,

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = 0,
)

/**
 * Converts a row to the domain model. The deleted flag is not carried over, and updatedAt is
 * assigned after construction rather than passed to the constructor, so both must be kept in mind
 * when adding columns.
 */
fun Category.toDomain(): com.zaltevik.cleanmyhouse.data.model.Category =
    com.zaltevik.cleanmyhouse.data.model.Category(
        id = id,
        name = name,
        colourHexCode = colourHexCode,
        code = code,
        selected = selected,
        masterListSelected = masterListSelected,
        sortOrder = sortOrder,
        use = use,
        taskCount = taskCount,
        masterTaskCount = masterTaskCount,
        finishedTaskCount = finishedTaskCount,
    ).apply { updatedAt = this@toDomain.updatedAt }

// Missing text fields fall back to empty strings and the default colour; deleted keeps its default.
fun com.zaltevik.cleanmyhouse.data.model.Category.toEntity(): Category =
    Category(
        id = id,
        name = name ?: "",
        colourHexCode = colourHexCode ?: "#ffA5D6A7",
        code = code ?: "",
        selected = selected,
        masterListSelected = masterListSelected,
        sortOrder = sortOrder,
        use = use,
        taskCount = taskCount,
        masterTaskCount = masterTaskCount,
        finishedTaskCount = finishedTaskCount,
        updatedAt = updatedAt,
    )
