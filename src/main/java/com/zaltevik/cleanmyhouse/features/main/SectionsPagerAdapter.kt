/*
 * Supplies the main pager's pages, with the last page always the all-tasks list and the others
 * today-list fragments. Its count follows PlaceHolderFragment.calculateCount, with a previousDays
 * of -1 falling back to two base pages.
 */
package com.zaltevik.cleanmyhouse.features.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zaltevik.cleanmyhouse.features.main.all.AllTasksListFragment
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment

class SectionsPagerAdapter(
    fm: FragmentManager?,
    previousDays: Int,
    private val screenNames: ArrayList<String>,
    private var userHasPaid: Boolean
) : FragmentStatePagerAdapter(fm!!) {

    private var count: Int = 2
    private var screenCount: Int = screenNames.size

    init {
        if (previousDays != -1) {
            count = previousDays + 2
        }

        // With no names, screenCount becomes 1, so getItem's offset lands on the page before all
        // tasks.
        if (screenCount > 0) {
            count = count + screenCount - 1
        } else {
            screenCount = 1
        }

    }

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {
        return when {
            position == count - 1 -> AllTasksListFragment.newInstance()
            else -> {
                // i is position minus the first premium page; count 7 and three names give i =
                // position - 3, so pages 0 to 2 take the else branch.
                var i = -(count - 1 - screenCount - position)
                if (userHasPaid && i >= 0 && i < screenNames.size) {
                    TodayTaskListFragment.newInstance(position, count, screenNames[i])
                } else {
                    TodayTaskListFragment.newInstance(position, count, screenCount)
                }
            }
        }
    }
}
