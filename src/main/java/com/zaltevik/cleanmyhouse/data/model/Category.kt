/*
 * Models one category row: its name, colour, code, selection flags, sort order, use setting and
 * counts. Selection flags are stored as Int 0 or 1, and Boolean getters and setters translate
 * them. The use field holds one of the companion's four codes, and getUse turns it into a
 * localized label. Each constructor fills a different subset of fields and keeps the default
 * colour when given null. equals and hashCode cover the same fields and leave out updatedAt.
 */
package com.zaltevik.cleanmyhouse.data.model

import android.content.Context

import com.zaltevik.cleanmyhouse.R

class Category {
    var id: Int = 0
    var name: String? = null

    /**
     * Default colour, kept by every constructor that is passed a null colour.
     */
    var colourHexCode: String? = "#ffA5D6A7"

    // 0 = both, 1 = tasks only, 2 = master list only, 3 = neither
    var use = 3

    var code: String? = null
    var selected: Int = 0
    var sortOrder: Int = 0
    var masterListSelected: Int = 0
    var updatedAt: Long = 0
    var taskCount: Int = 0
    var masterTaskCount: Int = 0
    var finishedTaskCount: Int = 0

    /**
     * True only for exactly 1, so 0 or any other value, such as 2, reads as false.
     */
    val selectedBoolean: Boolean
        get() = selected == 1

    val masterListSelectedBoolean: Boolean
        get() = masterListSelected == 1

    /**
     * Maps use to a string resource. A value outside 0 to 3, such as 5, returns the literal
     * "Error!" instead of throwing.
     */
    fun getUse(context: Context): String {
        return when (this.use) {
            0 -> context.getString(R.string.category_use_both)
            1 -> context.getString(R.string.category_use_tasks)
            2 -> context.getString(R.string.category_use_ml_tasks)
            3 -> context.getString(R.string.category_use_neither)
            else -> "Error!"
        }
    }

    constructor() {

    }

    constructor(id: Int, name: String?, colourHexCode: String?, code: String?, selected: Int, sortOrder: Int) {
        this.id = id
        this.name = name
        if (colourHexCode != null) {
            this.colourHexCode = colourHexCode
        }
        this.code = code
        this.selected = selected
        this.sortOrder = sortOrder
    }

    /**
     * Full constructor; updatedAt is the only field it leaves at its default.
     */
    constructor(id: Int, name: String?, colourHexCode: String?, code: String?, selected: Int, masterListSelected: Int, sortOrder: Int, use: Int, taskCount: Int, masterTaskCount: Int, finishedTaskCount: Int) {
        this.id = id
        this.name = name
        if (colourHexCode != null) {
            this.colourHexCode = colourHexCode
        }
        this.code = code
        this.selected = selected
        this.masterListSelected = masterListSelected
        this.sortOrder = sortOrder
        this.use = use
        this.taskCount = taskCount
        this.masterTaskCount = masterTaskCount
        this.finishedTaskCount = finishedTaskCount
    }

    /**
     * The id stays 0, and the category starts selected in both lists with use CATEGORY_USE_BOTH;
     * the counts stay 0.
     */
    constructor(name: String?, colourHexCode: String?, code: String?, sortOrder: Int) {
        this.name = name
        if (colourHexCode != null) {
            this.colourHexCode = colourHexCode
        }
        this.code = code
        this.sortOrder = sortOrder
        this.masterListSelected = 1
        this.selected = 1
        this.use = 0
    }

    /**
     * Works like the constructor above but takes the flags and use from the caller; id, the counts
     * and updatedAt keep their defaults.
     */
    constructor(name: String?, colourHexCode: String?, code: String?, sortOrder: Int, selected: Int, masterListSelected: Int, use: Int) {
        this.name = name
        if (colourHexCode != null) {
            this.colourHexCode = colourHexCode
        }
        this.code = code
        this.sortOrder = sortOrder
        this.selected = selected
        this.masterListSelected = masterListSelected
        this.use = use
    }

    /**
     * Stores true as 1 and false as 0, the encoding selectedBoolean reads.
     */
    fun setSelected(boolean: Boolean) {
        if (boolean) {
            this.selected = 1
        } else {
            this.selected = 0
        }
    }

    /**
     * Same 1 or 0 encoding, read back by masterListSelectedBoolean.
     */
    fun setMasterListSelected(boolean: Boolean) {
        if (boolean) {
            this.masterListSelected = 1
        } else {
            this.masterListSelected = 0
        }
    }

    /**
     * Compares every field a row shows or writes back; only updatedAt is ignored. Lists of
     * categories pass through StateFlows, which drop a list equal to the last one.
     */
    override fun equals(other: Any?): Boolean {
        val c = other as? Category ?: return false
        return this.id == c.id &&
                this.name == c.name &&
                this.colourHexCode == c.colourHexCode &&
                this.code == c.code &&
                this.selected == c.selected &&
                this.masterListSelected == c.masterListSelected &&
                this.sortOrder == c.sortOrder &&
                this.use == c.use &&
                this.taskCount == c.taskCount &&
                this.masterTaskCount == c.masterTaskCount &&
                this.finishedTaskCount == c.finishedTaskCount
    }

    /**
     * Sums the id, the hashes of the non-null strings and the Int fields, so equal categories
     * always hash alike. Because it is a sum, swapped values collide: selected 1 with sortOrder 0
     * gives the same total as selected 0 with sortOrder 1.
     */
    override fun hashCode(): Int {
        return this.id + (if (this.name == null) 0 else this.name!!.hashCode()) + (if (this.colourHexCode == null) 0 else this.colourHexCode!!.hashCode()) + (if (this.code == null) 0 else this.code!!.hashCode()) + this.selected + this.sortOrder +
                this.masterListSelected + this.use + this.taskCount + this.masterTaskCount + this.finishedTaskCount
    }

    /**
     * Shows only the id, so two unequal categories with the same id print alike.
     */
    override fun toString(): String {
        return "Category Id: ${this.id}"
    }

    /**
     * Codes for the use field, matching the cases handled in getUse.
     */
    companion object {
        const val CATEGORY_USE_BOTH = 0
        const val CATEGORY_USE_TASKS_ONLY = 1
        const val CATEGORY_USE_MASTER_LIST_ONLY = 2
        const val CATEGORY_USE_NONE = 3
    }
}
