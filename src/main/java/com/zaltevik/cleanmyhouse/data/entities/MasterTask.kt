package com.zaltevik.cleanmyhouse.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room entity for the master_tasks table.
 */
@Entity(
    tableName = "master_tasks",
    foreignKeys = [
        ForeignKey(
            entity = Category::class,
            parentColumns = ["id"],
            childColumns = ["category_id"],
            onDelete = ForeignKey.SET_DEFAULT,
        ),
    ],
    indices = [Index("category_id")],
)
/**
 * Deleting a category sets category_id to its SQL column default 0, the value the table declares
 * and the same as the Kotlin default. category_name is an independent copy that the foreign key
 * leaves untouched.
 */
data class MasterTask(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val name: String,

    @ColumnInfo(name = "repeat_number")
    val repeatNumber: Int,

    @ColumnInfo(name = "frequency_id")
    val repeatFrequency: String,

    @ColumnInfo(name = "category_name")
    val categoryName: String,

    @ColumnInfo(name = "category_id", defaultValue = "0")
    val categoryId: Int = 0,              // FK -> categories.id

    val deleted: Int = 0,

    @ColumnInfo(name = "template_id")
    val masterTemplateId: Int = -1,

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = 0,
)

/**
 * Maps masterTemplateId to the model's masterTaskId; updatedAt is copied afterwards because the
 * model constructor doesn't take it.
 */
fun MasterTask.toDomain(): com.zaltevik.cleanmyhouse.data.model.MasterTask =
    com.zaltevik.cleanmyhouse.data.model.MasterTask(
        id,
        name,
        repeatNumber,
        repeatFrequency,
        categoryName,
        categoryId,
        deleted,
        masterTemplateId,
    ).apply { updatedAt = this@toDomain.updatedAt }

/**
 * Null name, repeatFrequency or categoryName become empty strings, so a round trip doesn't keep
 * nulls.
 */
fun com.zaltevik.cleanmyhouse.data.model.MasterTask.toEntity(): MasterTask =
    MasterTask(
        id = id,
        name = name ?: "",
        repeatNumber = repeatNumber,
        repeatFrequency = repeatFrequency ?: "",
        categoryName = categoryName ?: "",
        categoryId = categoryId,
        deleted = deleted,
        masterTemplateId = masterTaskId,
        updatedAt = updatedAt,
    )
