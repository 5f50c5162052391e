/*
 * Turns a MasterTask into a full-row UPDATE on tbl_task_master_list. The SQL from createQuery sets
 * all nine columns and picks the row by _id, bind fills ten placeholders, and OR ABORT makes a
 * constraint violation fail the statement.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.`data`.entities.MasterTask

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class MasterTaskUpdateAdapter : EntityDeleteOrUpdateAdapter<MasterTask>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `tbl_task_master_list` SET `_id` = ?,`task_name` = ?,`task_repeat_number` = ?,`task_repeat_frequency` = ?,`category_name` = ?,`category_id` = ?,`task_deleted` = ?,`task_id` = ?,`updated_at` = ? WHERE `_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MasterTask) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindLong(3, entity.repeatNumber.toLong())
    statement.bindText(4, entity.repeatFrequency)
    statement.bindText(5, entity.categoryName)
    statement.bindLong(6, entity.categoryId.toLong())
    statement.bindLong(7, entity.deleted.toLong())
    statement.bindLong(8, entity.masterTemplateId.toLong())
    statement.bindLong(9, entity.updatedAt)
    // Placeholder 10 is the WHERE _id. It is bound to the same id as placeholder 1, so the row is
    // found by its current id and its _id never changes.
    statement.bindLong(10, entity.id.toLong())
  }
}
