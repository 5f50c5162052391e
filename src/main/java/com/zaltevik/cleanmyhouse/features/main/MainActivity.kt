/*
 * Hosts the main task screens and swaps them by replacing the fragment in fragment_container,
 * keeping the bottom navigation, the left navigation, the right filter drawer and the toolbar menu
 * in step with the screen name held in MainActivityViewModel. Each navigation source records the
 * screen through setMenuPosition, then calls showRightDrawer or hideRightDrawer, then a fragment
 * loader, then syncBottomNav. The premium screen is a separate mode: moreFeatures2 sets its flags
 * and saved screen, and closePremiumScreen clears them and restores that screen. The activity also
 * relays fragment and BillingManager callbacks for purchases, ads, task editing, sharing and
 * drawer locks.
 */
package com.zaltevik.cleanmyhouse.features.main

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.features.archive.ArchiveListFragment
import com.zaltevik.cleanmyhouse.features.category.CategoriesActivity
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.features.category.filter.FilterFragment
import com.zaltevik.cleanmyhouse.features.help.HelpWebViewActivity
import com.zaltevik.cleanmyhouse.features.main.all.AllTasksListFragment
import com.zaltevik.cleanmyhouse.features.main.billing.BillingManager
import com.zaltevik.cleanmyhouse.features.main.billing.FeatureFragment
import com.zaltevik.cleanmyhouse.features.main.billing.PremiumDialogFragment
import com.zaltevik.cleanmyhouse.features.main.billing.PremiumFragment
import com.zaltevik.cleanmyhouse.features.main.exit.ExitFragment
import com.zaltevik.cleanmyhouse.features.main.today.SortTasksSheet
import com.zaltevik.cleanmyhouse.features.main.today.TimerFragment
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment
import com.zaltevik.cleanmyhouse.features.mastertask.MasterTaskListActivity
import com.zaltevik.cleanmyhouse.features.mastertask.chooser.MasterTaskChooserSheet
import com.zaltevik.cleanmyhouse.features.settings.SettingsActivity
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity
import com.zaltevik.cleanmyhouse.features.taskhistory.TaskHistoryListActivity
import com.zaltevik.cleanmyhouse.features.timer.TimerService
import com.zaltevik.cleanmyhouse.features.widget.WidgetProvider
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.ui.menu.MenuListAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Implements the callback interfaces of the hosted fragments and sheets and of BillingManager, so
 * those components drive navigation, drawer locking, purchases and task actions by calling back
 * into this activity instead of touching its views directly.
 */
class MainActivity : AppCompatActivity(), BillingManager.BillingCallback, AllTasksListFragment.Callbacks, TodayTaskListFragment.Callbacks, ArchiveListFragment.Callbacks, FilterFragment.Callbacks, PlaceHolderFragment.Callbacks, FeatureFragment.Callbacks, PremiumFragment.Callbacks, CategoryFragment.OnFragmentInteractionListener, TimerFragment.Callbacks, PremiumDialogFragment.Callbacks, SortTasksSheet.Callbacks, ExitFragment.Callbacks, MenuBottomSheetFragment.Callbacks {

    /**
     * Nullable because it comes from findViewById in initialiseBottomNav, so every use goes
     * through a safe call and simply does nothing when the layout has no bottom navigation.
     */
    private var bottomNav: BottomNavigationView? = null
    /**
     * Kept in a field so syncBottomNav can detach it and attach it again around a programmatic
     * selection without creating a new listener each time.
     */
    private var bottomNavListener: NavigationBarView.OnItemSelectedListener? = null
    private lateinit var billingManager: BillingManager
    /**
     * Set only by leaveApp just before it re-dispatches back, so the back handler's usage-count
     * check is skipped and the activity finishes instead of showing ExitFragment again.
     */
    private var exitApp: Boolean = false
    /**
     * Fully qualified class name from the "source_activity" extra; closePremiumScreen reads it
     * once, clears it and tries to start that class with Class.forName.
     */
    private var externalSourceClass: String? = null
    private var fragment: Fragment? = null
    /**
     * The fixed ListView used as navigation when no DrawerLayout exists, which is the tablet
     * landscape case because initialiseNavMenu only looks up drawer_layout outside that case.
     */
    private var leftDrawer: ListView? = null
    private lateinit var mContext: Context
    /**
     * Null in tablet landscape, since initialiseNavMenu only assigns it in the non-landscape
     * branch; many methods branch on this null check to tell the sliding-drawer layout from the
     * fixed-list layout.
     */
    private var mDrawerLayout: DrawerLayout? = null
    private var mDrawerToggleLeft: ActionBarDrawerToggle? = null
    private var menuAdapter: MenuListAdapter? = null

    /**
     * The action mode handed over by resetCategoryId; onFragmentInteraction finishes it after a
     * category change or cancel, so resetCategoryId must have run before that callback.
     */
    private var mode: ActionMode? = null
    private lateinit var model: MainActivityViewModel
    private var navigationView: NavigationView? = null
    /**
     * Once true, setupPremiumChip and onPrepareOptionsMenu collapse the chip at once instead of
     * replaying the three-second expand and collapse cycle; it is set when the collapse animation
     * ends and reset when the cycle should replay.
     */
    internal var premiumChipAnimated = false
    /**
     * True only while the premium screen was opened through onNewIntent with the "show_premium"
     * extra, which makes closePremiumScreen use one of its external branches.
     */
    private var premiumOpenedFromExternal = false
    /**
     * Tells the back handler, the chip click, onPrepareOptionsMenu and the banner-ad calls whether
     * the premium screen is on show; moreFeatures2 sets it and closePremiumScreen,
     * resetContentView and the navigation handlers clear it.
     */
    private var premiumScreenShowing = false
    /**
     * Main-looper handler that carries the delayed chip collapse; removeCallbacksAndMessages(null)
     * on it cancels any collapse still waiting before the chip cycle restarts.
     */
    private val premiumChipHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private var rightDrawer: View? = null
    /**
     * Screen name to return to when the premium screen closes; moreFeatures2 fills it only when
     * empty, so opening the premium screen twice keeps the first saved screen rather than "Premium
     * Features".
     */
    private var screenBeforePremium: String? = null
    private var snackBarView: View? = null
    private var startIntent: Intent? = null
    private var tabletLandscapeToolbar: Toolbar? = null
    /**
     * Set when onCreate or onNewIntent has already shown the timer for a "show_timer" intent, so
     * the following onResume clears the flag and skips a second showTimerIfServiceRunning call.
     */
    private var timerHandledThisResume = false
    private var toolbar: Toolbar? = null

    /**
     * Screen keys shown in the tablet landscape list; the item click handler reads the clicked key
     * by its list position, so the order here is the on-screen order.
     */
    private val menuNames = ArrayList<String>()

    /**
     * Guards the startup run in onCreate; runStartupService and premiumStartUp set it false after
     * calling model.runStartup.
     */
    private var runStartup = true

    /**
     * Shows the chip text, then after layout and a three-second wait animates the container width
     * down by the text width, swaps to the round background and icon, and finally marks the chip
     * as animated.
     */
    private fun animatePremiumChip(chipView: View) {
        val chipText =
                chipView.findViewById<TextView>(R.id.premium_chip_text) ?: return
        val container =
                chipView.findViewById<android.view.View>(R.id.premium_chip_container)
                        ?: return

        // The text must be visible before measurement, otherwise its width reads as zero and the
        // collapse would not shrink the container.
        chipText.visibility = android.view.View.VISIBLE

        // Animate the container width from wide to collapsed
        chipView.post {
            val startWidth = container.width
            val textWidth = chipText.width

            // The delay keeps the expanded chip on screen for three seconds;
            // removeCallbacksAndMessages on premiumChipHandler cancels this runnable if the cycle
            // is restarted first.
            premiumChipHandler.postDelayed({
                // Skips the animation when the activity is closing during the wait, so no views of
                // a finished activity are resized.
                if (!isFinishing && !isDestroyed) {
                    // For a container 200 px wide whose text is 120 px wide, the width animates
                    // from 200 to 80 px, leaving room for the icon only.
                    val animator =
                            android.animation.ValueAnimator.ofInt(
                                    startWidth,
                                    startWidth - textWidth
                            )
                    animator.duration = 300L
                    animator.interpolator =
                            android.view.animation.AccelerateDecelerateInterpolator()
                    // Each frame writes the new width into the layout params and assigns them
                    // back, since changing the params object alone does not request a new layout.
                    animator.addUpdateListener { va ->
                        val newWidth = va.animatedValue as Int
                        val lp = container.layoutParams
                        lp.width = newWidth
                        container.layoutParams = lp
                    }
                    animator.addListener(
                            object : android.animation.AnimatorListenerAdapter() {
                                override fun onAnimationStart(
                                        animation: android.animation.Animator
                                ) {
                                    // Hide text and show icon only once collapse is starting
                                    chipText.visibility = android.view.View.GONE
                                    container.setBackgroundResource(
                                            R.drawable.bg_premium_circle
                                    )
                                    // The crown icon marks an open premium screen and the lock
                                    // icon a closed one, the same choice
                                    // collapsePremiumChipImmediate makes.
                                    val iconRes =
                                            if (premiumScreenShowing)
                                                    R.drawable.ic_crown_24dp
                                            else R.drawable.ic_lock_24dp
                                    chipView.findViewById<ImageView>(R.id.premium_chip_icon)
                                            ?.setImageResource(iconRes)
                                }
                                // Setting the flag and invalidating the menu lets
                                // onPrepareOptionsMenu and setupPremiumChip keep the chip
                                // collapsed from now on instead of animating again.
                                override fun onAnimationEnd(animation: android.animation.Animator) {
                                    premiumChipAnimated = true
                                    invalidateOptionsMenu()
                                }
                            }
                    )
                    animator.start()
                }
            }, 3000L)
        }
    }

    /**
     * Replaces the main content with the archive list, hides the tab container and calls
     * hideRightDrawer, which also shows the banner ad unless the premium screen is on show.
     */
    private fun archiveFragment() {
        var fragment: Fragment?
        try {
            fragment = ArchiveListFragment.newInstance()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(
                    R.id.fragment_container,
                    fragment as ArchiveListFragment,
                    null
            )
            // Unlike the other loaders this uses commit, which throws IllegalStateException after
            // state has been saved; the catch below only logs it, so the screen is left unchanged
            // in that case.
            fragmentTransaction.commit()

            hideTabLayout()
            hideRightDrawer()
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    // ==================== Premium Screen State Management ====================

    /**
     * Single source of truth for closing the premium screen. Cleans up the premium state flags and
     * restores bottom nav, drawer state, banner ad and fragment.
     */
    private fun closePremiumScreen() {
        premiumScreenShowing = false
        // The external flag is read before being cleared, because the branch chosen below depends
        // on how the premium screen was opened.
        val fromExternal = premiumOpenedFromExternal
        premiumOpenedFromExternal = false
        // Falls back to "TODAY" when no screen was saved, for example when the activity was
        // recreated straight onto the premium screen.
        val screenToRestore = screenBeforePremium ?: "TODAY"
        screenBeforePremium = null

        showBottomNav()

        // The drawer layout case unlocks the left drawer that moreFeatures2 locked; the fixed-list
        // case instead shows the list that moreFeatures2 made invisible.
        if (mDrawerLayout != null) {
            mDrawerLayout!!.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED,
                    GravityCompat.START
            )
            // The right drawer is unlocked only when the category filter is on and the device is
            // not a tablet in portrait, mirroring the lock rules in hideRightDrawer.
            if (rightDrawer != null && model.categoryFilter && !model.tabletPortrait) {
                mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END)
            }
        } else if (leftDrawer != null) {
            leftDrawer!!.visibility = View.VISIBLE
        }

        // Cleared at once so a later close without a source class cannot reuse a stale class name.
        val pendingSourceClass = externalSourceClass
        externalSourceClass = null
        // The archive check comes first, so an external open from the archive screen restores the
        // archive even when a source class was given.
        if (fromExternal && screenToRestore == "ARCHIVE_TASKS") {
            billingManager.resumeBannerAd()
            model.screenName = "ARCHIVE_TASKS"
            setMenuPosition(model.screenName, -1)
            showRightDrawer()
            archiveFragment()
            syncBottomNav()
        } else if (fromExternal && pendingSourceClass != null) {
            // Opened from another activity: restore the saved screen,
            // then navigate back to the source activity
            billingManager.resumeBannerAd()
            setMenuPosition(screenToRestore, -1)
            showRightDrawer()
            // getTodayFragment builds its placeholder from model.screenName, which setMenuPosition
            // has just set to the restored screen, so any saved period screen comes back as it
            // was.
            getTodayFragment()
            syncBottomNav()
            // Resetting the flag and cancelling any waiting collapse lets the chip replay its
            // expand and collapse cycle after the menu is rebuilt.
            premiumChipAnimated = false
            premiumChipHandler.removeCallbacksAndMessages(null)
            invalidateOptionsMenu()
            try {
                // The class comes from an intent extra; when it cannot be loaded the catch below
                // keeps the user on the restored screen.
                val sourceClass = Class.forName(pendingSourceClass)
                val intent = Intent(this, sourceClass)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.no_change)
            } catch (_: ClassNotFoundException) {
                // Source activity not found: stay on the restored screen
            }
        } else if (fromExternal) {
            // Opened from outside without a source activity: simple close
            billingManager.resumeBannerAd()
            setMenuPosition(screenToRestore, -1)
            showRightDrawer()
            getTodayFragment()
            syncBottomNav()
            premiumChipAnimated = false
            premiumChipHandler.removeCallbacksAndMessages(null)
            invalidateOptionsMenu()
        } else {
            // Restore previous screen
            setMenuPosition(screenToRestore, -1)
            showRightDrawer()
            when (screenToRestore) {
                "ALL_TASKS" -> getAllTasksFragment()
                "ARCHIVE_TASKS" -> archiveFragment()
                else -> getTodayFragment()
            }
            syncBottomNav()
            billingManager.resumeBannerAd()
            premiumChipAnimated = false
            premiumChipHandler.removeCallbacksAndMessages(null)
            invalidateOptionsMenu()
        }
    }

    /**
     * Puts the chip straight into its collapsed look with no delay or animation; it changes text
     * visibility, background and icon but does not alter the container width.
     */
    private fun collapsePremiumChipImmediate(chipView: View) {
        val chipText = chipView.findViewById<TextView>(R.id.premium_chip_text) ?: return
        val container =
                chipView.findViewById<android.view.View>(R.id.premium_chip_container)
                        ?: return

        chipText.visibility = android.view.View.GONE
        container.setBackgroundResource(R.drawable.bg_premium_circle)
        val iconRes =
                if (premiumScreenShowing) R.drawable.ic_crown_24dp else R.drawable.ic_lock_24dp
        chipView.findViewById<ImageView>(R.id.premium_chip_icon)?.setImageResource(iconRes)
    }

    /**
     * Opens CategoriesActivity with a slide-in-right transition over this activity.
     */
    private fun editCategories() {
        val intent = Intent(this, CategoriesActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_change)
    }

    private fun editMasterList() {
        val intent = Intent(this, MasterTaskListActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_change)
    }

    /**
     * Runs after a purchase succeeds: removes the banner, leaves the premium screen through
     * premiumStartUp, sets the master-list preference, and rebuilds the options menu and
     * navigation so paid items show.
     */
    private fun enablePaidFeatures() {
        billingManager.removeBannerAd()
        premiumStartUp()
        UtilPreferenceService.setMasterListPreferenceTrue(mContext)
        invalidateOptionsMenu()
        initialiseNavMenu()
    }

    /**
     * Undoes a collapse: shows the text with the wide background and crown icon, and resets the
     * container width to WRAP_CONTENT because the collapse animation left a fixed pixel width
     * behind.
     */
    private fun expandPremiumChip(chipView: View) {
        val chipText = chipView.findViewById<TextView>(R.id.premium_chip_text) ?: return
        val container =
                chipView.findViewById<android.view.View>(R.id.premium_chip_container)
                        ?: return
        chipText.visibility = android.view.View.VISIBLE
        container.setBackgroundResource(R.drawable.bg_premium_chip)
        chipView.findViewById<ImageView>(R.id.premium_chip_icon)
                ?.setImageResource(R.drawable.ic_crown_24dp)
        // Restore full width so text isn't clipped
        val lp = container.layoutParams
        lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        container.layoutParams = lp
    }

    /**
     * Toolbar filter action: with the category filter on it toggles the right drawer, otherwise it
     * shows a dialog whose negative button enables the filter and unlocks the right drawer.
     */
    private fun filter() {
        try {
            // Returns early only on tablets that are not in landscape; a phone (tablet false) or a
            // tablet in landscape goes on to the filter logic.
            if ((model.tabletPortrait || !model.tabletLandscape) && model.tablet) {
                return
            }

            if (model.categoryFilter) {
                if (mDrawerLayout != null) {
                    if (!mDrawerLayout!!.isDrawerOpen(GravityCompat.END)) {
                        mDrawerLayout!!.openDrawer(GravityCompat.END)
                    } else {
                        mDrawerLayout!!.closeDrawer(GravityCompat.END)
                    }
                }
            } else {
                val alertDialog =
                        AlertDialog.Builder(mContext)
                                .setTitle(mContext.getString(R.string.title_category_filter))
                                .setMessage(R.string.category_filter_message)
                                .setPositiveButton(
                                        mContext.getString(
                                                R.string.category_filter_positive
                                        )
                                ) { dialogInterface, i -> dialogInterface.cancel() }
                                .setNegativeButton(
                                        mContext.getString(
                                                R.string.category_filter_negative
                                        )
                                ) { dialog, i ->
                                    model.updateCategoryFilter(true)
                                    unlockRightDrawers()
                                }
                alertDialog.create().show()
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Shows the all-tasks placeholder with position -1; commitAllowingStateLoss lets the change go
     * through even after state has been saved, at the cost of the change not being kept in that
     * saved state.
     */
    private fun getAllTasksFragment() {
        var fragmentTransaction: FragmentTransaction
        val fragmentManager: FragmentManager
        try {
            fragment = PlaceHolderFragment.newInstance("ALL_TASKS", -1)

            fragmentManager = supportFragmentManager
            fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(
                    R.id.fragment_container,
                    fragment as PlaceHolderFragment,
                    null
            )
            fragmentTransaction.commitAllowingStateLoss()
            hideTabLayout()
        } catch (iae: IllegalArgumentException) {
            Log.e("MainActivity", "MainActivity", iae)
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Builds a new explicit broadcast intent to WidgetProvider with the refresh action on each
     * read; onPause sends it so the widget redraws when this screen leaves the foreground.
     */
    private val refreshWidgetIntent: Intent
        get() {
            val intent = Intent(mContext, WidgetProvider::class.java)
            intent.action = "com.zaltevik.cleanmyhouse.REFRESH_WIDGET"
            return intent
        }

    /**
     * Loads the placeholder for whatever screen name and position the model holds, so callers must
     * run setMenuPosition first to pick the screen; it covers TODAY and the other period screens.
     */
    private fun getTodayFragment() {
        val screen = model.screenName
        fragment = PlaceHolderFragment.newInstance(screen, model.screenPosition)

        val fragmentManager: FragmentManager
        try {
            fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            hideTabLayout()
            fragmentTransaction.replace(
                    R.id.fragment_container,
                    fragment as PlaceHolderFragment,
                    null
            )
            fragmentTransaction.commitAllowingStateLoss()
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (npe: NullPointerException) {
            Log.e("MainActivity", "MainActivity", npe)
        }
    }

    private fun hideBottomNav() {
        bottomNav?.visibility = View.GONE
    }

    private fun hideMoreAppsMenu() {
        try {
            if (menuAdapter != null) {
                menuAdapter!!.setShowMoreAppsMenu(false)
                menuAdapter!!.notifyDataSetChanged()
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Hides the filter drawer for screens without filtering; the banner ad is shown unless the
     * premium screen is on show.
     */
    private fun hideRightDrawer() {
        try {
            if (!premiumScreenShowing) {
                billingManager.showBannerAd()
            }
            if (rightDrawer == null) {
                rightDrawer = findViewById(R.id.right_drawer)
            }
            if (rightDrawer != null) {
                // In tablet landscape the drawer container stays visible to keep its space in the
                // layout, and only the filter fragment's view is made invisible.
                if (model.tabletLandscape) {
                    rightDrawer!!.visibility = View.VISIBLE
                    val fragment = supportFragmentManager.findFragmentById(R.id.right_drawer)
                    if (fragment != null && fragment.view != null) {
                        fragment.view!!.visibility = View.INVISIBLE
                    }
                } else {
                    // Elsewhere the container is removed from layout and, except on a tablet in
                    // portrait, the end drawer is locked closed so it cannot be swiped open.
                    rightDrawer!!.visibility = View.GONE
                    if (mDrawerLayout != null && mContext != null) {
                        if (!model.tabletPortrait) {
                            mDrawerLayout!!.setDrawerLockMode(
                                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                                    GravityCompat.END
                            )
                        }
                    }
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Makes the fragment container visible and removes the tab container, so every loader shows
     * its fragment in the single content area.
     */
    private fun hideTabLayout() {
        findViewById<View>(R.id.fragment_container).visibility = View.VISIBLE
        findViewById<View>(R.id.tab_container).visibility = View.GONE
    }

    /**
     * Looks up the coordinator and toolbar once, installs the toolbar as the action bar, and adds
     * only half the status bar height as top padding; a 48 px status bar inset gives 24 px of
     * padding.
     */
    private fun initialiseActionBar() {
        if (snackBarView == null) {
            snackBarView = findViewById(R.id.coord_view)
        }
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar)
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            ViewCompat.setOnApplyWindowInsetsListener(
                    toolbar!!
            ) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                view.setPadding(
                        view.paddingLeft,
                        bars.top / 2,
                        view.paddingRight,
                        view.paddingBottom
                )
                insets
            }
        }
    }

    /**
     * Pads the bottom navigation by the system bar bottom inset so its items sit above the gesture
     * or navigation bar under edge-to-edge, then routes item selection and reselection to the
     * handlers below.
     */
    private fun initialiseBottomNav() {
        bottomNav = findViewById(R.id.bottom_navigation)
        bottomNav?.let { nav ->
            ViewCompat.setOnApplyWindowInsetsListener(nav) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom)
                insets
            }
        }
        bottomNavListener = object : NavigationBarView.OnItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                return onBottomNavItemSelected(item)
            }
        }
        bottomNav?.setOnItemSelectedListener(bottomNavListener)
        bottomNav?.setOnItemReselectedListener { onBottomNavItemReselected(it) }
    }

    /**
     * Returning true lets the bar mark the tapped tab as selected; settings and sync return false,
     * so the bar keeps its current tab while those actions open another screen or a sheet.
     */
    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_bottom_today -> {
                // Also reloads when the screen is TODAY but with a position other than -1, so a
                // positioned Today view goes back to the plain one.
                if (model.screenName != "TODAY" || model.screenPosition != -1) {
                    premiumScreenShowing = false
                    setMenuPosition("TODAY", -1)
                    showRightDrawer()
                    getTodayFragment()
                }
                return true
            }
            // Each tab reloads only when its screen is not already current, which avoids
            // rebuilding the same fragment on a repeated selection.
            R.id.nav_bottom_all -> {
                if (model.screenName != "ALL_TASKS") {
                    premiumScreenShowing = false
                    model.screenName = "ALL_TASKS"
                    setMenuPosition(model.screenName, -1)
                    showRightDrawer()
                    getAllTasksFragment()
                }
                return true
            }
            R.id.nav_bottom_archive -> {
                if (model.screenName != "ARCHIVE_TASKS") {
                    premiumScreenShowing = false
                    model.screenName = "ARCHIVE_TASKS"
                    setMenuPosition(model.screenName, -1)
                    showRightDrawer()
                    archiveFragment()
                }
                return true
            }
            R.id.nav_bottom_settings -> {
                settings()
                return false
            }
            R.id.nav_bottom_sync -> {
                performSyncFromDrawer()
                return false
            }
        }
        return false
    }

    /**
     * syncBottomNav maps period screens such as TOMORROW onto the Today tab, so tapping Today from
     * TOMORROW arrives here as a reselection and must still switch to TODAY.
     */
    private fun onBottomNavItemReselected(item: MenuItem) {
        if (item.itemId == R.id.nav_bottom_today) {
            if (model.screenName != "TODAY" || model.screenPosition != -1) {
                premiumScreenShowing = false
                setMenuPosition("TODAY", -1)
                showRightDrawer()
                getTodayFragment()
            }
        }
    }

    /**
     * Builds the tablet landscape list only once, guarded by the null check on leftDrawer; the
     * adapter is created over menuNames and clicks dispatch on the key string at the clicked
     * position.
     */
    private fun initialiseCustomNavMenu() {
        try {
            if (leftDrawer == null) {
                leftDrawer = (findViewById(R.id.left_drawer2) as ListView?)
                menuAdapter = MenuListAdapter(mContext, menuNames)
                if (leftDrawer != null) {
                    leftDrawer!!.adapter = menuAdapter

                    leftDrawer!!
                            .setOnItemClickListener(
                                    AdapterView.OnItemClickListener {
                                        parent,
                                        view,
                                        position,
                                        id ->
                                        premiumScreenShowing = false
                                        val menuOption = menuNames[position]
                                        when (menuOption) {
                                            "THIS_WEEK",
                                            "TOMORROW",
                                            "NEXT_MONTH",
                                            "THIS_MONTH",
                                            "TODAY" -> {
                                                setMenuPosition(menuOption, -1)
                                                showRightDrawer()
                                                getTodayFragment()
                                            }
                                            "ALL_TASKS" -> {
                                                setMenuPosition(menuOption, -1)
                                                showRightDrawer()
                                                getAllTasksFragment()
                                            }
                                            "ARCHIVE_TASKS" -> {
                                                setMenuPosition(menuOption, -1)
                                                showRightDrawer()
                                                archiveFragment()
                                            }
                                            "SETTINGS" -> settings()
                                            "Premium Features" -> {
                                                // Premium Features opens only for users who have not
                                                // paid; for paid users the click does nothing.
                                                if (!model.userPaidPremiumFeatures) {
                                                    setMenuPosition(menuOption, -1)
                                                    hideRightDrawer()
                                                    moreFeatures()
                                                }
                                            }
                                            "More Apps" -> moreApps()
                                            "Recommend Clean My House" -> onInviteClicked()
                                            "SYNC_NOW" -> performSyncFromDrawer()
                                        }
                                    }
                            )
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (npe: NullPointerException) {
            Log.e("MainActivity", "MainActivity", npe)
        } catch (cce: ClassCastException) {
            Log.e("MainActivity", "MainActivity", cce)
        }
    }

    /**
     * Tablet landscape gets the toolbar menu, the fixed list and a bottom inset on the content's
     * parent; other layouts get a DrawerLayout with one toggle per side, with the left drawer
     * locked closed and its hamburger indicator turned off.
     */
    private fun initialiseNavMenu() {
        try {
            if (model.tabletLandscape) {
                initialiseToolbar()
                showHideNavMenuItems()
                val content = findViewById<View>(R.id.fragment_container)
                val parent = content?.parent
                if (parent is ViewGroup) {
                    ViewCompat.setOnApplyWindowInsetsListener(parent) { view, insets ->
                        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        view.setPadding(
                                view.paddingLeft,
                                view.paddingTop,
                                view.paddingRight,
                                bars.bottom
                        )
                        insets
                    }
                }
            } else {
                mDrawerLayout = findViewById(R.id.drawer_layout)
                if (mDrawerLayout != null) {

                    // Opening the left drawer hides the banner ad and closing it shows the ad
                    // again unless the premium screen is on show; both rebuild the menu so toolbar
                    // items match the drawer state.
                    mDrawerToggleLeft =
                            object :
                                    ActionBarDrawerToggle(
                                            this@MainActivity,
                                            mDrawerLayout,
                                            toolbar,
                                            R.string.open_drawer,
                                            R.string.close_drawer
                                    ) {
                                override fun onDrawerClosed(view: View) {
                                    invalidateOptionsMenu()
                                    if (!premiumScreenShowing) {
                                        billingManager.showBannerAd()
                                    }
                                }

                                override fun onDrawerOpened(drawerView: View) {
                                    invalidateOptionsMenu()
                                    billingManager.hideBannerAd()
                                }
                            }

                    // The right toggle only rebuilds the menu, letting onPrepareOptionsMenu hide
                    // or show search and filter while the drawer is open.
                    val mDrawerToggleRight: ActionBarDrawerToggle =
                            object :
                                    ActionBarDrawerToggle(
                                            this@MainActivity,
                                            mDrawerLayout,
                                            toolbar,
                                            R.string.open_drawer,
                                            R.string.close_drawer
                                    ) {
                                override fun onDrawerClosed(view: View) {
                                    invalidateOptionsMenu()
                                }

                                override fun onDrawerOpened(drawerView: View) {
                                    invalidateOptionsMenu()
                                }
                            }

                    mDrawerLayout!!.addDrawerListener(mDrawerToggleLeft!!)
                    mDrawerToggleLeft!!.syncState()

                    mDrawerLayout!!.addDrawerListener(mDrawerToggleRight)
                    mDrawerToggleRight.syncState()

                    // Locked closed from the start; closePremiumScreen is the only place shown
                    // here that unlocks the START drawer again.
                    mDrawerLayout!!.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                            GravityCompat.START
                    )
                    mDrawerToggleLeft!!.isDrawerIndicatorEnabled = false
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (cce: ClassCastException) {
            Log.e("MainActivity", "MainActivity", cce)
        }
    }

    /**
     * Shows the tablet landscape toolbar and sets up its menu once; the check for
     * action_sort_tasks keeps repeated calls from inflating duplicate items or attaching the
     * listener twice.
     */
    @SuppressLint("NonConstantResourceId")
    private fun initialiseToolbar() {
        tabletLandscapeToolbar = findViewById(R.id.toolbar_tablet_landscape)
        if (tabletLandscapeToolbar != null) {
            tabletLandscapeToolbar!!.visibility = View.VISIBLE
            if (tabletLandscapeToolbar!!.menu.findItem(R.id.action_sort_tasks) == null) {
                tabletLandscapeToolbar!!.inflateMenu(R.menu.menu_main_land)
                tabletLandscapeToolbar!!.setOnMenuItemClickListener(
                        androidx.appcompat.widget.Toolbar.OnMenuItemClickListener { item ->
                            when (item.itemId) {
                                R.id.action_help -> {
                                    val helpIntent =
                                            Intent(this, HelpWebViewActivity::class.java)
                                    startActivity(helpIntent)
                                    true
                                }
                                R.id.action_premium -> {
                                    moreFeatures()
                                    true
                                }
                                R.id.action_sort_tasks -> {
                                    sortTasksScreen()
                                    true
                                }
                                R.id.action_more_apps -> {
                                    moreApps()
                                    true
                                }
                                R.id.action_share_app -> {
                                    onInviteClicked()
                                    true
                                }
                                else -> false
                            }
                        }
                )

                // Set up the premium chip in the toolbar menu
                val menu = tabletLandscapeToolbar!!.menu
                // The premium chip is wired right after inflation, because the chip view only
                // exists once the menu containing action_premium has been inflated.
                setupPremiumChip(menu)
            }
        }
    }

    private val isFiltered: Boolean
        get() = model.isFiltered()

    /**
     * Locks the end drawer closed on phones only; tablets keep their fixed filter pane, so nothing
     * is locked there.
     */
    private fun lockRightDrawers() {
        try {
            if (rightDrawer != null) {
                if (!model.tablet && mDrawerLayout != null) {
                    mDrawerLayout!!.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                            GravityCompat.END
                    )
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Opens a market: search URI; on a device with no app to handle it the
     * ActivityNotFoundException is caught and a short toast shown instead.
     */
    private fun moreApps() {
        try {
            val intent =
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example Publisher")
                    )
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_left, R.anim.no_change)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(mContext, getString(R.string.no_browser_found), Toast.LENGTH_SHORT)
                    .show()
            Log.e("MainActivity", "MainActivity", e)
        }
    }

    private fun moreFeatures() {
        moreFeatures2()
    }

    /**
     * Enters premium mode: saves the current screen once, pauses the banner, hides the bottom nav,
     * closes and locks both drawers or hides the fixed list, then replaces the content with
     * PremiumFragment.
     */
    private fun moreFeatures2() {
        if (screenBeforePremium == null) {
            screenBeforePremium = model.screenName
        }
        premiumScreenShowing = true

        billingManager.pauseBannerAd()

        hideTabLayout()
        hideBottomNav()
        tabletLandscapeToolbar?.title = ""
        if (mDrawerLayout != null) {
            if (mDrawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout!!.closeDrawer(GravityCompat.START)
            }
            // Locking START keeps the navigation drawer from being swiped open over the premium
            // screen until closePremiumScreen unlocks it.
            mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START)

            // Tablet portrait goes through hideRightDrawer, which leaves the END lock alone there;
            // other drawer layouts close, hide and lock the right drawer here.
            if (model.tabletPortrait) {
                hideRightDrawer()
            } else {
                if (mDrawerLayout!!.isDrawerOpen(GravityCompat.END)) {
                    mDrawerLayout!!.closeDrawer(GravityCompat.END)
                }
                if (rightDrawer == null) {
                    rightDrawer = findViewById(R.id.right_drawer)
                }
                if (rightDrawer != null) {
                    rightDrawer!!.visibility = View.GONE
                    mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
                }
            }
        } else {
            hideRightDrawer()

            // The fixed list is made INVISIBLE rather than GONE, so it keeps its width while the
            // premium screen is shown.
            if (leftDrawer == null) {
                leftDrawer = (findViewById(R.id.left_drawer2) as ListView?)
            }
            if (leftDrawer != null) {
                leftDrawer!!.visibility = View.INVISIBLE
            }
        }

        // Prices are read from billingManager at this moment and passed to the new
        // PremiumFragment; a price that changes later does not update a fragment already shown.
        val monthlyPrice = billingManager.monthlyPrice
        val yearlyPrice = billingManager.yearlyPrice
        val lifetimePrice = billingManager.lifetimePrice

        val fragment = PremiumFragment.newInstance(
                monthlyPrice,
                yearlyPrice,
                lifetimePrice,
                model.userPaidPremiumFeatures
        )

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, fragment, null)
        fragmentTransaction.commit()
        invalidateOptionsMenu()
    }

    /**
     * Sends a plain-text share with the invitation message and link joined by a blank line,
     * through a chooser; an ActivityNotFoundException is only logged.
     */
    private fun onInviteClicked() {
        try {
            val builder = Intent()
            builder.action = Intent.ACTION_SEND
            builder.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.invitation_message) + "\n\n" +
                    getString(R.string.invitation_deep_link))

            builder.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_title))
            builder.type = "text/plain"
            startActivity(
                    Intent.createChooser(
                            builder,
                            this.resources.getText(R.string.invitation_title)
                    )
            )
        } catch (e: ActivityNotFoundException) {
            Log.e("MainActivity", "MainActivity", e)
        }
    }

    /**
     * Sends a signed-out user to settings with a toast; otherwise shows SyncLogBottomSheet at once
     * and runs syncDelta in a lifecycle-bound coroutine, handing the result to that sheet when it
     * finishes.
     */
    private fun performSyncFromDrawer() {
        val syncPrefs = com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncPreferences(this)
        if (!syncPrefs.isLoggedIn) {
            Toast.makeText(this, R.string.sync_sign_in_first, Toast.LENGTH_SHORT).show()
            settings()
            return
        }
        val logSheet = SyncLogBottomSheet.newInstance()
        logSheet.show(supportFragmentManager, "SyncLogBottomSheet")
        // lifecycleScope cancels the coroutine when the activity is destroyed, so showResult is
        // not called after that point.
        lifecycleScope.launch {
            val syncManager = com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncManager(this@MainActivity)
            val result = syncManager.syncDelta()
            logSheet.showResult(result)
        }
    }

    /**
     * resetContentView runs before model.runStartup, so the premium screen is left before the
     * startup work runs.
     */
    private fun premiumStartUp() {
        resetContentView()
        model.runStartup(true)
        runStartup = false
    }

    /**
     * Leaves premium mode only when the saved screen name is "Premium Features"; in the fixed-list
     * layout it then reselects the list entry, shows the filter pane and loads Today if the
     * container holds no fragment.
     */
    private fun resetContentView() {
        try {
            // Only reset the screen when leaving the premium screen.
            if (model.screenName == "Premium Features") {
                premiumScreenShowing = false
                premiumOpenedFromExternal = false
                screenBeforePremium = null
                billingManager.resumeBannerAd()
                model.screenName = "TODAY"
                hideRightDrawer()
                showBottomNav()
                // With a drawer layout the Today fragment is loaded here; the fixed-list case
                // loads Today below only when the container is empty.
                if (mDrawerLayout != null) {
                    setMenuPosition(model.screenName, -1)
                    getTodayFragment()
                }
                syncBottomNav()
            }
            if (mDrawerLayout == null) {
                if (menuAdapter != null) {
                    menuAdapter!!.setMenuSelected(model.screenName)
                    menuAdapter!!.notifyDataSetChanged()
                }
                showRightDrawer()
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (fragment == null) {
                    getTodayFragment()
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * A RuntimeException from model.runStartup is logged, and in that case runStartup stays true.
     */
    private fun runStartupService(repeat: Boolean) {
        try {
            model.runStartup(repeat)
            runStartup = false
        } catch (e: RuntimeException) {
            Log.e("MainActivity", "MainActivity", e)
        }
    }

    /**
     * The layout is chosen once from the paid flag; the ads layout binds its AdView to
     * billingManager, which must already exist at this point.
     */
    private fun setContentView() {
        if (model.userPaidPremiumFeatures) {
            setContentView(R.layout.activity_main)
        } else {
            setContentView(R.layout.activity_main_with_ads)
            val adView = findViewById<com.google.android.gms.ads.AdView>(R.id.ad_view)
            billingManager.bindAdView(adView)
        }
    }

    /**
     * Applies the category filter preference to the right drawer lock, skipped while the premium
     * screen is on show or when there is no drawer layout.
     */
    private fun setRightDrawer() {
        try {
            if (!premiumScreenShowing && mDrawerLayout != null) {

                if (model.categoryFilter) {
                    unlockRightDrawers()
                } else {
                    lockRightDrawers()
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Reloads the app's theme ids, applies the main style and sets the recents-screen label,
     * launcher icon and colour; onCreate calls this before super.onCreate so the theme is in place
     * when views are inflated.
     */
    private fun setTheme() {
        MyApplication.reloadTheme(mContext, -1)
        MyApplication.reloadMainTheme(mContext, -1)
        MyApplication.reloadSettingsTheme(mContext, -1)
        MyApplication.reloadSettingsNoActionBarTheme(mContext, -1)

        this.setTheme(MyApplication.styleMainId)
        val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        @Suppress("DEPRECATION")
        setTaskDescription(
                ActivityManager.TaskDescription(
                        getString(R.string.app_name),
                        icon,
                        MyApplication.getTaskDescriptionColour(mContext)
                )
        )
    }

    /**
     * Clears the action bar and tablet toolbar titles; the tablet toolbar is only cleared when an
     * action bar exists.
     */
    private fun setTitle() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = ""
            tabletLandscapeToolbar?.title = ""
        }
    }

    private fun settings() {
        val settingsIntent = Intent(this, SettingsActivity::class.java)
        startActivity(settingsIntent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_change)
    }

    /**
     * Makes the chip open the premium screen, or close it when it is already open, then either
     * collapses it at once or starts the delayed collapse, depending on premiumChipAnimated.
     */
    private fun setupPremiumChip(menu: android.view.Menu) {
        val item = menu.findItem(R.id.action_premium) ?: return

        // The actionView is already the premium chip (set via actionViewClass in menu XML)
        val chipView = item.actionView ?: return

        chipView.setOnClickListener {
            if (premiumScreenShowing) {
                closePremiumScreen()
            } else {
                moreFeatures()
            }
        }

        if (premiumChipAnimated) {
            collapsePremiumChipImmediate(chipView)
        } else {
            animatePremiumChip(chipView)
        }
    }

    private fun showBottomNav() {
        bottomNav?.visibility = View.VISIBLE
    }

    /**
     * In tablet landscape it rebuilds the list as TODAY, ALL_TASKS, ARCHIVE_TASKS only when the
     * finished screen is on, then SETTINGS; on other tablets it empties the list. On every layout
     * it shows the archive tab only with the finished screen on and always hides the sync tab.
     */
    private fun showHideNavMenuItems() {
        try {
            if (model.tabletLandscape) {
                menuNames.clear()
                menuNames.add("TODAY")
                menuNames.add("ALL_TASKS")
                if (model.finishedScreenOn) {
                    menuNames.add("ARCHIVE_TASKS")
                }
                menuNames.add("SETTINGS")

                initialiseCustomNavMenu()
            } else if (model.tablet) {
                menuNames.clear()
            }

            // Update bottom navigation archive visibility
            bottomNav?.let { nav ->
                val navMenu = nav.menu
                if (navMenu != null) {
                    navMenu.findItem(R.id.nav_bottom_archive)?.isVisible =
                            model.finishedScreenOn
                }
            }

            // Sync is never shown in the bottom navigation
            bottomNav?.let { nav ->
                val navMenu = nav.menu
                if (navMenu != null) {
                    navMenu.findItem(R.id.nav_bottom_sync)?.isVisible = false
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (npe: NullPointerException) {
            Log.e("MainActivity", "MainActivity", npe)
        }
    }

    /**
     * Makes the filter container and its fragment view visible again and, on phones with a drawer
     * layout, unlocks the end drawer; it is the counterpart of hideRightDrawer.
     */
    private fun showRightDrawer() {
        try {
            if (rightDrawer == null) {
                rightDrawer = findViewById(R.id.right_drawer)
            }
            if (rightDrawer != null) {
                rightDrawer!!.visibility = View.VISIBLE
                val fragment = supportFragmentManager.findFragmentById(R.id.right_drawer)
                if (fragment != null && fragment.view != null) {
                    fragment.view!!.visibility = View.VISIBLE
                }
                if (mDrawerLayout != null) {
                    if (!model.tablet) {
                        mDrawerLayout!!.setDrawerLockMode(
                                DrawerLayout.LOCK_MODE_UNLOCKED,
                                GravityCompat.END
                        )
                    }
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Only the all-tasks screen gets the search item, and only on the tablet landscape toolbar;
     * hideSearchView turns it off again.
     */
    private fun showSearchView() {
        if (model.screenName == "ALL_TASKS") {
            // show the search icon
            val tabletToolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
            if (tabletToolbar != null) {
                val searchItem = tabletToolbar.menu.findItem(R.id.action_search)
                if (searchItem != null && !searchItem.isVisible) {
                    searchItem.isVisible = true
                }
            }
        }
    }

    /**
     * Formats the mismatch details into the message; the positive button opens SettingsActivity,
     * the negative one only dismisses.
     */
    internal fun showSyncMismatchDialog(details: String) {
        val builder = MaterialAlertDialogBuilder(this, 0)
        builder.setTitle(R.string.sync_mismatch_title)
        builder.setMessage(getString(R.string.sync_mismatch_message, details))
        builder.setPositiveButton(R.string.sync_first_sync_replace) { _, _ ->
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    /**
     * Does nothing unless the timer service runs or a timer dialog is already visible; a stale
     * hidden one is removed with commitNow first, so the new dialog added with the same tag is the
     * only one.
     */
    private fun showTimerIfServiceRunning(taskId: Int = -1) {
        if (!TimerService.isServiceRunning()) return
        val existing = supportFragmentManager.findFragmentByTag("TimerFragment")
        if (existing != null && existing.isVisible) return
        if (existing != null) {
            supportFragmentManager.beginTransaction().remove(existing).commitNowAllowingStateLoss()
        }
        // An explicit id wins; with the default -1 the running task id from the service is used,
        // and if that is also -1 no dialog is shown.
        val id = if (taskId != -1) taskId else TimerService.getRunningTaskId()
        if (id != -1) {
            TimerFragment.newInstance(id).show(supportFragmentManager, "TimerFragment")
        }
    }

    private fun sortTasksScreen() {
        SortTasksSheet.newInstance().show(supportFragmentManager, "SortTasksSheet")
    }

    /**
     * Maps ALL_TASKS and ARCHIVE_TASKS to their tabs and every other screen to Today; the listener
     * is removed while selecting, so the programmatic change does not call onBottomNavItemSelected
     * and reload the fragment.
     */
    private fun syncBottomNav() {
        val nav = bottomNav ?: return
        val screenName = model.screenName
        val selectedId =
                when (screenName) {
                    "ALL_TASKS" -> R.id.nav_bottom_all
                    "ARCHIVE_TASKS" -> R.id.nav_bottom_archive
                    else -> R.id.nav_bottom_today
                }
        nav.let {
            if (it.selectedItemId != selectedId) {
                it.setOnItemSelectedListener(null)
                it.selectedItemId = selectedId
                it.setOnItemSelectedListener(bottomNavListener)
            }
        }
    }

    /**
     * Unlocks the end drawer on phones once the filter drawer view has been found; mDrawerLayout
     * must be set in that case because it is dereferenced without a null check.
     */
    private fun unlockRightDrawers() {
        if (rightDrawer != null) {
            if (!model.tablet) {
                mDrawerLayout!!.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_UNLOCKED,
                        GravityCompat.END
                )
            }
        }
    }

    /**
     * A task_id of -1 opens NewTaskActivity for a new task; editTask passes a real id to the same
     * activity.
     */
    override fun addTaskPage() {
        val addTaskPageIntent = Intent(mContext, NewTaskActivity::class.java)
        addTaskPageIntent.putExtra("task_id", -1)
        startActivity(addTaskPageIntent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_change)
    }

    /**
     * When the "test_locale" preferences hold a locale tag, the base context is rebuilt with that
     * locale, so every resource lookup in this activity uses it; with no tag the normal context is
     * used.
     */
    override fun attachBaseContext(newBase: Context) {
        val testPrefs = newBase.getSharedPreferences("test_locale", MODE_PRIVATE)
        val locale = testPrefs.getString("locale", null)
        if (locale != null) {
            val config = Configuration(newBase.resources.configuration)
            config.setLocale(java.util.Locale.forLanguageTag(locale))
            super.attachBaseContext(newBase.createConfigurationContext(config))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Starts the activity through the given context, so a null context throws; the transition
     * override still applies to this activity.
     */
    override fun editTask(context: Context?, taskId: Int?) {
        val editTaskPageIntent = Intent(context, NewTaskActivity::class.java)
        editTaskPageIntent.putExtra("task_id", taskId)
        context!!.startActivity(editTaskPageIntent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_change)
    }

    /**
     * Hides the premium item on the main toolbar and then on the tablet toolbar; the tablet
     * toolbar is only reached when the main toolbar and its menu exist.
     */
    override fun hidePremiumChip() {
        val toolbar = toolbar
        if (toolbar != null) {
            val menu = toolbar.menu
            if (menu != null) {
                val premiumItem = menu.findItem(R.id.action_premium)
                premiumItem?.isVisible = false
                val tabletToolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
                if (tabletToolbar != null) {
                    val tabletMenu = tabletToolbar.menu
                    if (tabletMenu != null) {
                        val tabletPremiumItem = tabletMenu.findItem(R.id.action_premium)
                        tabletPremiumItem?.isVisible = false
                    }
                }
            }
        }
    }

    override fun hideSearchView() {
        val tabletToolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
        if (tabletToolbar != null) {
            val searchItem = tabletToolbar.menu.findItem(R.id.action_search)
            if (searchItem != null) {
                if (searchItem.isVisible) {
                    searchItem.isVisible = false
                }
            }
        }
    }

    override fun hideSortTaskView() {
        val tabletToolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
        if (tabletToolbar != null) {
            val sortTasksItem = tabletToolbar.menu.findItem(R.id.action_sort_tasks)
            if (sortTasksItem != null) {
                if (sortTasksItem.isVisible) {
                    sortTasksItem.isVisible = false
                }
            }
        }
    }

    override fun isTablet(): Boolean = model.tablet

    override fun isTabletLandscape(): Boolean = model.tabletLandscape

    override fun launchLifetimePurchase() {
        billingManager.launchLifetimePurchaseFlow()
    }

    override fun launchMonthlyPurchase() {
        billingManager.launchMonthlySubscriptionFlow()
    }

    override fun launchYearlyPurchase() {
        billingManager.launchYearlySubscriptionFlow()
    }

    /**
     * Marks the exit as chosen, then re-dispatches back so the back handler finishes instead of
     * offering ExitFragment again.
     */
    override fun leaveApp() {
        exitApp = true
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Locks the left drawer closed, and the right one when the category filter is on; tablet
     * landscape has no sliding drawers, so it is skipped there.
     */
    override fun lockDrawers() {
        try {
            if (mDrawerLayout != null && !model.tabletLandscape) {
                mDrawerLayout!!.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                        GravityCompat.START
                )

                if (model.categoryFilter) {
                    lockRightDrawers()
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (cce: ClassCastException) {
            Log.e("MainActivity", "MainActivity", cce)
        } catch (npe: NullPointerException) {
            Log.e("MainActivity", "MainActivity", npe)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if (mDrawerLayout != null) {
                mDrawerToggleLeft!!.onConfigurationChanged(newConfig)
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * Order matters here: theme and system bars are set before super.onCreate, the model before
     * BillingManager, BillingManager before setContentView binds the ad view, and the content view
     * before any toolbar or drawer lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        startIntent = intent

        setTheme()

        // --- System bar colors matching header bar ---
        val isNight = (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        // 600 dp smallest width counts as a large screen; in landscape such a screen gets the
        // header bar colour for the status bar so the two look like one bar.
        val isLargeScreen = resources.configuration.smallestScreenWidthDp >= 600
        val isLandscape = resources.configuration.orientation ==
                android.content.res.Configuration.ORIENTATION_LANDSCAPE
        val isTabletLandscapeColors = isLargeScreen && isLandscape

        val statusBarColor = if (isTabletLandscapeColors) {
            ContextCompat.getColor(this, R.color.header_bar_background)
        } else {
            ContextCompat.getColor(this, R.color.status_bar_color)
        }
        val navBarColor = ContextCompat.getColor(this, R.color.navigation_bar_color)

        // The dark style gives light status icons over the coloured bar; the light style is used
        // only in day mode away from tablet landscape.
        enableEdgeToEdge(
            statusBarStyle =
            if (isTabletLandscapeColors || isNight) {
                SystemBarStyle.dark(statusBarColor)
            } else {
                SystemBarStyle.light(statusBarColor, statusBarColor)
            }
        )

        window.statusBarColor = statusBarColor
        window.navigationBarColor = navBarColor

        // Light or dark system bar icons
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Status icons are dark only in day mode outside tablet landscape, and navigation icons
        // dark only in day mode, matching the styles chosen above.
        controller.isAppearanceLightStatusBars = !isNight && !isTabletLandscapeColors
        controller.isAppearanceLightNavigationBars = !isNight

        // On tablets, skip instance state restoration
        var savedState = savedInstanceState
        val isTablet = resources.configuration.smallestScreenWidthDp >= 600
        // Tablets discard the saved state, so fragments are rebuilt from the model rather than
        // restored by the framework; onRestoreInstanceState also skips the super call there.
        if (isTablet) {
            savedState = null
        }
        super.onCreate(savedState)

        model = ViewModelProvider(this).get(MainActivityViewModel::class.java)

        model.setTabletSettings()

        billingManager = BillingManager(this, model)
        billingManager.setCallback(this)
        lifecycle.addObserver(billingManager)
        billingManager.setupBillingClient()

        model.incrementAppUsage()

        setContentView()

        if (runStartup) {
            runStartupService(runStartup)
        }
        initialiseActionBar()
        initialiseBottomNav()
        initialiseNavMenu()

        if (!model.userPaidPremiumFeatures) {
            billingManager.initialiseMobileAds()
            billingManager.loadFullscreenAd()
        }

        // A non-null saved state only reaches here on phones and then restores only the title; the
        // framework brings back the fragments. Otherwise the filter fragment is created and the
        // model's current screen is loaded.
        if (savedState != null && !isTablet) {
            if (tabletLandscapeToolbar == null) {
                title = savedState.getCharSequence(TITLE)
            }
        } else {
            rightDrawer = findViewById(R.id.right_drawer)
            val filterFragment: Fragment = FilterFragment()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.right_drawer, filterFragment, null)
            fragmentTransaction.commit()
            setMenuPosition(model.screenName, model.screenPosition)
            // The loader follows the saved screen name; "Premium Features" re-enters premium mode
            // directly through moreFeatures2.
            when (model.screenName) {
                "ARCHIVE_TASKS" -> archiveFragment()
                "ALL_TASKS" -> getAllTasksFragment()
                "Premium Features" -> moreFeatures2()
                else -> getTodayFragment()
            }
            syncBottomNav()
        }

        // On tablets the category filter preference defaults to true.
        if (model.tablet) {
            UtilPreferenceService.setBooleanDefaultPreferences(mContext, "prefs_category_filter", true)
        }

        // Observe sync mismatches
        lifecycleScope.launch {
            model.syncMismatch.collectLatest { showSyncMismatchDialog(it) }
        }

        // Show the timer when the launch intent asks for it
        if (intent.getBooleanExtra("show_timer", false)) {
            timerHandledThisResume = true
            showTimerIfServiceRunning(intent.getIntExtra("extra_task_id", -1))
        }

        // Back is handled in priority order: close the left drawer, close the premium screen,
        // return from All or Archive to the last period screen, then exit.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    if (mDrawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
                        mDrawerLayout!!.closeDrawer(GravityCompat.START)
                        return
                    }

                    if (premiumScreenShowing) {
                        closePremiumScreen()
                        return
                    }

                    if (model.screenName == "ALL_TASKS" || model.screenName == "ARCHIVE_TASKS") {
                        val screenToRestore = model.lastTodayScreenName
                        setMenuPosition(screenToRestore, model.lastTodayScreenPosition)
                        showRightDrawer()
                        getTodayFragment()
                        syncBottomNav()
                        return
                    }

                    // Unpaid users between 21 and 1499 uses see ExitFragment on every twentieth
                    // use: a count of 40 shows it, 41 or 20 finishes, and 1500 finishes.
                    if (!model.userPaidPremiumFeatures) {
                        val appUsageCount = model.appUsageCount
                        if (!exitApp && appUsageCount < 1500 && appUsageCount > 20) {
                            if (appUsageCount % 20 == 0) {
                                val exitFragment = ExitFragment.newInstance()
                                exitFragment.show(supportFragmentManager, "exitFragment")
                            } else {
                                finish()
                            }
                        } else {
                            finish()
                        }
                    } else {
                        // Disabling this callback before re-dispatching lets the default back
                        // handling run instead of looping into this handler; it is enabled again
                        // afterwards.
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                } catch (ise: IllegalStateException) {
                    Log.e("MainActivity", "MainActivity", ise)
                }
            }
        })
    }

    /**
     * Inflates the phone menu only when there is no tablet landscape toolbar, which carries its
     * own menu; the chip is set up on whichever menu is passed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            if (tabletLandscapeToolbar == null) {
                menuInflater.inflate(R.menu.menu_main, menu)
            }

            setupPremiumChip(menu)
        } catch (npe: NullPointerException) {
            Log.e("MainActivity", "MainActivity", npe)
        }

        return true
    }

    /**
     * A category id reassigns the selected tasks and finishes the action mode when that work
     * completes; a null id clears the selection and finishes at once. Both paths need
     * resetCategoryId to have run first.
     */
    override fun onFragmentInteraction(categoryId: Int?) {
        if (categoryId != null) {
            model.reassignTaskCategories(mContext, categoryId) { mode!!.finish() }
        } else {
            model.taskChangeCategory!!.clear()
            mode!!.finish()
        }
    }

    override fun onMenuAddFromList() {
        showMasterList()
    }

    override fun onMenuAddTask() {
        addTaskPage()
    }

    override fun onMenuEditCategories() {
        editCategories()
    }

    override fun onMenuEditSuggestionList() {
        editMasterList()
    }

    /**
     * Handles the drawer menu: each screen item sets the screen name, records it, shows or hides
     * the filter drawer and loads its fragment; every item leaves premium mode first and closes
     * the left drawer if it is open.
     */
    fun onNavigationItemSelected(item: MenuItem): Boolean {
        premiumScreenShowing = false
        showBottomNav()
        when (item.itemId) {
            R.id.more_features -> {
                model.screenName = "Premium Features"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                hideRightDrawer()
                moreFeatures()
            }
            R.id.nav_drawer_settings -> settings()
            R.id.nav_tomorrow -> {
                model.screenName = "TOMORROW"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                showRightDrawer()
                getTodayFragment()
            }
            R.id.nav_this_week -> {
                model.screenName = "THIS_WEEK"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                showRightDrawer()
                getTodayFragment()
            }
            R.id.nav_this_month -> {
                model.screenName = "THIS_MONTH"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                showRightDrawer()
                getTodayFragment()
            }
            R.id.nav_next_month -> {
                model.screenName = "NEXT_MONTH"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                showRightDrawer()
                getTodayFragment()
            }
            R.id.nav_finished -> {
                model.screenName = "ARCHIVE_TASKS"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                showRightDrawer()
                archiveFragment()
            }
            R.id.nav_all -> {
                model.screenName = "ALL_TASKS"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                showRightDrawer()
                getAllTasksFragment()
            }
            R.id.nav_today -> {
                model.screenName = "TODAY"
                setMenuPosition(
                        model.screenName,
                        -1
                )
                showRightDrawer()
                getTodayFragment()
            }
            R.id.nav_sync_now -> performSyncFromDrawer()
            R.id.nav_recommend -> onInviteClicked()
            // After opening the market search the current screen is recorded again, so the
            // selection stays on the screen the user was on.
            R.id.nav_more -> {
                moreApps()
                setMenuPosition(
                        model.screenName,
                        -1
                )
            }
        }
        syncBottomNav()
        try {
            if (mDrawerLayout != null) {
                if (!mDrawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                } else {
                    mDrawerLayout!!.closeDrawer(GravityCompat.START)
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }

        return true
    }

    /**
     * A "show_premium" intent opens the premium screen remembering where to return, either the
     * source activity given in the extra or the current screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("show_premium", false)) {
            premiumOpenedFromExternal = true
            externalSourceClass = intent.getStringExtra("source_activity")
            // The model may not be initialised yet, in which case TODAY is saved as the return
            // screen.
            screenBeforePremium = if (::model.isInitialized) model.screenName ?: "TODAY" else "TODAY"
            moreFeatures()
        }
        // Handle show_timer when activity is already running
        if (intent.getBooleanExtra("show_timer", false)) {
            timerHandledThisResume = true
            showTimerIfServiceRunning(intent.getIntExtra("extra_task_id", -1))
        }
    }

    /**
     * The drawer toggle gets the first chance at the home button; the remaining ids are handled
     * here and unknown ones go to the superclass.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            if (mDrawerLayout != null) {
                if (mDrawerToggleLeft!!.onOptionsItemSelected(item)) {
                    return true
                }
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }

        when (item.itemId) {
            R.id.action_filter -> filter()
            R.id.action_help -> {
                val helpIntent = Intent(this, HelpWebViewActivity::class.java)
                startActivity(helpIntent)
            }
            R.id.action_more_apps -> moreApps()
            R.id.action_share_app -> onInviteClicked()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Billing callbacks can arrive off the main thread, so the UI changes in enablePaidFeatures
     * are posted to it.
     */
    override fun onPaidFeaturesEnabled() {
        runOnUiThread { enablePaidFeatures() }
    }

    /**
     * The widget refresh broadcast is sent on every pause so the widget reflects any task changes
     * made here.
     */
    override fun onPause() {
        val sendBroadCastIntent = refreshWidgetIntent
        sendBroadcast(sendBroadCastIntent)
        super.onPause()
    }

    /**
     * Syncing after onCreate brings the toggle's indicator in line with the drawer state the
     * framework restored.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        try {
            if (mDrawerLayout != null) {
                mDrawerToggleLeft!!.syncState()
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    /**
     * With the premium screen shown it hides every action but the collapsed premium chip on both
     * toolbars; otherwise it sets the chip's visibility from the paid flag and shows search and
     * filter by screen and drawer state.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        try {
            if (premiumScreenShowing) {
                menu.findItem(R.id.action_filter)?.isVisible = false
                menu.findItem(R.id.action_search)?.isVisible = false
                menu.findItem(R.id.action_sort_tasks)?.isVisible = false
                menu.findItem(R.id.action_calendar)?.isVisible = false
                menu.findItem(R.id.action_more_apps)?.isVisible = false
                menu.findItem(R.id.action_share_app)?.isVisible = false
                val premiumItem = menu.findItem(R.id.action_premium)
                if (premiumItem != null) {
                    premiumItem.isVisible = true
                    val chipView = premiumItem.actionView
                    if (chipView != null) collapsePremiumChipImmediate(chipView)
                }

                val tabletToolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
                if (tabletToolbar != null) {
                    val tMenu = tabletToolbar.menu
                    tMenu?.findItem(R.id.action_search)?.isVisible = false
                    tMenu?.findItem(R.id.action_sort_tasks)?.isVisible = false
                    tMenu?.findItem(R.id.action_more_apps)?.isVisible = false
                    tMenu?.findItem(R.id.action_share_app)?.isVisible = false
                    val tPremium = tMenu?.findItem(R.id.action_premium)
                    if (tPremium != null) {
                        tPremium.isVisible = true
                        val tChipView = tPremium.actionView
                        if (tChipView != null) collapsePremiumChipImmediate(tChipView)
                    }
                }

                return super.onPrepareOptionsMenu(menu)
            }

            // The chip is hidden for paid users; for unpaid users it is collapsed here only once
            // its first animation has run, so the running animation is not cut short.
            val premiumItem = menu.findItem(R.id.action_premium)
            if (premiumItem != null) {
                val userPaidPremium = model.userPaidPremiumFeatures
                premiumItem.isVisible = !userPaidPremium
                if (!userPaidPremium && premiumChipAnimated) {
                    val chipView = premiumItem.actionView
                    if (chipView != null) collapsePremiumChipImmediate(chipView)
                }
            }

            if (mDrawerLayout != null) {

                // Either drawer being open counts, so search and filter are hidden while any
                // drawer covers the content.
                var drawerOpen = false
                if (mDrawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                    drawerOpen = true
                } else if (mDrawerLayout!!.isDrawerOpen(GravityCompat.END)) {
                    drawerOpen = true
                }
                if (menu.findItem(R.id.action_search) != null) {
                    if (model.screenName == "ALL_TASKS") {
                        menu.findItem(R.id.action_search).isVisible = !drawerOpen
                    } else {
                        menu.findItem(R.id.action_search).isVisible = false
                    }
                }
                // Filtering is offered only outside tablet portrait, the premium screen and the
                // archive.
                val filterItem = menu.findItem(R.id.action_filter)
                if (filterItem != null) {
                    if (model.tabletPortrait) {
                        filterItem.isVisible = false
                    } else if (model.screenName == "Premium Features") {
                        filterItem.isVisible = false
                    } else if (model.screenName == "ARCHIVE_TASKS") {
                        filterItem.isVisible = false
                    } else {
                        filterItem.isVisible = !drawerOpen
                    }
                }

                if (!drawerOpen
                ) {
                    if (model.screenName == "TODAY" ||
                            model.screenName == "TOMORROW" ||
                            model.screenName == "THIS_WEEK" ||
                            model.screenName == "THIS_MONTH" ||
                            model.screenName == "NEXT_MONTH" ||
                            model.screenName == "ALL_TASKS"
                    ) {
                        // On phones the filter icon is tinted while a filter is active on a task
                        // screen and the tint cleared otherwise.
                        try {
                            if (!model.tablet) {
                            val isFiltered = isFiltered
                            if (isFiltered) {
                                if (menu.findItem(R.id.action_filter) != null) {
                                    val drawable = menu.findItem(R.id.action_filter).icon
                                    drawable.setColorFilter(
                                            ContextCompat.getColor(
                                                    mContext,
                                                    R.color.filtered_icon_filtered
                                            ),
                                            PorterDuff.Mode.SRC_ATOP
                                    )
                                }
                            } else {
                                if (menu.findItem(R.id.action_filter) != null) {
                                    val drawable = menu.findItem(R.id.action_filter).icon
                                    drawable.setColorFilter(null)
                                }
                            }
                            }
                        } catch (npe: NullPointerException) {
                            Log.e("MainActivity", "MainActivity", npe)
                        }
                    }
                }
            } else {
                // Tablet landscape: the chip rules above are applied to the tablet toolbar, and
                // the search item is shown on the all-tasks screen.
                val tabletToolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
                if (tabletToolbar != null) {
                    val premiumItem = tabletToolbar.menu.findItem(R.id.action_premium)
                    if (premiumItem != null) {
                        val userPaidPremium = model.userPaidPremiumFeatures
                        premiumItem.isVisible = !userPaidPremium
                        if (!userPaidPremium && premiumChipAnimated) {
                            val chipView = premiumItem.actionView
                            if (chipView != null) collapsePremiumChipImmediate(chipView)
                        }
                    }
                }
                showSearchView()
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Clears every premium flag, then finishes and starts a fresh MainActivity with NEW_TASK and
     * CLEAR_TOP.
     */
    override fun onRestartRequired() {
        premiumScreenShowing = false
        premiumOpenedFromExternal = false
        externalSourceClass = null
        screenBeforePremium = null
        val mainIntent =
                Intent(this, MainActivity::class.java)
        mainIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
        finish()
        startActivity(mainIntent)
    }

    /**
     * Phones restore views through the superclass; tablets skip it, matching onCreate dropping
     * saved state there. The screen name then decides whether to show the filter drawer or
     * re-enter premium mode.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            if (!model.tablet) {
                super.onRestoreInstanceState(
                        savedInstanceState
                )
            }

            val screen = model.screenName
            when (screen) {
                "TODAY" -> {
                    showRightDrawer()
                }
                "ALL_TASKS" -> {
                    showRightDrawer()
                }
                "Premium Features" -> {
                    // Rebuilds premium mode by hand instead of through moreFeatures2, so no new
                    // PremiumFragment is committed.
                    premiumScreenShowing = true
                    billingManager.pauseBannerAd()
                    hideTabLayout()
                    hideBottomNav()
                    hideRightDrawer()
                    invalidateOptionsMenu()
                }
            }
            setMenuPosition(screen, model.screenPosition)
        } catch (iae: IllegalArgumentException) {
            Log.e("MainActivity", "MainActivity", iae)
        }
    }

    /**
     * Shows the timer unless this resume follows an intent that already did, then reloads tablet
     * and filter settings and the drawer locks.
     */
    override fun onResume() {
        super.onResume()
        if (timerHandledThisResume) {
            timerHandledThisResume = false
        } else {
            showTimerIfServiceRunning()
        }

        model.setTabletSettings()

        model.setCategoryFilter()

        setRightDrawer()

        // Paid users whose screen list changed in settings get their preferences reloaded and the
        // current screen rebuilt; the flag is cleared first, so this happens once per change.
        if (model.userPaidPremiumFeatures) {
            if (UtilPreferenceService.getBooleanPreferences(
                            mContext,
                            "prefs_screen_list_changed",
                            false
                    )
            ) {
                UtilPreferenceService.setBooleanPreferences(
                        this,
                        "prefs_screen_list_changed",
                        false
                )
                model.getScreenPreferences()
                getTodayFragment()
            }
        }

        // With no tablet landscape toolbar, navigation is set up again on each resume.
        if (tabletLandscapeToolbar == null) {
            initialiseNavMenu()
        }

        showHideNavMenuItems()

        setTitle()
    }

    /**
     * Takes a View it does not use and starts the lifetime purchase flow.
     */
    fun paidFeatures(view: View) {
        billingManager.launchLifetimePurchaseFlow()
    }

    override fun resetCategoryId(taskChangeCategory: ArrayList<Task>, mode: ActionMode) {
        model.taskChangeCategory = taskChangeCategory
        this.mode = mode
    }

    /**
     * The view's tag must be a String; a tag containing the suggestions text switches the subject,
     * and the chooser only opens when some app can handle mailto.
     */
    fun sendEmail(view: View?) {
        try {
            var subject = getString(R.string.email_subject_question)
            if (view != null && (view.tag as String).contains(getString(R.string.suggestions))) {
                subject = getString(R.string.email_subject_suggestion)
            }

            val intent =
                    Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.email_address), null))
            intent.data = Uri.parse("mailto:" + getString(R.string.email_address) + "?subject=" + subject)

            if (intent.resolveActivity(packageManager) != null) {
                startActivity(
                        Intent.createChooser(
                                intent,
                                getString(R.string.chooser_title_send_email)
                        )
                )
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (e: ActivityNotFoundException) {
            Log.e("MainActivity", "MainActivity", e)
        }
    }

    /**
     * Central record of navigation: saves the previous screen, stores name and position, maps the
     * name to a menu id, and keeps period screens as the back target. Only the fixed-list layout
     * updates its highlight here.
     */
    override fun setMenuPosition(menu: String?, position: Int) {
        model.previousScreenName = model.screenName
        // A null menu throws here, before any state beyond previousScreenName is changed.
        model.screenName = menu!!
        model.screenPosition = position

        when (menu) {
            "TODAY" -> model.setLastMenuChosen(R.id.nav_today)
            "TOMORROW" -> model.setLastMenuChosen(R.id.nav_tomorrow)
            "THIS_WEEK" -> model.setLastMenuChosen(R.id.nav_this_week)
            "THIS_MONTH" -> model.setLastMenuChosen(R.id.nav_this_month)
            "NEXT_MONTH" -> model.setLastMenuChosen(R.id.nav_next_month)
            "ARCHIVE_TASKS" -> model.setLastMenuChosen(R.id.nav_finished)
            "ALL_TASKS" -> model.setLastMenuChosen(R.id.nav_all)
            "Premium Features" -> model.setLastMenuChosen(R.id.more_features)
            else -> model.setLastMenuChosen(R.id.nav_today)
        }
        // All, Archive and Premium are left out, so the back handler returns to the last period
        // screen, for example TOMORROW, rather than to one of those.
        if (menu != "ALL_TASKS" && menu != "ARCHIVE_TASKS" && menu != "Premium Features") {
            model.setLastTodayScreenName(menu)
            model.setLastTodayScreenPosition(position)
        }
        try {
            if (mDrawerLayout != null) {
                return
            }
            if (menuAdapter != null) {
                menuAdapter!!.setMenuSelected(menu)
                menuAdapter!!.notifyDataSetChanged()
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (npe: NullPointerException) {
            Log.e("MainActivity", "MainActivity", npe)
        }
    }

    /**
     * Maps "all" to the all-tasks screen and "premium" or "feature" to the premium screen; any
     * other value only leaves premium mode. The list highlight and bottom nav then follow the
     * model.
     */
    override fun setNavDrawer(openScreen: String) {
        if (openScreen != null) {
            when (openScreen) {
                "all" -> {
                    model.screenName = "ALL_TASKS"
                    premiumScreenShowing = false
                }
                "premium", "feature" -> model.screenName = "Premium Features"
                else -> premiumScreenShowing = false
            }
        }

        if (model.tabletLandscape) {
            if (menuAdapter != null) {
                menuAdapter!!.setMenuSelected(model.screenName)
                menuAdapter!!.notifyDataSetChanged()
            }
        }
        syncBottomNav()
    }

    /**
     * The model builds the text for the selected tasks; the chooser opens only when some app can
     * handle plain-text send.
     */
    override fun shareTasks(selectedTasks: ArrayList<Task>) {
        try {
            val shareText = model.getShareText(selectedTasks)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(
                        Intent.createChooser(
                                intent,
                                getString(R.string.share_tasks)
                        )
                )
            }
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (e: ActivityNotFoundException) {
            Log.e("MainActivity", "MainActivity", e)
        }
    }

    override fun showFullscreenAd() {
        billingManager.showFullscreenAd()
    }

    /**
     * The "main" extra is set to true, and starting goes through the given context, so a null
     * context throws.
     */
    override fun showHistory(context: Context?, taskId: Int?) {
        val taskHistoryIntent = Intent(context, TaskHistoryListActivity::class.java)
        taskHistoryIntent.putExtra("task_id", taskId)
        taskHistoryIntent.putExtra("main", true)
        context!!.startActivity(taskHistoryIntent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_change)
    }

    override fun showMasterList() {
        try {
            MasterTaskChooserSheet.newInstance()
                .show(supportFragmentManager, "MasterTaskChooserSheet")
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        }
    }

    fun showMenuBottomSheet() {
        MenuBottomSheetFragment.newInstance().show(supportFragmentManager, "MenuBottomSheet")
    }

    /**
     * For unpaid users it cancels any waiting collapse, clears the animated flag, expands the chip
     * on both toolbars and runs setupPremiumChip, which starts the delayed collapse again.
     */
    override fun showPremiumChipWithAnimation() {
        val userPaidPremium = model.userPaidPremiumFeatures
        if (!userPaidPremium) {
            // Reset animated state so expand → delay → collapse cycle replays
            premiumChipAnimated = false
            premiumChipHandler.removeCallbacksAndMessages(null)

            val toolbar = toolbar
            val menu = toolbar?.menu
            if (menu != null) {
                val premiumItem = menu.findItem(R.id.action_premium)
                if (premiumItem != null) {
                    premiumItem.isVisible = true
                    val chipView = premiumItem.actionView
                    if (chipView != null) {
                        expandPremiumChip(chipView)
                    }
                    setupPremiumChip(menu)
                }
            }
            val tabletToolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
            val tabletMenu = tabletToolbar?.menu
            if (tabletMenu != null) {
                val premiumItem = tabletMenu.findItem(R.id.action_premium)
                if (premiumItem != null) {
                    premiumItem.isVisible = true
                    val chipView = premiumItem.actionView
                    if (chipView != null) {
                        expandPremiumChip(chipView)
                    }
                    setupPremiumChip(tabletMenu)
                }
            }
        }
    }

    /**
     * Passes the current prices to a PremiumDialogFragment shown over the present screen, unlike
     * moreFeatures, which replaces the content.
     */
    override fun showPremiumDialog() {
        val premiumDialog =
                PremiumDialogFragment.newInstance(
                        billingManager.monthlyPrice,
                        billingManager.yearlyPrice,
                        billingManager.lifetimePrice
                )
        premiumDialog.show(supportFragmentManager, "PremiumDialogFragment")
    }

    /**
     * Unlocks only the right drawer, and only when the category filter is on; the left drawer
     * stays locked, unlike lockDrawers, which locks both.
     */
    override fun unLockDrawers() {
        try {
            if (mDrawerLayout != null) {
                if (!model.tabletLandscape) {
                    if (model.categoryFilter) {
                        unlockRightDrawers()
                    }
                }
            }
        } catch (cce: ClassCastException) {
            Log.e("MainActivity", "MainActivity", cce)
        } catch (ise: IllegalStateException) {
            Log.e("MainActivity", "MainActivity", ise)
        } catch (npe: NullPointerException) {
            Log.e("MainActivity", "MainActivity", npe)
        }
    }

    /**
     * enabled shows the header user info on the primary colour, or on the header colour at night;
     * disabled hides it and uses the action mode colour. Nothing changes when the header is
     * missing.
     */
    override fun updateBackgroundColour(enabled: Boolean) {
        val navHeader = findViewById<View>(R.id.nav_header)
        val userInfo = findViewById<View>(R.id.layout_nav_header)
        if (navHeader != null) {
            if (enabled) {
                userInfo.visibility = View.VISIBLE
                try {
                    val isNightHeader = (resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK) ==
                            Configuration.UI_MODE_NIGHT_YES
                    @Suppress("DEPRECATION")
                    navHeader.setBackgroundColor(
                            if (isNightHeader) ContextCompat.getColor(mContext, R.color.header_bar_background)
                            else MyApplication.getPrimaryColour(mContext)
                    )
                } catch (exception: RuntimeException) {
                    Log.e("MainActivity", "MainActivity", exception)
                }
            } else {
                userInfo.visibility = View.INVISIBLE
                @Suppress("DEPRECATION")
                navHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_mode))
            }
        }
    }

    /**
     * Reloads the all-tasks fragment when that screen is current, and otherwise the placeholder
     * for the current period screen.
     */
    override fun updateTaskList() {
        if (model.screenName == "ALL_TASKS") {
            getAllTasksFragment()
        } else {
            getTodayFragment()
        }
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Key under which the action bar title is read back from saved state in onCreate on
         * phones.
         */
        private const val TITLE = "ACTION_BAR_TITLE"
    }
}
