package com.zaltevik.cleanmyhouse.stubs.billing

import android.content.Context
import com.android.billingclient.api.Purchase

/** The billing stand-in's paying hooks: only tests make the app paid. */
object StandInPlayStoreHooks {
    /** From now on the user pays in every purchase flow, which ends with a purchase. */
    fun testUserPays(context: Context) {
        StandInPlayStore.of(context).userPays = true
    }

    /** The Play account already owns productId (purchased, not yet acknowledged). */
    fun testOwnsProduct(context: Context, productId: String): Purchase = StandInPlayStore.of(context).buy(productId)
}
