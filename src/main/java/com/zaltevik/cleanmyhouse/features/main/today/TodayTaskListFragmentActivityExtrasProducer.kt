/*
 * Supplies CreationExtras when a view model is looked up: the given producer's result if the
 * producer and its result are both non-null, otherwise the host activity's default extras; this
 * fallback throws if the fragment isn't attached.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class TodayTaskListFragmentActivityExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val fragment: Fragment,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
