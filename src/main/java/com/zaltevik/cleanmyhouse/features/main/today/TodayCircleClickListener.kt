/*
 * Handles a tap on a task's completion circle in today's list. It first stores the first visible
 * row in the fragment's currentPosition, or 0 if the layout manager is missing or not linear. A
 * task that is already completed is then uncompleted for today's date, and any other task is
 * marked completed today.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import androidx.recyclerview.widget.LinearLayoutManager
import com.zaltevik.cleanmyhouse.data.model.Task

class TodayCircleClickListener(private val fragment: TodayTaskListFragment) :
    TodayTaskRecyclerAdapter.OnCircleClickListener {

    override fun onCircleClick(task: Task, isCompleted: Boolean) {
        val manager = fragment.binding.recyclerView.layoutManager as? LinearLayoutManager
        fragment.currentPosition = manager?.findFirstVisibleItemPosition() ?: 0
        if (isCompleted) {
            val todayFormatted = fragment.utilDateService.getCurrentDate()
            fragment.viewModel.uncompleteTask(fragment.mContext!!, task, todayFormatted) {}
        } else {
            fragment.markTaskCompletedToday(task, true)
        }
    }
}
