/*
 * Calls the wrapped owner producer each time without caching, so the owner is worked out again on
 * every call.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import androidx.lifecycle.ViewModelStoreOwner

class TodayTaskListFragmentOwnerProducer(
    private val ownerProducer: Function0<ViewModelStoreOwner>,
) :
    Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
