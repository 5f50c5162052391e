/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call runs the Lazy's
 * initializer, and later calls reuse that same owner.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class TodayTaskListFragmentOwnerStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
