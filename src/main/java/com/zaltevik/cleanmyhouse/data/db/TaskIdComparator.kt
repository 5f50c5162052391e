/*
 * Orders tasks by ascending id, using the natural ordering of id's type.
 */
package com.zaltevik.cleanmyhouse.data.db

import com.zaltevik.cleanmyhouse.data.model.Task

class TaskIdComparator : Comparator<Task> {
    override fun compare(left: Task, right: Task): Int {
        return left.id.compareTo(right.id)
    }
}
