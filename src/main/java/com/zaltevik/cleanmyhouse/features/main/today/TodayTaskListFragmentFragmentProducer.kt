/*
 * Returns the fragment it was built with on every call, to be used as a lazy owner.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import androidx.fragment.app.Fragment

class TodayTaskListFragmentFragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
