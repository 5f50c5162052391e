package com.zaltevik.cleanmyhouse.features.main.billing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.ads.AdView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Offer, purchase and entitlement, from MainActivity with the Play Billing and ads stand-ins. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()


    private val app = RuntimeEnvironment.getApplication()

    private fun paid() = UtilPreferenceService.hasPremiumFeatures(app)

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Presses the toolbar chip; the premium screen's infinite animations need frames paced by the clock. */
    private fun openPremium(activity: MainActivity): SemanticsNode {
        val chip = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_premium)
        assertTrue(chip.isVisible)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        chip.actionView!!.performClick()
        frames()
        return composeRoot(activity.findViewById(R.id.fragment_container))!!.semanticsOwner.rootSemanticsNode
    }

    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun press(root: SemanticsNode, text: String) {
        nodes(root).first { text in texts(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    private fun buyLifetime(activity: MainActivity) {
        val root = openPremium(activity)
        val shown = nodes(root).flatMap { texts(it) }
        listOf(StandInPlayStore.MONTHLY_PRICE, StandInPlayStore.YEARLY_PRICE, StandInPlayStore.LIFETIME_PRICE)
            .forEach { assertTrue(shown.toString(), it in shown) }
        press(root, StandInPlayStore.LIFETIME_PRICE)
        press(root, app.getString(R.string.premium_get_button))
    }

    private fun ownedPurchases(type: String): List<Purchase> {
        val client = BillingClient.newBuilder(app).setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        var found: List<Purchase> = emptyList()
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { _, list -> found = list }
        shadowOf(Looper.getMainLooper()).idle()
        return found
    }

    @Test
    fun freeUserSeesChipBannerAndPricesAndACancelledPurchaseLeavesTheAppFree() {
        val activity = launch()
        assertTrue(activity.findViewById<AdView>(R.id.ad_view).isShown)
        buyLifetime(activity)
        assertFalse(paid())
        assertFalse(activity.isFinishing)
        assertTrue(ownedPurchases("inapp").isEmpty())
    }
}
