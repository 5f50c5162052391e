/*
 * Links a task's server id to its local id and to the local ids of its category, master list,
 * parent and history task, read from snake_case JSON.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Callers that omit them get 0 for category and master-list ids and null for parent and
 * history-task ids.
 */
data class TaskMapping(
    @b_2("server_id") val serverId: Int,
    @b_2("local_id") val localId: Int,
    @b_2("local_category_id") val localCategoryId: Int = 0,
    @b_2("local_master_list_id") val localMasterListId: Int = 0,
    @b_2("local_parent_task_id") val localParentTaskId: Int? = null,
    @b_2("local_history_task_id") val localHistoryTaskId: Int? = null
)
