package com.zaltevik.cleanmyhouse.stubs

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Play Billing stand-in answers the library's own API the way BillingManager calls it. */
@RunWith(RobolectricTestRunner::class)
class StandInBillingTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val updates = mutableListOf<Pair<Int, List<Purchase>?>>()
    private lateinit var client: BillingClient

    private fun connect() {
        client = BillingClient.newBuilder(activity)
            .setListener { result, purchases -> updates += result.responseCode to purchases }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        var setup: BillingResult? = null
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(billingResult: BillingResult) { setup = billingResult }
        })
        idle()
        assertEquals(BillingClient.BillingResponseCode.OK, setup!!.responseCode)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun details(id: String, type: String): ProductDetails {
        var found: List<ProductDetails> = emptyList()
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, list -> found = list }
        idle()
        return found.single()
    }

    private fun purchases(type: String): List<Purchase> {
        var found: List<Purchase>? = null
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { _, list -> found = list }
        idle()
        return found!!
    }

    private fun buy(details: ProductDetails, offerToken: String? = null) {
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        offerToken?.let { params.setOfferToken(it) }
        val launched = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
        assertEquals(BillingClient.BillingResponseCode.OK, launched.responseCode)
        idle()
    }

    @Test
    fun unpaidAccountSeesPricesOwnsNothingAndCancelsEveryPurchase() {
        connect()
        val lifetime = details(StandInPlayStore.LIFETIME, "inapp")
        val subscription = details(StandInPlayStore.SUBSCRIPTION, "subs")
        assertEquals(StandInPlayStore.LIFETIME_PRICE, lifetime.oneTimePurchaseOfferDetails!!.formattedPrice)
        val plans = subscription.subscriptionOfferDetails!!.associate { it.basePlanId to it }
        assertEquals(StandInPlayStore.MONTHLY_PRICE, plans.getValue("cmh-premium-subscription-monthly").pricingPhases.pricingPhaseList[0].formattedPrice)
        assertEquals(StandInPlayStore.YEARLY_PRICE, plans.getValue("cmh-premium-subscription-yearly").pricingPhases.pricingPhaseList[0].formattedPrice)
        assertTrue(purchases("inapp").isEmpty() && purchases("subs").isEmpty())

        buy(lifetime)
        buy(subscription, plans.getValue("cmh-premium-subscription-yearly").offerToken)
        assertEquals(List(2) { BillingClient.BillingResponseCode.USER_CANCELED to null }, updates)
    }

    @Test
    fun testHookMakesTheFlowEndInAPurchaseThatCanBeAcknowledged() {
        StandInPlayStore.testUserPays(RuntimeEnvironment.getApplication())
        connect()
        buy(details(StandInPlayStore.LIFETIME, "inapp"))
        val purchase = updates.single().second!!.single()
        assertEquals(BillingClient.BillingResponseCode.OK, updates.single().first)
        assertEquals(listOf(StandInPlayStore.LIFETIME), purchase.products)
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.purchaseState)

        var acknowledged: BillingResult? = null
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { acknowledged = it }
        idle()
        assertEquals(BillingClient.BillingResponseCode.OK, acknowledged!!.responseCode)
        assertTrue(purchases("inapp").single().isAcknowledged)
        assertTrue(purchases("subs").isEmpty())
    }
}
