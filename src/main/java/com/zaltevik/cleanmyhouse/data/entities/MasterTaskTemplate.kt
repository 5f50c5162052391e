package com.zaltevik.cleanmyhouse.data.entities

/**
 * A predefined task template.
 */
data class MasterTaskTemplate(
    val id: Int = 0,
    val name: String,
    /** Number of repeat units between due dates. */
    val repeatNumber: Int = 0,
    /** Repeat unit. */
    val repeatFrequency: String,
    /** Name of the task category. */
    val categoryName: String,
    val deleted: Int = 0
)
