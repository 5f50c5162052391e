/*
 * Turns a MasterTask into an INSERT OR REPLACE on tbl_task_master_list. createQuery supplies SQL
 * with nine placeholders, and bind fills them from the entity in column order. nullif(?, 0) turns
 * an id of 0 into NULL for _id, and REPLACE swaps out any existing row that clashes on a unique
 * key.
 */
package com.zaltevik.cleanmyhouse.data.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.zaltevik.cleanmyhouse.`data`.entities.MasterTask

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class MasterTaskInsertionAdapter : EntityInsertAdapter<MasterTask>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `tbl_task_master_list` (`_id`,`task_name`,`task_repeat_number`,`task_repeat_frequency`,`category_name`,`category_id`,`task_deleted`,`task_id`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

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
  }
}
