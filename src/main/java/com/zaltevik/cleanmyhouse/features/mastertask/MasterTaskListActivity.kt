/*
 * Hosts the master task list screen, with a list fragment in the main container and a filter
 * fragment in a right-hand drawer. On phones (the view model's `tablet` flag false) it finds the
 * drawer layout, redraws the options menu when the end drawer opens or closes, and opens or closes
 * that drawer from the filter menu item, whose icon tint follows `model.isFiltered()`. The list
 * fragment calls back through `MasterTaskListFragment.Callbacks` to open `NewMasterTaskActivity`
 * for adding or editing. It also hands over the selected tasks and an `ActionMode`, which must
 * happen before `CategoryFragment` reports a choice through `onFragmentInteraction`. Tablet flags
 * live in the view model and are refreshed in `onResume` before the title and toolbar are chosen.
 */
package com.zaltevik.cleanmyhouse.features.mastertask

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import androidx.activity.OnBackPressedCallback as h0_2
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.features.mastertask.edit.NewMasterTaskActivity
import com.zaltevik.cleanmyhouse.features.mastertask.filter.MasterTaskFilterFragment
import com.zaltevik.cleanmyhouse.features.mastertask.list.MasterTaskListFragment

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import java.util.ArrayList

import androidx.core.content.ContextCompat as a_2

import androidx.drawerlayout.widget.DrawerLayout.DrawerListener as c_2

class MasterTaskListActivity :
    AppCompatActivity(),
    MasterTaskListFragment.Callbacks,
    CategoryFragment.OnFragmentInteractionListener {
    /**
     * Holds tablet flags, filter state and the tasks waiting for a new category; it is created in
     * onCreate, and every `model!!` below assumes onCreate has run.
     */
    private var model: MasterTaskListActivityViewModel? = null

    private var fm: FragmentManager? = null
    private var toolbar: Toolbar? = null
    private var actionBar: ActionBar? = null

    /**
     * Set by resetCategoryId and finished once a category choice arrives in onFragmentInteraction.
     */
    private var mode: ActionMode? = null
    /**
     * Looked up only when not on a tablet; while it stays null, the filter menu is not inflated
     * and the filter item does nothing.
     */
    private var mDrawerLayout: DrawerLayout? = null
    private var rightDrawer: View? = null

    private var mContext: Context? = null
    /**
     * Assigned only on a fresh start (savedInstanceState null), so after recreation the log calls
     * get a null tag.
     */
    private var tag: String? = null

    override fun lockDrawers() {
    }

    /**
     * Looks up the drawer layout and right drawer lazily on phones, then unlocks only the right
     * drawer; failures from the view lookups or the model are logged, not thrown.
     */
    override fun unLockDrawers() {
        try {
            if (!model!!.tablet) {
                if (mDrawerLayout == null) {
                    mDrawerLayout = findViewById(R.id.drawer_layout)
                }
                if (rightDrawer == null) {
                    rightDrawer = findViewById(R.id.right_drawer)
                }
                if (mDrawerLayout != null &&
                    rightDrawer != null
                ) {
                    mDrawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer!!)
                }
            }
        } catch (e: IllegalStateException) {
            Log.e(tag, tag, e)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
    }

    /**
     * Starts the editor with no "task_id" extra, which tells it apart from editTask; context must
     * be non-null or the `!!` throws.
     */
    override fun addMasterTaskPage(context: Context?) {
        val editMasterTaskActivity =
            Intent(
                context,
                NewMasterTaskActivity::class.java
            )
        context!!.startActivity(editMasterTaskActivity)
        overridePendingTransition(
            R.anim.slide_in_right,
            R.anim.no_change
        )
    }

    /**
     * Caches the support action bar on first use; a null title clears the bar's title.
     */
    private fun setTitle(title: String?) {
        if (actionBar == null) {
            actionBar = supportActionBar
        }
        actionBar?.setTitle(title)
    }

    /**
     * Theme and task description are set before super.onCreate so the window is built with them,
     * and setTheme reads mContext, so mContext is assigned first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        setTheme()
        val primary = a_2.getColor(this, R.color.header_bar_background)
        val textColor = a_2.getColor(this, R.color.navigation_bar_color)
        // Masks uiMode down to its night bits, so the result is true only when night mode is
        // explicitly on.
        val isNight = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        enableEdgeToEdge(SystemBarStyle.dark(primary))
        window.setStatusBarColor(primary)
        window.setNavigationBarColor(textColor)
        // Dark navigation bar icons in day mode and light ones at night, to contrast with
        // navigation_bar_color.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = !isNight
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so flags and pending tasks survive configuration changes.
        model =
            ViewModelProvider(this)[MasterTaskListActivityViewModel::class.java]

        setContentView(
            R.layout.activity_container_right_nav_drawer
        )
        // Hide bottom navigation for this screen
        findViewById<View>(R.id.bottom_navigation)?.visibility = View.GONE
        // Handle system bars insets
        findViewById<View>(R.id.fragment_container)?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Only the bottom padding is replaced, by the system bar inset, so the list clears
                // the navigation bar while the toolbar side keeps its own padding; insets are
                // returned unconsumed for other views.
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemBars.bottom)
                insets
            }
        }
        // Back always finishes, and the overridden finish adds the slide-out animation.
        onBackPressedDispatcher.addCallback(
            this,
            object : h0_2(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            },
        )

        // The toolbar must become the support action bar before supportActionBar is read on the
        // next line.
        initialiseActionBar()

        val ab = supportActionBar
        if (ab != null) {
            val color = a_2.getColor(this, R.color.header_bar_background)
            ab.setBackgroundDrawable(ColorDrawable(color))
        }

        fm = supportFragmentManager

        try {
            // The drawer listener is attached only on phones; tablets keep mDrawerLayout null.
            if (!model!!.tablet) {
                if (mDrawerLayout == null) {
                    mDrawerLayout = findViewById(R.id.drawer_layout)
                }

                if (mDrawerLayout != null) {
                    mDrawerLayout!!.addDrawerListener(
                        object : c_2 {
                            override fun onDrawerSlide(
                                drawerView: View,
                                slideOffset: Float,
                            ) {
                            }

                            override fun onDrawerOpened(drawerView: View) {
                                // The listener fires for either drawer, so the menu is redrawn
                                // only when the end (filter) drawer is the one now open;
                                // onPrepareOptionsMenu then recomputes the icon.
                                if (mDrawerLayout!!.isDrawerOpen(Gravity.END)) {
                                    invalidateOptionsMenu()
                                }
                            }

                            override fun onDrawerClosed(drawerView: View) {
                                if (!mDrawerLayout!!.isDrawerOpen(Gravity.END)) {
                                    invalidateOptionsMenu()
                                }
                            }

                            override fun onDrawerStateChanged(newState: Int) {
                            }
                        },
                    )
                }
            }

            // Fragments are added only on a fresh start, because after recreation the
            // FragmentManager restores them and adding again would duplicate them.
            if (savedInstanceState == null) {
                tag = "CMH-EditMasterTaskListActivity"

                replaceFragment()
            }
        } catch (e: IllegalStateException) {
            Log.e(tag, tag, e)
        } catch (e: ClassCastException) {
            Log.e(tag, tag, e)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
    }

    /**
     * Both answers come from the view model, which onResume refreshes through setTabletSettings.
     */
    override fun isTabletLandscape(): Boolean = model!!.tabletLandscape

    override fun isTablet(): Boolean = model!!.tablet

    /**
     * When visible, the header is painted with the theme primary colour by day or
     * header_bar_background by night; when the primaryColour getter returns -1 the background is
     * left unchanged. When hidden, the header takes the action_mode colour. layout_nav_header is
     * assumed to exist whenever nav_header does.
     */
    override fun updateBackgroundColour(visible: Boolean) {
        val mActionbarHeader = findViewById<View>(R.id.nav_header)
        val headerLayout = findViewById<View>(R.id.layout_nav_header)
        if (mActionbarHeader != null) {
            if (visible) {
                headerLayout.visibility = View.VISIBLE
                try {
                    val isNightMode =
                        resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                    val primaryColour =
                        if (isNightMode) {
                            a_2.getColor(mContext!!, R.color.header_bar_background)
                        } else {
                            this.primaryColour
                        }
                    if (primaryColour != -1) {
                        mActionbarHeader.setBackgroundColor(primaryColour)
                    }
                } catch (e: RuntimeException) {
                    Log.e(tag, tag, e)
                }
            } else {
                headerLayout.visibility = View.INVISIBLE
                mActionbarHeader.setBackgroundColor(a_2.getColor(mContext!!, R.color.action_mode))
            }
        }
    }

    /**
     * The list goes into the main container with slide animations through the overload below. The
     * filter fragment goes into the right drawer in a second, untagged transaction.
     */
    private fun replaceFragment() {
        val fragment = MasterTaskListFragment.newInstance()
        replaceFragment(fragment)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(
            R.id.right_drawer,
            MasterTaskFilterFragment(),
            null,
        )
        ft.commit()
    }

    /**
     * The filter menu is inflated only when a drawer was found; true is returned either way, so
     * tablets show an empty menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            if (mDrawerLayout != null) {
                menuInflater.inflate(R.menu.menu_filter, menu)
                val item = menu.findItem(R.id.action_filter)
                if (item != null) {
                    val icon = item.icon
                    icon?.setColorFilter(a_2.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
                }
            }
        } catch (e: IllegalStateException) {
            Log.e(tag, tag, e)
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        try {
            // The tint is left alone in tablet landscape, while either drawer is open, or on a
            // tablet. Otherwise it is filtered_icon_filtered when a filter is active and white
            // when not. With no drawer found outside tablet landscape, the `!!` throws, and the
            // NullPointerException branch logs it without changing the icon.
            if (model!!.tabletLandscape ||
                mDrawerLayout!!.isDrawerOpen(Gravity.START) ||
                mDrawerLayout!!.isDrawerOpen(Gravity.END)
            ) {
            } else if (model!!.tablet) {
            } else {
                if (isFiltered) {
                    if (menu.findItem(R.id.action_filter) != null) {
                        val icon = menu.findItem(R.id.action_filter).icon
                        icon!!.setColorFilter(a_2.getColor(mContext!!, R.color.filtered_icon_filtered), PorterDuff.Mode.SRC_ATOP)
                    }
                } else {
                    if (menu.findItem(R.id.action_filter) != null) {
                        val icon = menu.findItem(R.id.action_filter).icon
                        icon!!.setColorFilter(a_2.getColor(mContext!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        } catch (e: IllegalStateException) {
            Log.e(tag, tag, e)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Home finishes the screen and the filter item toggles the end drawer; anything else goes to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            R.id.action_filter -> {
                filter()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    override fun onResume() {
        super.onResume()
        // Refreshed first because the branch below reads tabletLandscape.
        model!!.setTabletSettings()
        // Tablet landscape with no drawer uses the separate landscape toolbar and clears the
        // action bar title; every other case titles and tints the normal action bar.
        if (model!!.tabletLandscape && mDrawerLayout == null) {
            setTitle(null)
            initialiseToolbar()
        } else {
            setTitle(getString(R.string.title_edit_master_list))
            setUpTheActionBar()
        }
    }

    /**
     * A non-null id asks the model to reassign the stored tasks and finishes the action mode in
     * the completion callback. A null id drops the pending tasks and finishes the mode at once.
     * Both paths need resetCategoryId to have run first, or `mode!!` throws.
     */
    override fun onFragmentInteraction(categoryId: Int?) {
        if (categoryId != null) {
            model!!.reassignMasterTaskCategories(categoryId) {
                mode!!.finish()
            }
        } else {
            model!!.taskChangeCategory!!.clear()
            mode!!.finish()
        }
    }

    /**
     * Every exit path (back, home, landscape toolbar arrow) comes through here, so each one plays
     * the slide_out_left animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.no_change,
            R.anim.slide_out_left,
        )
    }

    override fun editTask(
        context: Context?,
        taskId: Int?,
    ) {
        val editMasterTaskActivity =
            Intent(
                context,
                NewMasterTaskActivity::class.java,
            )
        // The id is put as "task_id" even when null.
        editMasterTaskActivity.putExtra("task_id", taskId)
        context!!.startActivity(editMasterTaskActivity)

        overridePendingTransition(
            R.anim.slide_in_right,
            R.anim.no_change,
        )
    }

    /**
     * Keeps the caller's list and action mode until onFragmentInteraction uses them.
     */
    override fun resetCategoryId(
        tasks: ArrayList<MasterTask>,
        mode: ActionMode,
    ) {
        model!!.taskChangeCategory = tasks
        this.mode = mode
    }

    private val isFiltered: Boolean
        get() = model!!.isFiltered()

    /**
     * Toggles the end drawer: closes it if open, otherwise opens it; does nothing without a
     * drawer.
     */
    private fun filter() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout!!.isDrawerOpen(Gravity.END)) {
                mDrawerLayout!!.closeDrawer(Gravity.END)
            } else {
                mDrawerLayout!!.openDrawer(Gravity.END)
            }
        }
    }

    /**
     * Applies the app-wide no-action-bar style, then sets the recents entry from the app name, the
     * launcher icon and a colour from MyApplication; mContext must already be set.
     */
    private fun setTheme() {
        setTheme(
            MyApplication.styleSettingNoActionBarId,
        )
        val bmp =
            BitmapFactory.decodeResource(
                resources,
                R.mipmap.ic_launcher,
            )
        setTaskDescription(
            ActivityManager.TaskDescription(
                getString(R.string.app_name),
                bmp,
                MyApplication.getTaskDescriptionColour(mContext!!),
            ),
        )
    }

    /**
     * Used only for the tablet landscape layout. The back arrow is tinted green_500 by day and
     * toolbar_title_text at night with SRC_IN, so only the arrow shape shows, and it finishes the
     * screen. The title takes the same colour pair, and the header background is shown.
     */
    private fun initialiseToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_tablet_landscape)
        if (toolbar != null) {
            if (model!!.tabletLandscape) {
                val backButtonColour =
                    if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                        R.color.toolbar_title_text
                    } else {
                        R.color.green_500
                    }
                val backButton =
                    a_2.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
                if (backButton != null) {
                    backButton.setColorFilter(a_2.getColor(mContext!!, backButtonColour), PorterDuff.Mode.SRC_IN)
                }
                toolbar.navigationIcon = backButton
                toolbar.setNavigationOnClickListener {
                    finish()
                }
            }
            toolbar.visibility = View.VISIBLE
            toolbar.title = getString(R.string.title_edit_master_list)
            updateBackgroundColour(true)
            val toolBarColour =
                if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                    R.color.toolbar_title_text
                } else {
                    R.color.green_500
                }
            toolbar.setTitleTextColor(a_2.getColor(mContext!!, toolBarColour))
        }
    }

    /**
     * Resolves colorPrimary from the current theme, following references, and returns -1 when the
     * attribute is missing; updateBackgroundColour treats -1 as "leave the background alone".
     */
    private val primaryColour: Int
        get() {
            val typedValue = TypedValue()
            // theme attribute holding the primary colour
            if (theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
                return MyApplication.getPrimaryColour(typedValue, mContext!!)
            }

            return -1
        }

    /**
     * Enables the up arrow, then paints the toolbar header_bar_background with white title,
     * navigation and overflow icons; the toolbar part is skipped if no toolbar was found.
     */
    private fun setUpTheActionBar() {
        actionBar = supportActionBar

        if (actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)

            actionBar!!.setHomeButtonEnabled(true)
        }

        if (toolbar != null) {
            toolbar!!.setBackgroundColor(a_2.getColor(this, R.color.header_bar_background))
            toolbar!!.setTitleTextColor(a_2.getColor(this, R.color.white))

            val upArrow = toolbar!!.navigationIcon
            upArrow?.setColorFilter(a_2.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)

            val overflowIcon = toolbar!!.overflowIcon
            overflowIcon?.setColorFilter(a_2.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Caches the toolbar view and installs it as the support action bar only if the layout
     * contains one.
     */
    private fun initialiseActionBar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar)
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit. The "MasterTaskList" tag lets
     * the fragment be found again, and fm must already be assigned, as onCreate does before
     * calling replaceFragment.
     */
    private fun replaceFragment(fragment: Fragment) {
        val ft = fm!!.beginTransaction()
        ft.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.no_change,
            R.anim.no_change,
            R.anim.slide_out_left)
        ft.replace(R.id.fragment_container, fragment, "MasterTaskList")
        ft.commit()
    }
}
