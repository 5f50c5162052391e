/*
 * Returns the host activity's ViewModelStore, so view models resolved through it belong to the
 * activity, not the fragment; the fragment must be attached.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class TodayTaskListFragmentActivityStoreProducer(private val fragment: Fragment) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
