/*
 * Connects one activity to Google Play Billing and Google Mobile Ads, and keeps the premium flag
 * in MainActivityViewModel in step with what Play reports. setupBillingClient must run first. Once
 * the connection succeeds, it loads product details for the lifetime product and the subscription,
 * then checks existing purchases. Every purchase path ends in the view model setter and
 * BillingCallback notifications. The launch methods and price getters read details cached by those
 * asynchronous queries, so they do nothing or return null until the queries answer. The ad methods
 * share the banner reference and the adsPaused flag with the lifecycle callbacks, which show,
 * pause, refresh and destroy the banner as the activity changes state.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.main.MainActivityViewModel
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.coroutines.runBlocking

/**
 * Must be added as an observer of the activity's lifecycle for onResume, onPause and onDestroy to
 * drive the banner and the purchase refresh; it is also the listener for purchases made through
 * the launch methods.
 */
class BillingManager(
    private val activity: AppCompatActivity,
    private val viewModel: MainActivityViewModel
) : PurchasesUpdatedListener, DefaultLifecycleObserver {

    /**
     * Implemented by the UI; the manager calls it after the paid flag changes, so the screen can
     * unlock features or restart to apply the new state.
     */
    interface BillingCallback {
        fun onPaidFeaturesEnabled()
        fun onRestartRequired()
    }

    companion object {
        private const val TAG = "BillingManager"
    }

    /**
     * Banner view, either bound through bindAdView or looked up by id once MobileAds has
     * initialised; null after removeBannerAd.
     */
    private var mAdView: AdView? = null
    /**
     * Loaded interstitial waiting to be shown; cleared when it is dismissed or fails to show, and
     * a new load is then started.
     */
    private var mFullscreenAd: InterstitialAd? = null

    /**
     * Reading it before setupBillingClient runs throws UninitializedPropertyAccessException, which
     * is why checkGoogleUserPaid and the launch methods gate on billingIsSetup or on cached
     * details.
     */
    private lateinit var billingClient: BillingClient

    /**
     * When true at the moment the connection succeeds, onBillingSetupFinished clears it and calls
     * consumeTestPurchase once.
     */
    private var pendingConsume: Boolean = false
    /**
     * Becomes true only after a successful setup response and is not reset in this class; others
     * can read it but only this class writes it.
     */
    var billingIsSetup = false
        private set
    /**
     * Set by pauseBannerAd and cleared by resumeBannerAd; while true, showBannerAd and onResume
     * leave the banner hidden and paused.
     */
    private var adsPaused = false

    /**
     * Filled asynchronously by getSkuDetails; null until the matching query returns OK with at
     * least one product.
     */
    private var subscriptionDetails: ProductDetails? = null
    private var lifetimeDetails: ProductDetails? = null

    /**
     * Base plans picked out of subscriptionDetails; their first pricing phase supplies the
     * displayed monthly and yearly prices.
     */
    private var monthlyOffer: ProductDetails.SubscriptionOfferDetails? = null
    private var yearlyOffer: ProductDetails.SubscriptionOfferDetails? = null

    /**
     * Offer tokens that the subscription flows pass so Play knows which base plan is being bought.
     */
    private var monthlyOfferToken: String? = null
    private var yearlyOfferToken: String? = null

    private var callback: BillingCallback? = null

    fun setCallback(callback: BillingCallback) {
        this.callback = callback
    }

    /**
     * Lets the activity supply its banner so initialiseMobileAds does not need to look it up by
     * id.
     */
    fun bindAdView(adView: AdView) {
        mAdView = adView
    }

    /**
     * Builds the client and starts the connection; all other billing work depends on this having
     * succeeded.
     */
    fun setupBillingClient() {
        val builder = BillingClient.newBuilder(activity)

        // Set the purchase listener (this instance implements PurchasesUpdatedListener)
        builder.setListener(this)

        // Enable pending purchases as required by Play
        builder.enablePendingPurchases(
            PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        )

        // Build the billing client
        billingClient = builder.build()

        // The listener runs later, so this method returns before billing is ready.
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // 0 is the billing library's OK response code; any other result leaves
                // billingIsSetup false, so purchase checks and flows stay disabled.
                if (billingResult.responseCode == 0) {
                    // Set before the calls below, because checkGoogleUserPaid returns at once
                    // while this flag is false.
                    billingIsSetup = true

                    getSkuDetails()

                    // checkGoogleUserPaid only issues two asynchronous queries, so this block
                    // returns once they are sent and the paid flag changes later in their
                    // callbacks.
                    runBlocking {
                        checkGoogleUserPaid()
                    }

                    // A consume requested before the connection existed runs here, once, because
                    // the flag is cleared first.
                    if (pendingConsume) {
                        pendingConsume = false
                        consumeTestPurchase()
                    }
                }
            }
        })
    }

    /**
     * Sends two independent queries, one for the one-time product and one for the subscription;
     * their callbacks may arrive in either order and only write the cached fields.
     */
    fun getSkuDetails() {
        val premiumProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("cmh_all_premium_features")
            .setProductType("inapp")
            .build()

        val inappParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(premiumProduct))
            .build()

        billingClient.queryProductDetailsAsync(inappParams) { billingResult, productDetailsResult ->
            val productDetailsList = productDetailsResult
            // Only the first entry is kept, since the request names a single product id.
            if (billingResult.responseCode == 0 && productDetailsList.isNotEmpty()) {
                lifetimeDetails = productDetailsList[0]
            }
        }

        val premiumSubscription = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("cmh_premium_subscription")
            .setProductType("subs")
            .build()

        val subsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(premiumSubscription))
            .build()

        billingClient.queryProductDetailsAsync(subsParams) { billingResult, productDetailsResult ->
            val productDetailsList = productDetailsResult
            if (billingResult.responseCode == 0 && productDetailsList.isNotEmpty()) {
                subscriptionDetails = productDetailsList[0]

                // Pick the monthly and yearly base plans of the subscription
                for (offer in subscriptionDetails?.subscriptionOfferDetails.orEmpty()) {
                    // Base plans with any other id are ignored; if an id never matches, its token
                    // stays null and the matching launch method returns without opening a flow.
                    when (offer.basePlanId) {
                        "cmh-premium-subscription-monthly" -> {
                            monthlyOffer = offer
                            monthlyOfferToken = offer.offerToken
                        }
                        "cmh-premium-subscription-yearly" -> {
                            yearlyOffer = offer
                            yearlyOfferToken = offer.offerToken
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks Play for owned one-time and subscription purchases and derives the paid flag from both
     * answers combined.
     */
    fun checkGoogleUserPaid() {
        if (!billingIsSetup) return

        // These stay null until their query answers, so only the callback that runs second sees
        // both set and decides the flag.
        var dataInapp: Any? = null
        var dataSubs: Any? = null

        // Check INAPP existing purchases
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("inapp").build()
        ) { _, purchases ->
            var hasPurchase = false
            for (purchase in purchases) {
                // purchaseState 1 is Purchase.PurchaseState.PURCHASED, so pending purchases do not
                // count as paid.
                if (purchase.products.contains("cmh_all_premium_features") && purchase.purchaseState == 1) {
                    // acknowledgeMyPurchase can mark the user as paid on its own, before both
                    // queries have finished.
                    acknowledgeMyPurchase(purchase)
                    hasPurchase = true
                }
            }
            dataInapp = hasPurchase
            evaluateCombinedResult(dataInapp, dataSubs)
        }

        // Check SUBS existing purchases
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build()
        ) { _, purchases ->
            var hasPurchase = false
            for (purchase in purchases) {
                // Either subscription product id counts; for example, owning only the yearly one
                // still yields true.
                if ((purchase.products.contains("cmh_premium_subscription") ||
                        purchase.products.contains("cmh_yearly_subscription")) &&
                    purchase.purchaseState == 1
                ) {
                    acknowledgeMyPurchase(purchase)
                    hasPurchase = true
                }
            }
            dataSubs = hasPurchase
            evaluateCombinedResult(dataInapp, dataSubs)
        }
    }

    /**
     * Example: inapp false with subs true sets paid, and both false clears it; the first callback
     * to arrive returns here without effect because the other value is still null.
     */
    private fun evaluateCombinedResult(first: Any?, second: Any?) {
        if (first == null || second == null) return

        if (first == true || second == true) {
            setUserHasPaidTrue()
        } else {
            setUserHasPaidFalse()
        }
    }

    /**
     * Returns silently when the details have not loaded or the connection is not up; the outcome
     * of a launched flow arrives in onPurchasesUpdated.
     */
    fun launchLifetimePurchaseFlow() {
        val details = lifetimeDetails ?: return
        if (!billingIsSetup) return

        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .build()

        val billingFlowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(listOf(productParams))
            .build()

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Needs both the subscription details and the monthly offer token; without the token no flow
     * is launched.
     */
    fun launchMonthlySubscriptionFlow() {
        val subDetails = subscriptionDetails ?: return
        val offerToken = monthlyOfferToken ?: return
        if (!billingIsSetup) return

        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(subDetails)
            .setOfferToken(offerToken)
            .build()

        val billingFlowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(listOf(productParams))
            .build()

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Same as the monthly flow but with the yearly base plan's token.
     */
    fun launchYearlySubscriptionFlow() {
        val subDetails = subscriptionDetails ?: return
        val offerToken = yearlyOfferToken ?: return
        if (!billingIsSetup) return

        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(subDetails)
            .setOfferToken(offerToken)
            .build()

        val billingFlowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(listOf(productParams))
            .build()

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Price text formatted by Play, currency included; null until getSkuDetails has cached the
     * one-time product.
     */
    val lifetimePrice: String? get() {
        return lifetimeDetails?.oneTimePurchaseOfferDetails?.formattedPrice
    }

    val monthlyPrice: String? get() {
        // Takes the first pricing phase, so for a plan that starts with an introductory phase this
        // is the introductory price rather than the recurring one.
        return monthlyOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    }

    val yearlyPrice: String? get() {
        return yearlyOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    }

    /**
     * Consumes each owned copy of the lifetime product so it can be bought again; each successful
     * consume clears the paid flag and asks for a restart.
     */
    private fun consumeInappPurchases(result: BillingResult, purchases: List<Purchase>) {
        if (purchases.isEmpty()) {
            println("BILLING | consumeTestPurchase | No INAPP purchases to consume")
            return
        }

        purchases.forEach { purchase ->
            if (purchase.products.contains("cmh_all_premium_features")) {
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                    if (billingResult.responseCode == 0) {
                        println("BILLING | consumeTestPurchase | SUCCESS - INAPP purchase consumed")
                        setUserHasPaidFalse()

                        activity.runOnUiThread {
                            callback?.onRestartRequired()
                        }
                    } else {
                        println("BILLING | consumeTestPurchase | FAILED INAPP - ${billingResult.debugMessage}")
                    }
                }
            }
        }
    }

    /**
     * Nothing is sent to Play for subscriptions: a matching one only resets the local flag, so a
     * later checkGoogleUserPaid that still finds it active sets paid again.
     */
    private fun consumeSubsPurchases(result: BillingResult, purchases: List<Purchase>) {
        if (purchases.isEmpty()) {
            println("BILLING | consumeTestPurchase | No SUBS purchases found")
            return
        }

        purchases.forEach { purchase ->
            if (purchase.products.contains("cmh_premium_subscription") ||
                purchase.products.contains("cmh_yearly_subscription")
            ) {
                println(
                    "BILLING | consumeTestPurchase | SUBS found - resetting local paid state"
                )

                setUserHasPaidFalse()

                activity.runOnUiThread {
                    callback?.onRestartRequired()
                }
            }
        }
    }

    fun consumeTestPurchase() {}

    /**
     * Receives the results of flows started by the launch methods; a null list or any non-OK code,
     * such as a user cancel, changes nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == 0 && purchases != null) {
            purchases.forEach { purchase ->
                if (purchase.purchaseState == 1) {
                    viewModel.setUserPaidPremiumFeatures(true)
                    acknowledgeMyPurchase(purchase)

                    // Both callbacks fire once for each purchased item in the list.
                    callback?.onPaidFeaturesEnabled()
                    callback?.onRestartRequired()
                }
            }
        }
    }

    /**
     * The guard flag lives in the view model, so a new manager sharing that view model skips
     * initialisation.
     */
    fun initialiseMobileAds() {
        if (viewModel.adsInitialised) return

        // Set before initialize is called, so a second call made while initialisation is under way
        // also returns early.
        viewModel.adsInitialised = true

        try {
            // The banner is loaded only from this completion callback, after the SDK reports it is
            // ready.
            MobileAds.initialize(activity) { initializationStatus ->

                val statusMap = initializationStatus.getAdapterStatusMap()
                for (adapterClass in statusMap.keys) {
                    val status = statusMap[adapterClass]
                }

                try {
                    // Falls back to the layout's ad_view when bindAdView was not called; if the
                    // layout has none, no banner is loaded.
                    if (mAdView == null) {
                        mAdView = activity.findViewById<AdView>(R.id.ad_view)
                    }

                    if (mAdView != null) {
                        val adRequest = AdRequest.Builder().build()
                        mAdView!!.loadAd(adRequest)
                        mAdView!!.visibility = View.VISIBLE
                    }
                } catch (exception: IllegalStateException) {
                    Log.e(TAG, "BillingManager", exception)
                }
            }
        } catch (exception: Exception) {
            Log.e(TAG, "MobileAds.initialize failed", exception)
        }
    }

    /**
     * Does nothing while paused by pauseBannerAd, so a lifecycle resume cannot undo an explicit
     * pause.
     */
    fun showBannerAd() {
        if (mAdView != null && !adsPaused) {
            mAdView?.resume()
            mAdView?.visibility = View.VISIBLE
        }
    }

    /**
     * Only hides the view; unlike pauseBannerAd it leaves adsPaused untouched, so the next
     * onResume shows the banner again.
     */
    fun hideBannerAd() {
        mAdView?.visibility = View.GONE
    }

    fun pauseBannerAd() {
        adsPaused = true
        mAdView?.pause()
        mAdView?.visibility = View.GONE
    }

    fun resumeBannerAd() {
        adsPaused = false
        mAdView?.resume()
        mAdView?.visibility = View.VISIBLE
    }

    /**
     * With the reference cleared, show, hide, pause and resume do nothing until a new view is
     * bound.
     */
    fun removeBannerAd() {
        mAdView?.pause()
        mAdView?.visibility = View.GONE
        mAdView?.destroy()
        mAdView = null
    }

    /**
     * Loads one interstitial; the callbacks attached below start another load after each show,
     * dismissal or failure to show.
     */
    fun loadFullscreenAd() {
        val adRequest = AdRequest.Builder().build()

        val adUnitId = activity.getString(R.string.ad_interstitial_unit_id)

        InterstitialAd.load(
            activity,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.i(TAG, "onAdLoaded")

                    mFullscreenAd = interstitialAd

                    // Callbacks are attached only when the loaded ad has none set.
                    if (mFullscreenAd?.fullScreenContentCallback == null) {
                        mFullscreenAd?.fullScreenContentCallback =
                            object : FullScreenContentCallback() {

                                // Starts the next load as soon as this ad is on screen, so a new
                                // one may be ready by the time this one is dismissed.
                                override fun onAdShowedFullScreenContent() {
                                    // Preload next ad
                                    loadFullscreenAd()
                                }

                                // Dropping the failed ad keeps showFullscreenAd from trying it
                                // again.
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    Log.e(TAG, "Ad failed to show fullscreen content.")
                                    mFullscreenAd = null
                                    loadFullscreenAd()
                                }

                                override fun onAdImpression() {
                                }

                                override fun onAdClicked() {
                                }

                                // Clearing the shown ad keeps showFullscreenAd from showing it
                                // twice.
                                override fun onAdDismissedFullScreenContent() {
                                    mFullscreenAd = null
                                    loadFullscreenAd()
                                }
                            }
                    }
                }

                // Nothing retries after a load failure; a new ad comes only when loadFullscreenAd
                // is called again.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                }
            }
        )
    }

    /**
     * Does nothing until an ad has loaded; the time is recorded right after the show request, and
     * a failure to save it is only logged.
     */
    fun showFullscreenAd() {
        if (mFullscreenAd != null) {
            mFullscreenAd?.show(activity)

            try {
                updateLastShowDate()
            } catch (exception: Exception) {
                Log.e(TAG, "BillingManager", exception)
            }
        }
    }

    private fun updateLastShowDate() {
        // Local device time with no zone or milliseconds, saved as a string under last_ad_shown.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val lastShown = dateFormat.format(
            Calendar.getInstance().time
        )

        UtilPreferenceService.setStringPreferences(
            activity,
            "last_ad_shown",
            lastShown
        )
    }

    /**
     * Acknowledges a purchase Play has not yet acknowledged; an already acknowledged one sets paid
     * at once if the flag is still false.
     */
    private fun acknowledgeMyPurchase(purchase: Purchase) {
        if (purchase.purchaseState == 1) {
            val acknowledged = purchase.isAcknowledged

            if (!acknowledged) {
                val ackParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.acknowledgePurchase(ackParams) { billingResult ->
                    if (billingResult.responseCode == 0 && !viewModel.userPaidPremiumFeatures) {
                        setUserHasPaidTrue()
                    }
                }
            } else if (!viewModel.userPaidPremiumFeatures) {
                setUserHasPaidTrue()
            }
        }
    }

    /**
     * Acts only on a change from paid to unpaid, so repeated checks that keep finding no purchase
     * do not trigger restarts.
     */
    private fun setUserHasPaidFalse() {
        if (viewModel.userPaidPremiumFeatures) {
            viewModel.setUserPaidPremiumFeatures(false)

            activity.runOnUiThread {
                callback?.onRestartRequired()
            }
        }
    }

    /**
     * Unlike the false case, this sets the flag and notifies on every call, even when the flag was
     * already true.
     */
    private fun setUserHasPaidTrue() {
        viewModel.setUserPaidPremiumFeatures(true)
        callback?.onPaidFeaturesEnabled()
    }

    // Lifecycle callbacks from DefaultLifecycleObserver
    override fun onCreate(owner: LifecycleOwner) {
        // no-op
    }

    override fun onStart(owner: LifecycleOwner) {
        // no-op
    }

    override fun onStop(owner: LifecycleOwner) {
        // no-op
    }

    /**
     * Each return to the foreground shows the banner and queries purchases again, so purchases
     * made or removed while away are picked up.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (!adsPaused) {
            showBannerAd()
        }

        if (billingIsSetup) {
            checkGoogleUserPaid()
        }

        // The banner is resumed only for users who have not paid and have not paused ads.
        if (!viewModel.userPaidPremiumFeatures && mAdView != null && !adsPaused) {
            mAdView?.resume()
        }
    }

    /**
     * Hides and pauses without setting adsPaused, so onResume brings the banner back.
     */
    override fun onPause(owner: LifecycleOwner) {
        hideBannerAd()
        mAdView?.pause()
    }

    /**
     * Clearing the callback stops later asynchronous billing results from reaching the UI after
     * destruction.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        try {
            mAdView?.destroy()
        } catch (exception: Exception) {
            Log.e(TAG, "BillingManager", exception)
        }

        callback = null
    }
}
