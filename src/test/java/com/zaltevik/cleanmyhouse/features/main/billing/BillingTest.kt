/*
 * Drives MainActivity under Robolectric through the premium offer and Play Billing, then checks
 * the paid flag, owned purchases, the ad banner and the exit upsell. Screens are built with start
 * or launch, which record their controllers in screens so that closeScreens can tear them down. A
 * purchase goes through openPremium, then press on Compose semantics nodes found by their text,
 * and each step ends with frames so that posted work can run. Purchases are read back through a
 * separate BillingClient from playClient, the way another app would see them. The main looper is
 * the shared clock, so most steps end by idling it.
 */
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
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.ads.AdView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStore
import com.zaltevik.cleanmyhouse.stubs.billing.StandInPlayStoreHooks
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Offer, purchase and entitlement, from MainActivity with the Play Billing and ads stand-ins. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * Runs before each test, before any activity is built.
     */
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()


    private val app = RuntimeEnvironment.getApplication()

    /**
     * Reads the stored premium flag, the app-side result that the tests compare with what Play
     * Billing reports as owned.
     */
    private fun paid() = UtilPreferenceService.hasPremiumFeatures(app)

    /**
     * Every controller built during a test, kept so that closeScreens can pause, stop and destroy
     * each one afterwards.
     */
    private val screens = ArrayList<ActivityController<MainActivity>>()

    /**
     * setup() takes the activity through create, start and resume before the controller is
     * recorded.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens.add(it) }

    private fun launch(): MainActivity {
        val activity = start().get()
        // Runs the work MainActivity posted while starting, so the toolbar chip and the banner are
        // in place when the test looks.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Compose's UI dispatcher is shared by the tests: it must not be left waiting for a frame of the premium screen. */
    @org.junit.After
    fun closeScreens() {
        // runCatching keeps one controller that fails to move on, such as a screen that already
        // finished and restarted, from skipping the rest of the teardown.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        // Advances the clock so pending frames and posted work drain before the database goes
        // away.
        frames()
        // The database singleton is closed and its private INSTANCE field is set to null through
        // reflection, so the next test's getInstance does not hand back a closed instance.
        val database = com.zaltevik.cleanmyhouse.data.db.AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (database.get(null) as com.zaltevik.cleanmyhouse.data.db.AppDatabase?)?.close()
        database.set(null, null)
    }

    /** Presses the toolbar chip; the premium screen's infinite animations need frames paced by the clock. */
    private fun openPremium(activity: MainActivity): SemanticsNode {
        val chip = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_premium)
        assertTrue(chip.isVisible)
        // With the Choreographer paused, frames come only as the looper clock moves, one every 16
        // ms. The 500 ms of frames() then gives about 31 frames instead of spinning on endless
        // animations.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        chip.actionView!!.performClick()
        frames()
        // The Compose root is found by searching the fragment container, and the !! fails the test
        // when the premium screen has none.
        return composeRoot(activity.findViewById(R.id.fragment_container))!!.semanticsOwner.rootSemanticsNode
    }

    /**
     * Moves the main looper's clock 500 ms and runs everything posted within that span.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * A depth-first search that returns the first view which is a Compose test root, or null when
     * the subtree has none.
     */
    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Flattens the semantics tree in pre-order, each node before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Returns each node's Text entries as strings; a node without text gives an empty list.
     */
    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun press(root: SemanticsNode, text: String) {
        // The first node whose texts contain exactly this string is clicked through its OnClick
        // action. No match throws NoSuchElementException, and a node without the action fails the
        // !!.
        nodes(root).first { text in texts(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    private fun buyLifetime(activity: MainActivity) {
        val root = openPremium(activity)
        // Every text on the premium screen, passed as the failure message so that a missing price
        // shows what was on screen.
        val shown = nodes(root).flatMap { texts(it) }
        listOf(StandInPlayStore.MONTHLY_PRICE, StandInPlayStore.YEARLY_PRICE, StandInPlayStore.LIFETIME_PRICE)
            .forEach { assertTrue(shown.toString(), it in shown) }
        // The lifetime option is chosen by tapping its price, and the purchase is then started
        // from the get button.
        press(root, StandInPlayStore.LIFETIME_PRICE)
        press(root, app.getString(R.string.premium_get_button))
    }

    /** A client of the test's own, as another app on the device would use Play Billing. */
    private fun playClient(): BillingClient {
        // The purchase listener ignores updates, because this client only queries and consumes.
        val client = BillingClient.newBuilder(app).setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
        })
        // Lets the connection setup run before the client is used.
        frames()
        return client
    }

    /** Answers come as posted messages; frames() lets a pending layout pass through first. */
    private fun ownedPurchases(type: String): List<Purchase> {
        var found: List<Purchase>? = null
        // "inapp" is Play Billing's product type for one-time products; the callback stores the
        // list whenever it runs.
        playClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { _, list -> found = list }
        frames()
        // If no answer arrived during the 500 ms of frames, found is still null and the !! fails.
        return found!!
    }

    @Test
    fun freeUserSeesChipBannerAndPricesAndACancelledPurchaseLeavesTheAppFree() {
        val activity = launch()
        assertTrue(activity.findViewById<AdView>(R.id.ad_view).isShown)
        // No payment hook is set beforehand, so the test expects the flow to end cancelled: still
        // free, the activity still open, nothing owned.
        buyLifetime(activity)
        assertFalse(paid())
        assertFalse(activity.isFinishing)
        assertTrue(ownedPurchases("inapp").isEmpty())
    }

    @Test
    fun aLifetimePurchaseIsAcknowledgedStoredAndRestartsWithoutBanner() {
        // Set before the activity starts, so that the purchase buyLifetime begins completes.
        StandInPlayStoreHooks.testUserPays(app)
        val activity = launch()
        buyLifetime(activity)
        assertTrue(paid())
        // Exactly one one-time purchase is owned, and it has been acknowledged.
        assertTrue(ownedPurchases("inapp").single().isAcknowledged)
        // The banner may be missing from the layout altogether, which counts as not shown.
        assertFalse(activity.findViewById<AdView>(R.id.ad_view)?.isShown ?: false)
        // A completed purchase finishes this screen and starts a new MainActivity.
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOwnedProductMakesTheStartPaidAndResumeWithoutItClearsPaidAndRestarts() {
        // The account owns the lifetime product before the app starts, so the start alone must set
        // the paid flag.
        StandInPlayStoreHooks.testOwnsProduct(app, StandInPlayStore.LIFETIME)
        val controller = start()
        frames()
        assertTrue(paid())
        assertTrue(ownedPurchases("inapp").single().isAcknowledged)
        assertFalse(controller.get().findViewById<AdView>(R.id.ad_view).isShown)

        // The account loses the purchase (as a refund revokes it): the test consumes it through Play Billing.
        val token = ownedPurchases("inapp").single().purchaseToken
        // Consuming the purchase removes it from what later queries return.
        playClient().consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { _, _ -> }
        frames()
        // Pausing and resuming makes the screen look at the purchases again; the test then expects
        // the paid flag to be cleared and a restart.
        controller.pause().resume()
        frames()
        assertFalse(paid())
        assertTrue(controller.get().isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    /** Back on the main screen: the 20th and 21st uses just close; the first upsell is on the 40th use. */
    @Test
    fun exitUpsellComesOnTheFortiethUse() {
        fun backOnUse(use: Int): MainActivity {
            // The stored count is one less than the use being tried, for example 39 before the
            // launch that is the 40th use.
            app.getSharedPreferences("prefs_number_of_app_uses", 0).edit().putInt("prefs_number_of_app_uses", use - 1).commit()
            return launch().also { it.onBackPressedDispatcher.onBackPressed(); frames() }
        }
        // Each of these uses ends the app on back, with no exitFragment added.
        listOf(20, 21, 39).forEach { use ->
            val activity = backOnUse(use)
            assertTrue("use $use", activity.isFinishing)
            assertNull(activity.supportFragmentManager.findFragmentByTag("exitFragment"))
        }
        val activity = backOnUse(40)
        assertFalse(activity.isFinishing)
        // On the 40th use, back keeps the activity open and shows the exit fragment with its
        // payment button.
        val upsell = activity.supportFragmentManager.findFragmentByTag("exitFragment")!!
        assertTrue(upsell.requireView().findViewById<View>(R.id.payment_button).isShown)
    }
}
