package com.zaltevik.cleanmyhouse.data.entities

/**
 * Maps masterTemplateId to the model's masterTaskId; updatedAt is copied afterwards because the
 * model constructor doesn't take it.
 */
fun MasterTask.toDomain(): com.zaltevik.cleanmyhouse.data.model.MasterTask =
    com.zaltevik.cleanmyhouse.data.model.MasterTask(
        id = id,
        name = name,
        repeatNumber = repeatNumber,
        repeatFrequency = repeatFrequency,
        categoryName = categoryName,
        categoryId = categoryId,
        deleted = deleted,
        masterTaskId = masterTemplateId,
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
