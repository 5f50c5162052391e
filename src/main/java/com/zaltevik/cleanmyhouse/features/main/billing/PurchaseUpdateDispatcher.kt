/*
 * Adapts a purchases-result callback to BillingManager's check handlers, passing the manager and
 * both x_2 callbacks through unchanged.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlin.jvm.internal.x_2

/**
 * Forwards a purchases result to [BillingManager], picking the handler by [selector].
 */
class PurchaseUpdateDispatcher(
    val manager: BillingManager,
    val primaryCallback: x_2,
    val secondaryCallback: x_2,
    val selector: Int,
) {
    operator fun invoke(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A selector of 0 routes to the in-app purchase check; any other value routes to the
        // subscription check.
        when (selector) {
            0 -> BillingManager.onInappPurchasesChecked(manager, primaryCallback, secondaryCallback, billingResult, purchases)
            else -> BillingManager.onSubsPurchasesChecked(manager, primaryCallback, secondaryCallback, billingResult, purchases)
        }
    }
}
