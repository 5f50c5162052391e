/*
 * Turns a MasterTaskTemplate into an INSERT OR REPLACE on tbl_task_master_list_template, with six
 * placeholders bound in column order. An id of 0 becomes NULL for _id through nullif, and a clash
 * on a unique key replaces the existing row.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.`data`.entities.MasterTaskTemplate

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class MasterTaskTemplateInsertionAdapter : EntityInsertAdapter<MasterTaskTemplate>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `tbl_task_master_list_template` (`_id`,`task_name`,`task_repeat_number`,`task_repeat_frequency`,`category_name`,`task_deleted`) VALUES (nullif(?, 0),?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MasterTaskTemplate) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindLong(3, entity.repeatNumber.toLong())
    statement.bindText(4, entity.repeatFrequency)
    statement.bindText(5, entity.categoryName)
    statement.bindLong(6, entity.deleted.toLong())
  }
}
