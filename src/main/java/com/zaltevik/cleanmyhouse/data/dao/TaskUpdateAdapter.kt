/*
 * Binds one Task into an UPDATE OR ABORT on tbl_task that rewrites all 22 columns of the row whose
 * _id matches. Positions 1 to 22 follow the SET list in createQuery and position 23 fills the
 * WHERE clause, so the SQL and bind must change together. Nullable fields are bound as NULL
 * explicitly, and the rest are bound directly.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter

import com.zaltevik.cleanmyhouse.data.entities.Task

import androidx.sqlite.SQLiteStatement as c_2

class TaskUpdateAdapter : EntityDeleteOrUpdateAdapter<Task>() {
    /**
     * On a constraint conflict, OR ABORT stops the statement and undoes its changes instead of
     * replacing rows. Unlike the insert, _id is bound as is with no nullif, so a Task with id 0
     * matches only a row whose _id is 0.
     */
    public override fun createQuery(): String =
        "UPDATE OR ABORT `tbl_task` SET `_id` = ?,`task_name` = ?,`task_start_date` = ?,`task_next_date` = ?,`task_last_date` = ?,`task_repeat_number` = ?,`task_repeat_frequency` = ?,`task_repeat_text` = ?,`task_repeat_type` = ?,`category_id` = ?,`task_archived` = ?,`average_completion` = ?,`master_list_id` = ?,`task_deleted` = ?,`task_average_time` = ?,`task_times` = ?,`task_time` = ?,`task_days` = ?,`task_day` = ?,`task_parent_task_id` = ?,`task_history_task_id` = ?,`updated_at` = ? WHERE `_id` = ?"

    public override fun bind(statement: c_2, entity: Task) {
        // Position 1 sets _id to the same value the WHERE clause uses, so an update never changes
        // a row's key.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.startDate)
        val _tmpNextDate: String? = entity.nextDate
        if (_tmpNextDate == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpNextDate)
        }
        statement.bindText(5, entity.lastDate)
        statement.bindLong(6, entity.repeatNumber.toLong())
        statement.bindText(7, entity.repeatFrequency)
        statement.bindText(8, entity.repeatText)
        statement.bindText(9, entity.repeatType)
        statement.bindLong(10, entity.categoryId.toLong())
        // finished goes to task_archived. Placement is by position, not by name.
        statement.bindLong(11, entity.finished.toLong())
        statement.bindLong(12, entity.averageCompletion.toLong())
        statement.bindLong(13, entity.masterListId.toLong())
        statement.bindLong(14, entity.deleted.toLong())
        statement.bindLong(15, entity.averageTime.toLong())
        val _tmpTimesOfDay: String? = entity.timesOfDay
        if (_tmpTimesOfDay == null) {
            statement.bindNull(16)
        } else {
            statement.bindText(16, _tmpTimesOfDay)
        }
        val _tmpTimeOfDay: String? = entity.timeOfDay
        if (_tmpTimeOfDay == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, _tmpTimeOfDay)
        }
        val _tmpDaysOfWeek: String? = entity.daysOfWeek
        if (_tmpDaysOfWeek == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, _tmpDaysOfWeek)
        }
        val _tmpDayOfWeek: Int? = entity.dayOfWeek
        if (_tmpDayOfWeek == null) {
            statement.bindNull(19)
        } else {
            statement.bindLong(19, _tmpDayOfWeek.toLong())
        }
        val _tmpParentTaskId: Int? = entity.parentTaskId
        if (_tmpParentTaskId == null) {
            statement.bindNull(20)
        } else {
            statement.bindLong(20, _tmpParentTaskId.toLong())
        }
        val _tmpHistoryTaskId: Int? = entity.historyTaskId
        if (_tmpHistoryTaskId == null) {
            statement.bindNull(21)
        } else {
            statement.bindLong(21, _tmpHistoryTaskId.toLong())
        }
        statement.bindLong(22, entity.updatedAt.toLong())
        // The id is bound twice: once for SET _id and again here for WHERE _id. For example, id 7
        // updates row 7 and leaves its key at 7. A Task with no matching row changes nothing.
        statement.bindLong(23, entity.id.toLong())
    }
}
