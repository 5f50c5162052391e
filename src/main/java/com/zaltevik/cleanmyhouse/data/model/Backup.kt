/*
 * Gathers categories, tasks, task histories and, optionally, master tasks into one holder. The
 * context constructor opens the database, wraps each DAO in its repository and fills the
 * collections with blocking queries. The other constructors take ready-made collections, and the
 * empty one leaves all of them null. Every field has a private setter, so only a constructor can
 * set it.
 */
package com.zaltevik.cleanmyhouse.data.model

import android.content.Context

import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository

import kotlinx.coroutines.runBlocking

class Backup {
    var categories: Collection<Category>? = null
        private set
    var tasks: Collection<Task>? = null
        private set
    var taskHistories: Collection<TaskHistory>? = null
        private set
    var masterTasks: Collection<MasterTask>? = null
        private set

    constructor() {
    }

    /**
     * Throws if context is null. Each runBlocking blocks the calling thread until its query
     * returns, so the loads run one after another. Tasks come only from
     * getTasksWithNonZeroCategoryId, not from every task.
     */
    constructor(context: Context?, masterListOnly: Boolean) {
        val db = AppDatabase.getInstance(context!!)
        val categoryRepository = CategoryRepository(db.categoryDao())
        val taskRepository = TaskRepository(db.taskDao())
        val taskHistoryRepository = TaskHistoryRepository(db.taskHistoryDao())

        this.categories = runBlocking {
            categoryRepository.getAllCategoriesList()
        }

        this.tasks = runBlocking {
            taskRepository.getTasksWithNonZeroCategoryId()
        }
        this.taskHistories = runBlocking {
            taskHistoryRepository.getAllTaskHistoriesList()
        }
        // When masterListOnly is false, masterTasks stays null rather than becoming an empty
        // collection.
        if (masterListOnly) {
            val masterTaskRepository = MasterTaskRepository(db.masterTaskDao())
            this.masterTasks = runBlocking {
                masterTaskRepository.getAllMasterTasksList()
            }
        }
    }

    /**
     * Leaves masterTasks null, so readers must treat that field as possibly absent.
     */
    constructor(categories: Collection<Category>?, taskHistories: Collection<TaskHistory>?, tasks: Collection<Task>?) {
        this.categories = categories
        this.taskHistories = taskHistories
        this.tasks = tasks
    }

    constructor(categories: Collection<Category>?, taskHistories: Collection<TaskHistory>?, tasks: Collection<Task>?, masterTasks: Collection<MasterTask>?) {
        this.categories = categories
        this.taskHistories = taskHistories
        this.tasks = tasks
        this.masterTasks = masterTasks
    }
}
