/*
 * Hosts the settings screen and acts as the callback target for its fragment and the colour
 * picker: Google sign-in and sign-out, Drive backup and restore, the celebration colour, restart
 * and the premium check. Backup and restore each show a result bottom sheet, then run a coroutine
 * in lifecycleScope that resolves the signed-in account, builds a BackupManager over a
 * DriveServiceHelper, and reports counts or a message to that sheet. Changes the fragment must
 * reflect are pushed back by scanning supportFragmentManager for SettingsFragment instances.
 * onCreate applies the theme and task description before super.onCreate, sets up edge-to-edge
 * system bars and inset padding, and adds the fragment only on first creation. Users without
 * premium get a menu chip that opens MainActivity and collapses to a lock icon after a delay.
 */
package com.zaltevik.cleanmyhouse.features.settings

import android.accounts.Account
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Colours
import com.zaltevik.cleanmyhouse.features.category.colour.ColourDialogFragment
import com.zaltevik.cleanmyhouse.features.settings.backup.BackupManager
import com.zaltevik.cleanmyhouse.features.settings.backup.BackupResultSheet
import com.zaltevik.cleanmyhouse.features.settings.backup.DriveServiceHelper
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupResult
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupScheduler
import com.zaltevik.cleanmyhouse.features.settings.backup.data.RestoreResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements SettingsFragment.Callbacks so the fragment delegates account, backup, restore and
 * restart work here, and the colour dialog listener so a picked colour is saved here rather than
 * in the fragment.
 */
class SettingsActivity : AppCompatActivity(), SettingsFragment.Callbacks, ColourDialogFragment.OnColourFragmentInteractionListener {
    /**
     * Assigned at the top of onCreate because setTheme reads it for the task description colour;
     * reading it any earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    /**
     * Scoped to this activity by viewModels(), so sign-in state and the premium flag survive
     * configuration changes.
     */
    private val viewModel: SettingsViewModel by viewModels()
    private var backupSheet: BackupResultSheet? = null

    // Google Sign-In
    private val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK is forwarded; a cancelled or failed sign-in is dropped without any
            // message to the user.
            viewModel.handleSignInResult(result.data)
        }
    }

    override fun signIn() {
        // The sign-in intent comes from the view model, and its outcome arrives in the launcher
        // callback registered above.
        googleSignInLauncher.launch(viewModel.getSignInIntent())
    }

    override fun signOut() {
        val builder = MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
        builder.setTitle(R.string.sign_out_title)
        builder.setMessage(R.string.sign_out_message)
        builder.setNegativeButton(android.R.string.cancel, null)
        // On confirm, turns off prefs_backup in the named preferences file, cancels the scheduled
        // backup work and then signs out, so no periodic backup stays queued for an account that
        // is gone; Cancel has a null listener and just dismisses.
        builder.setPositiveButton(R.string.sign_out) { _, _ ->
            val defaultSharedPreferences = getSharedPreferences("com.zaltevik.cleanmyhouse_preferences", MODE_PRIVATE)
            val defaultSharedPreferencesEditor = defaultSharedPreferences.edit()
            defaultSharedPreferencesEditor.putBoolean("prefs_backup", false)
            defaultSharedPreferencesEditor.apply()

            BackupScheduler.cancelBackup(this)
            viewModel.signOut()
        }
        builder.show()
    }

    override fun backup() {
        // Create and show the bottom sheet
        val sheet = BackupResultSheet.newInstance(getString(R.string.backup_start))
        backupSheet = sheet
        // The sheet is shown before the coroutine starts, so the start message is visible while
        // the Drive work runs; the coroutine updates this local sheet reference.
        sheet.show(supportFragmentManager, "backup_result")

        // Launch backup operation
        lifecycleScope.launch {
            // Any exception from the account lookup, Drive setup or the backup itself lands in the
            // catch below and is shown on the sheet with its message; lifecycleScope cancels this
            // work if the activity is destroyed.
            try {
                val account = getSignedInAccount()
                // getSignedInAccount has already shown a snackbar when no Google account exists,
                // and the sheet shows the same requirement.
                if (account == null) {
                    sheet.showMessage(getString(R.string.error_sign_in_required))
                    return@launch
                }

                val backupManager = createBackupManager(account)

                // backup returns either Success with per-table counts or Failure with a
                // displayable message.
                when (val result = backupManager.backup(account)) {
                    is BackupResult.Success -> {
                        // Master task counts are shown only to premium users: a result with 5
                        // master tasks shows 0 and hides that row when the flag is false.
                        val isPremium = viewModel.userPaidPremiumFeatures
                        sheet.showResult(
                            getString(R.string.backup_finish),
                            categories = result.categoriesCount,
                            tasks = result.tasksCount,
                            history = result.taskHistoriesCount,
                            masterTasks = if (isPremium) result.masterTasksCount else 0,
                            hasMasterTasks = isPremium
                        )
                        // Update backup summary
                        supportFragmentManager.fragments.forEach { fragment ->
                            if (fragment is SettingsFragment) {
                                // Each attached SettingsFragment recomputes its backup summary, so
                                // the last-backup text changes without reopening the screen.
                                fragment.updateBackupSummaryFromActivity()
                            }
                        }
                    }
                    is BackupResult.Failure -> {
                        sheet.showMessage(result.message)
                    }
                }
            } catch (e: Exception) {
                sheet.showMessage(getString(R.string.error_backup_failed, e.message))
                Log.e(tag, "Backup error", e)
            }
        }
    }

    /**
     * Restore replaces local data, as the confirm_delete message warns, so it runs only after the
     * user presses OK.
     */
    override fun restore() {
        val builder = MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
        builder.setTitle(R.string.restore_confirm_title)
        builder.setMessage(R.string.restore_confirm_delete)
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            performRestore()
        }
        builder.show()
    }

    /**
     * Mirrors backup, but restore() takes no account argument and the sheet uses the
     * restore_result tag.
     */
    private fun performRestore() {
        // Create and show the bottom sheet
        val sheet = BackupResultSheet.newInstance(getString(R.string.restore_start))
        backupSheet = sheet
        sheet.show(supportFragmentManager, "restore_result")

        // Launch restore operation
        lifecycleScope.launch {
            try {
                val account = getSignedInAccount()
                if (account == null) {
                    sheet.showMessage(getString(R.string.error_sign_in_required))
                    return@launch
                }

                val backupManager = createBackupManager(account)

                when (val result = backupManager.restore()) {
                    is RestoreResult.Success -> {
                        // Category counts are recomputed on the IO dispatcher before the result is
                        // shown; the coroutine suspends until that finishes, then resumes on the
                        // main thread to update the sheet.
                        withContext(Dispatchers.IO) {
                            viewModel.updateAllCategoryCountsAfterRestore()
                        }
                        val isPremium = viewModel.userPaidPremiumFeatures
                        sheet.showResult(
                            getString(R.string.restore_finish),
                            categories = result.categoriesCount,
                            tasks = result.tasksCount,
                            history = result.taskHistoriesCount,
                            masterTasks = if (isPremium) result.masterTasksCount else 0,
                            hasMasterTasks = isPremium
                        )
                    }
                    is RestoreResult.Error -> {
                        // The Error variant carries its own message text, which is shown as is.
                        sheet.showMessage(result.message)
                    }
                }
            } catch (e: Exception) {
                sheet.showMessage(getString(R.string.error_restore_failed, e.message))
                Log.e(tag, "Restore error", e)
            }
        }
    }

    /**
     * Builds a fresh DriveServiceHelper bound to the given account for every operation; nothing is
     * cached between a backup and a later restore.
     */
    private fun createBackupManager(account: Account): BackupManager {
        val driveService = DriveServiceHelper(this, account)
        return BackupManager(this, driveService)
    }

    private fun getSignedInAccount(): Account? {
        // Returns the account that was last signed in; when there is none, a long snackbar tells
        // the user before null is returned.
        val googleAccount = GoogleSignIn.getLastSignedInAccount(this)
        if (googleAccount == null) {
            showSnackbar(R.string.error_sign_in_required, Snackbar.LENGTH_LONG)
            return null
        }

        // Convert GoogleSignInAccount to Account
        return googleAccount.email?.let { Account(it, "com.google") }
    }

    /**
     * A null colour is ignored; otherwise its colour string is stored under
     * prefs_celebration_colour, and apply updates the in-memory preferences at once, so the
     * refreshed summary below already reads the new value.
     */
    override fun onColourChange(colour: Colours.Colour?) {
        colour?.let {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val defaultSharedPreferencesEditor = defaultSharedPreferences.edit()
            defaultSharedPreferencesEditor.putString("prefs_celebration_colour", it.colour)
            defaultSharedPreferencesEditor.apply()

            // Update the summary in the preference
            supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is SettingsFragment) {
                    fragment.updateBannerColourSummary()
                }
            }
        }
    }

    /**
     * Relaunches with the same intent, so its extras carry over; because finish is overridden, the
     * slide-out transition plays here too.
     */
    override fun restartActivity() {
        finish()
        startActivity(intent)
    }

    override fun checkIfUserPaidForPremiumFeatures(): Boolean {
        return viewModel.userPaidPremiumFeatures
    }

    /**
     * Runs before onCreate, so every resource lookup in this activity uses the override. If
     * test_locale holds a tag such as fr-FR, the base context is wrapped in a configuration with
     * that locale; otherwise it is passed through unchanged.
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("test_locale", MODE_PRIVATE)
        val localeTag = prefs.getString("locale", null)

        if (localeTag != null) {
            val locale = java.util.Locale.forLanguageTag(localeTag)
            val config = android.content.res.Configuration(newBase.resources.configuration)
            config.setLocale(locale)
            super.attachBaseContext(newBase.createConfigurationContext(config))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * setTheme must come before super.onCreate and setContentView for the theme to reach inflated
     * views, and mContext is set first because setTheme reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this

        setTheme()

        // Set Edge-to-Edge
        val headerColor = ContextCompat.getColor(this, R.color.header_bar_background)
        val navColor = ContextCompat.getColor(this, R.color.navigation_bar_color)
        // uiMode is masked to its night bits, so only an explicit UI_MODE_NIGHT_YES counts as
        // night.
        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        val style = SystemBarStyle.dark(headerColor)

        enableEdgeToEdge(
            statusBarStyle = style
        )

        // These bar colours are assigned after enableEdgeToEdge, and the icon appearance below is
        // set after the dark style, so in day mode the status bar icons end up dark.
        window.statusBarColor = headerColor
        window.navigationBarColor = navColor

        // Fix the status of light/dark icons for system bars
        val controller = WindowCompat.getInsetsController(window, window.decorView)

        // If light mode, use dark icons
        controller.isAppearanceLightStatusBars = !isNightMode

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)

        // showSnackbar dereferences this view with !!, so snackbars work only after this
        // assignment.
        snackBarView = findViewById(R.id.activity_container)

        // Apply Window Insets to add padding for the system bars
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_container)) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the container by the system bar insets so content stays clear of the bars; the
            // insets are returned unconsumed, so child views still receive them.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            windowInsets
        }

        // Only applies when the theme provides an action bar; otherwise nothing is painted.
        supportActionBar?.let {
            val headerColor = ContextCompat.getColor(this, R.color.header_bar_background)
            it.setBackgroundDrawable(ColorDrawable(headerColor))
        }

        // On recreation the fragment manager restores the existing SettingsFragment, so adding it
        // again would stack a second copy over the first.
        if (savedInstanceState == null) {
            tag = "CMH-SettingsActivity"

            val settingsAdapter = supportFragmentManager.beginTransaction()
            settingsAdapter.replace(R.id.activity_container,
                SettingsFragment())
            settingsAdapter.commit()
        }
    }

    // Handle the ActionBar's back button
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow is treated as back and just finishes, which also plays the overridden exit
        // transition.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Premium users get no menu at all; returning true with an empty menu shows nothing.
        if (!viewModel.userPaidPremiumFeatures) {
            menuInflater.inflate(R.menu.menu_settings, menu)

            // Get the custom layout from the menu item
            val premiumItem = menu.findItem(R.id.action_premium)
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, closing
            // everything above it including this screen and delivering the extras to that
            // instance.
            premiumItem?.actionView?.let { actionView ->
                // Handle clicking the entire layout (text or circle)
                actionView.setOnClickListener {
                    // Show premium in MainActivity
                    val intent = Intent(this, com.zaltevik.cleanmyhouse.features.main.MainActivity::class.java).apply {
                        putExtra("show_premium", true)
                        putExtra("source_activity", this@SettingsActivity.javaClass.name)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                    startActivity(intent)
                }

                // Start animation on the premium chip
                animatePremiumChip(actionView)
            }
        }
        return true
    }

    private fun animatePremiumChip(actionView: View) {
        // Returns quietly if the action layout lacks either view, leaving the chip unanimated.
        val text = actionView.findViewById<TextView?>(R.id.premium_chip_text) ?: return
        val container = actionView.findViewById<View?>(R.id.premium_chip_container) ?: return

        // Show text
        text.visibility = View.VISIBLE

        // Wait for layout to have dimensions
        actionView.post {
            // Read inside post so the layout pass has run and the widths are real rather than
            // zero.
            val startWidth = container.width
            val textWidth = text.width

            // Schedule shrink after delay
            Handler(Looper.getMainLooper()).postDelayed({
                // Skips the animation if the activity is closing during the 3000 ms delay.
                if (isFinishing) {
                    return@postDelayed
                }
                // Shrink the chip by the width of its text
                val animator = ValueAnimator.ofInt(startWidth, startWidth - textWidth)
                animator.duration = 300
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addUpdateListener { animation ->
                    val width = animation.animatedValue as Int
                    val layoutParams = container.layoutParams
                    layoutParams.width = width
                    // Reassigning the layout params is what triggers a relayout at the new width
                    // each frame.
                    container.layoutParams = layoutParams
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    // At the end the text is hidden, the background becomes a circle with a lock
                    // icon, and width returns to WRAP_CONTENT so the container fits the icon
                    // exactly.
                    override fun onAnimationEnd(animation: Animator) {
                        // Collapse to the lock icon only
                        text.visibility = View.GONE
                        container.setBackgroundResource(R.drawable.bg_premium_circle)
                        actionView.findViewById<ImageView?>(R.id.premium_chip_icon)
                            ?.setImageResource(R.drawable.ic_lock_24dp)
                        val layoutParams = container.layoutParams
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        container.layoutParams = layoutParams
                    }
                })
                animator.start()
            }, 3000)
        }
    }

    override fun finish() {
        // The transition is set after super.finish, so every exit path, including restartActivity,
        // slides this screen out to the left.
        super.finish()
        // Override transition animation
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_left)
    }

    /**
     * Private no-argument overload that calls Activity.setTheme with the style id from
     * MyApplication, then labels the recents card with the app name, launcher icon and a colour
     * read through mContext.
     */
    private fun setTheme() {
        setTheme(MyApplication.getStyleSettingId())

        // Customize the black switcher/recent apps background
        val icon: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        val colorPrimary = MyApplication.getTaskDescriptionColour(mContext)
        val taskDescription = ActivityManager.TaskDescription(getString(R.string.app_name), icon, colorPrimary)
        setTaskDescription(taskDescription)
    }

    /**
     * Resolves the string resource and delegates to the CharSequence overload.
     */
    private fun showSnackbar(resId: Int, length: Int) {
        showSnackbar(getString(resId), length)
    }

    private var snackBarView: View? = null
    private var tag: String? = null

    /**
     * Anchored on the activity container, so the snackbar appears within this screen's padded
     * content area.
     */
    private fun showSnackbar(text: CharSequence, duration: Int) {
        Snackbar.make(snackBarView!!, text, duration).show()
    }
}
