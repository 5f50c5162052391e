package com.zaltevik.cleanmyhouse.data.entities

/**
 * Maps an old category id to its new id.
 */
data class CategoryMap(
    val oldId: Int,
    val newId: Int,
)
