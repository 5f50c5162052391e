/*
 * Builds the CreationExtras for a view model as a callable object, so neither the producer nor the
 * owner is read until a provider invokes it.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class TodayTaskListFragmentViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    // Explicit producer first, then the owner's default extras, then empty extras.
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.run {
                defaultViewModelCreationExtras
            }
            ?: CreationExtras.Empty
    }
}
