package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityInsertAdapter

import com.zaltevik.cleanmyhouse.data.entities.Task

import h6.c_2

class TaskInsertAdapter : EntityInsertAdapter<Task>() {
    /**
     * nullif turns an id of 0 into NULL before it reaches `_id`. INSERT OR REPLACE removes any row
     * that conflicts on a unique key and inserts this one, so an existing id overwrites that row
     * instead of failing.
     */
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tbl_task` (`_id`,`task_name`,`task_start_date`,`task_next_date`,`task_last_date`,`task_repeat_number`,`task_repeat_frequency`,`task_repeat_text`,`task_repeat_type`,`category_id`,`task_archived`,`average_completion`,`master_list_id`,`task_deleted`,`task_average_time`,`task_times`,`task_time`,`task_days`,`task_day`,`task_parent_task_id`,`task_history_task_id`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Parameter positions 1 to 22 follow the column list in createQuery. Adding, removing or
     * reordering a column means renumbering every binding after it.
     */
    public override fun bind(statement: c_2, entity: Task) {
        statement.d(1, entity.getId().toLong())
        statement.y(2, entity.getName())
        statement.y(3, entity.getStartDate())
        // Nullable properties bind NULL explicitly. The others are bound as they are.
        val _tmpNextDate: String? = entity.getNextDate()
        if (_tmpNextDate == null) {
            statement.g(4)
        } else {
            statement.y(4, _tmpNextDate)
        }
        statement.y(5, entity.getLastDate())
        statement.d(6, entity.getRepeatNumber().toLong())
        statement.y(7, entity.getRepeatFrequency())
        statement.y(8, entity.getRepeatText())
        statement.y(9, entity.getRepeatType())
        statement.d(10, entity.getCategoryId().toLong())
        // The finished value is stored in the `task_archived` column.
        statement.d(11, entity.getFinished().toLong())
        statement.d(12, entity.getAverageCompletion().toLong())
        statement.d(13, entity.getMasterListId().toLong())
        statement.d(14, entity.getDeleted().toLong())
        statement.d(15, entity.getAverageTime().toLong())
        val _tmpTimesOfDay: String? = entity.getTimesOfDay()
        if (_tmpTimesOfDay == null) {
            statement.g(16)
        } else {
            statement.y(16, _tmpTimesOfDay)
        }
        val _tmpTimeOfDay: String? = entity.getTimeOfDay()
        if (_tmpTimeOfDay == null) {
            statement.g(17)
        } else {
            statement.y(17, _tmpTimeOfDay)
        }
        val _tmpDaysOfWeek: String? = entity.getDaysOfWeek()
        if (_tmpDaysOfWeek == null) {
            statement.g(18)
        } else {
            statement.y(18, _tmpDaysOfWeek)
        }
        val _tmpDayOfWeek: Int? = entity.getDayOfWeek()
        if (_tmpDayOfWeek == null) {
            statement.g(19)
        } else {
            statement.d(19, _tmpDayOfWeek.toLong())
        }
        val _tmpParentTaskId: Int? = entity.getParentTaskId()
        if (_tmpParentTaskId == null) {
            statement.g(20)
        } else {
            statement.d(20, _tmpParentTaskId.toLong())
        }
        val _tmpHistoryTaskId: Int? = entity.getHistoryTaskId()
        if (_tmpHistoryTaskId == null) {
            statement.g(21)
        } else {
            statement.d(21, _tmpHistoryTaskId.toLong())
        }
        statement.d(22, entity.getUpdatedAt().toLong())
    }
}
