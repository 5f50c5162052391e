/*
 * Shows the pending sync queue as a list, and shows an empty-state message instead when there are
 * no entries. onCreate sets the theme, task description, system bar colours and insets padding,
 * then inflates the layout. It then connects a RecyclerView to SyncQueueAdapter and starts
 * observing the view model's queueEntries flow. Each emitted list goes to the adapter and decides
 * which of the two views is visible. The options menu offers a clear-queue action that calls the
 * view model and confirms with a toast, and the home button closes the screen through finish()
 * with a slide-out animation.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.queue

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import kotlinx.coroutines.launch

import java.util.Locale

import androidx.core.content.ContextCompat as a_2

class SyncQueueActivity : AppCompatActivity() {
    /**
     * viewModels() creates the view model lazily on first access and keeps the same instance
     * across configuration changes of this activity.
     */
    private val viewModel: SyncQueueViewModel by viewModels()
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyText: TextView
    /**
     * These lateinit fields are assigned in onCreate, and reading them before that throws.
     */
    private lateinit var adapter: SyncQueueAdapter

    /**
     * If the preferences hold a "locale" tag, the base context is rebuilt from a copy of the
     * current configuration set to that locale, so resources resolve in it. With no stored tag,
     * the incoming context is attached unchanged.
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("test_locale", Context.MODE_PRIVATE)
        val tag = prefs.getString("locale", null)
        if (tag != null) {
            val locale = Locale.forLanguageTag(tag)
            val config = Configuration(newBase.resources.configuration)
            config.setLocale(locale)
            val ctx = newBase.createConfigurationContext(config)
            super.attachBaseContext(ctx)
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-out exit animation applies to this closing
        // activity, including when it closes from the home button.
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(MyApplication.styleSettingId)
        val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        val label = getString(R.string.app_name)
        @Suppress("DEPRECATION")
        setTaskDescription(ActivityManager.TaskDescription(label, icon, MyApplication.getTaskDescriptionColour(this)))
        val primaryColor = a_2.getColor(this, R.color.primary)
        val navigationBarColor = a_2.getColor(this, R.color.navigation_bar_color)
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Every mode other than night-yes counts as light, including undefined, and in that case
        // light-style status bar appearance is requested below.
        val isLightTheme = currentNightMode != Configuration.UI_MODE_NIGHT_YES
        enableEdgeToEdge(
            SystemBarStyle.dark(primaryColor),
        )
        // These colours are set after enableEdgeToEdge, so these explicit values are the last ones
        // applied to the bars.
        window.setStatusBarColor(primaryColor)
        window.setNavigationBarColor(navigationBarColor)
        // Picks the insets controller implementation for the running API level
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // Controls whether the status bar icons should be light or dark
        windowInsetsController.isAppearanceLightStatusBars = isLightTheme
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_queue)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.sync_queue_title)
            // Setting ActionBar background color manually
            val color = a_2.getColor(this@SyncQueueActivity, R.color.primary)
            setBackgroundDrawable(ColorDrawable(color))
        }
        val rootView = findViewById<View>(R.id.sync_queue_root)
        // With edge-to-edge drawing, padding the root by the system bar insets keeps the list and
        // empty text clear of the bars.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view: View, insets: WindowInsetsCompat ->
            handleWindowInsets(view, insets)
        }

        recyclerView = findViewById(R.id.recycler_queue)
        emptyText = findViewById(R.id.empty_text)

        adapter = SyncQueueAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        observeQueue()
    }

    private fun handleWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }

    private fun observeQueue() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED: it is cancelled on stop
            // and starts again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.queueEntries.collect { entries ->
                    adapter.submitList(entries)
                    // Example: an empty list shows only emptyText, while a three-entry list hides
                    // emptyText and shows the three rows.
                    if (entries.isEmpty()) {
                        emptyText.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        emptyText.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_sync_queue, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_clear_queue -> {
                // Clearing runs in lifecycleScope, so it is cancelled if the activity is destroyed
                // first, and the toast appears only after clearQueue returns without throwing.
                lifecycleScope.launch {
                    viewModel.clearQueue()
                    Toast.makeText(this@SyncQueueActivity, R.string.sync_queue_cleared, Toast.LENGTH_SHORT).show()
                }
                // Returns true right away to mark the item handled, without waiting for the
                // launched coroutine.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
