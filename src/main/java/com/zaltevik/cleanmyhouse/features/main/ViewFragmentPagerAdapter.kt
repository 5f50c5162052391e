/*
 * Supplies a pager with pages added through addFragment, which appends a fragment and its title in
 * step, so one index reads both. The page count comes from the title list. A null FragmentManager
 * throws at construction because of the !! below.
 */
package com.zaltevik.cleanmyhouse.features.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewFragmentPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    private val fragmentList: MutableList<Fragment> = mutableListOf()
    private val fragmentListTitles: MutableList<String> = mutableListOf()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentListTitles.add(title)
    }

    override fun getCount(): Int {
        return fragmentListTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return fragmentListTitles[position]
    }
}
