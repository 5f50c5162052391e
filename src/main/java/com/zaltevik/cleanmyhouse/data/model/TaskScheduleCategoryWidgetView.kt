/*
 * Widget row model that adds a category name and its own task id to the base schedule view.
 * Everything else goes to the base constructor that leaves timeString unbuilt.
 */
package com.zaltevik.cleanmyhouse.data.model

import android.content.Context

class TaskScheduleCategoryWidgetView(
    taskName: String?,
    taskIsFinished: Int,
    categoryColourHexCode: String,
    categoryCode: String?,
    taskNextDate: String?,
    taskLastDate: String?,
    scheduleRepeatNumber: Int,
    scheduleRepeatText: String?,
    override var taskId: Int,
    val categoryName: String?,
    context: Context
) : TaskScheduleCategoryView(
    taskName,
    taskIsFinished,
    categoryColourHexCode,
    categoryCode,
    taskNextDate,
    taskLastDate,
    scheduleRepeatNumber,
    scheduleRepeatText,
    context
)
