package com.zaltevik.cleanmyhouse.data.db

import com.zaltevik.cleanmyhouse.data.dao.TaskDao
import com.zaltevik.cleanmyhouse.data.dao.TaskHistoryDao
import com.zaltevik.cleanmyhouse.data.model.Task

/**
 * Suspend block of IntraWeekMigration.migrate: migrates the healed group of tasks.
 */
internal suspend fun migrateHealedGroup(
    taskDao: TaskDao,
    historyDao: TaskHistoryDao,
    healed: List<Task>
) {
    // The healed list and both DAOs pass straight to IntraWeekMigration.migrateGroup.
    IntraWeekMigration.migrateGroup(taskDao, historyDao, healed)
}
