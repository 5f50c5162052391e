/*
 * Builds the settings screen by inflating several preference XML resources into one screen, and
 * reacts to stored preference changes. A premium flag decides which entries are enabled and which
 * click handlers are wired. onCreatePreferences runs the category builders in a fixed order, fills
 * the initial summaries, then registers the fragment as a SharedPreferences listener.
 * onSharedPreferenceChanged dispatches by key to handlers that refresh summaries and call
 * BackupScheduler, AlarmReceiver broadcasts or the activity-scoped SettingsViewModel. The listener
 * is removed in onPause and added again in onResume, so changes made while the fragment is paused
 * are not handled here.
 */
package com.zaltevik.cleanmyhouse.features.settings

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.ConstantsApp
import com.zaltevik.cleanmyhouse.data.model.Reminder
import com.zaltevik.cleanmyhouse.features.category.colour.ColourDialogFragment
import com.zaltevik.cleanmyhouse.features.notifications.ReminderTimePickerDialog
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupScheduler
import com.zaltevik.cleanmyhouse.features.settings.backup.data.BackupUtils
import com.zaltevik.cleanmyhouse.features.settings.sync.SyncSettingsHelper
import com.zaltevik.cleanmyhouse.receiver.AlarmReceiver
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hosts the settings list. The host activity must implement Callbacks, which onAttach enforces,
 * and the reminder picker reports its chosen time back through sendTimeBack.
 */
@Suppress("DEPRECATION")
class SettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener, ReminderTimePickerDialog.Callbacks {

    /**
     * Set in onAttach and cleared in onDetach; every mContext!! below assumes the fragment is
     * attached.
     */
    private var mContext: Context? = null
    /**
     * Host activity seen as Callbacks. Backup actions are routed through it, and backupCategory
     * falls back to reading activity if this is still null.
     */
    private var mCallback: Callbacks? = null
    /**
     * Premium gate. Nothing in this class sets it back to false once it is true.
     */
    private var paidPremiumFeatures = false
    /**
     * Cached repeat-type preferences, filled lazily by getTasksPreferences; they can only be found
     * after pref_tasks has been inflated.
     */
    private var repeatMonthKeyView: Preference? = null
    private var repeatDayKeyView: Preference? = null
    private var repeatWeekKeyView: Preference? = null
    private var repeatYearKeyView: Preference? = null
    /**
     * Shared by the four title updaters; it holds whichever heading was set last.
     */
    private var categoryHeader: PreferenceCategory? = null
    /**
     * Assigned in onCreatePreferences from the preference manager. Every sharedPreferences!!
     * relies on that call having run first.
     */
    internal var sharedPreferences: SharedPreferences? = null

    /**
     * Guard against stacking reminder pickers: openReminderDialog shows a picker only while this
     * is 0, and sendTimeBack sets it back to 0.
     */
    private var count = 0

    /**
     * Scoped to the activity, so sign-in state, category filters and repeat changes go through the
     * same instance the host activity uses.
     */
    internal val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Contract the host activity must fulfil; onAttach throws if it does not.
     */
    interface Callbacks {
        fun checkIfUserPaidForPremiumFeatures(): Boolean
        fun restartActivity()
        fun backup()
        fun restore()
        fun signIn()
        fun signOut()
    }

    /**
     * Does nothing for non-premium users, since backupCategory already disabled those controls.
     * When signed out, it hides sign-out, disables the actions and writes pref_auto_backup=false.
     * While the listener is registered, that write reaches handleBackupPreferenceChange with the
     * toggle off, which does nothing.
     */
    internal fun updatePreferenceVisibility(isSignedIn: Boolean) {
        if (!paidPremiumFeatures) return
        val backupPreference = findPreference<SwitchPreferenceCompat>("pref_auto_backup")
        val signInPreference = findPreference<Preference>("prefs_action_backup_sign_in")
        val signOutPreference = findPreference<Preference>("prefs_action_backup_sign_out")
        val backupActionPreference = findPreference<Preference>("prefs_action_backup")
        val restorePreference = findPreference<Preference>("prefs_action_restore")

        if (isSignedIn) {
            backupActionPreference?.isEnabled = true
            restorePreference?.isEnabled = true
            signInPreference?.isVisible = false
            signOutPreference?.isVisible = true
            backupPreference?.isEnabled = true
            // Re-reads the stored flag so the switch matches storage after signing in.
            val isBackupEnabled = sharedPreferences?.getBoolean("pref_auto_backup", false) ?: false
            backupPreference?.isChecked = isBackupEnabled
        } else {
            backupActionPreference?.isEnabled = false
            restorePreference?.isEnabled = false
            signOutPreference?.isVisible = false
            signInPreference?.isVisible = true
            signOutPreference?.summary = null
            backupPreference?.isEnabled = false
            println("updatePreferenceVisibility")
            sharedPreferences?.edit { putBoolean("pref_auto_backup", false) }
        }
    }

    /**
     * Public entry point that lets the host activity refresh the last-backup summary.
     */
    fun updateBackupSummaryFromActivity() {
        updateBackupSummary()
    }

    /**
     * Launchers are registered at construction because registerForActivityResult must be called
     * before the fragment is created. The result code is forwarded to syncHelper, which is null
     * when sync is off.
     */
    private val syncLoginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> syncHelper?.onLoginResult(result.resultCode) }

    /**
     * Only a grant starts the alarm. On denial nothing runs, so the notification time and type
     * entries keep their current enabled state.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            startNotificationIntent()
        }
    }

    /**
     * Created only by syncCategory when ConstantsApp.FEATURE_SYNC is true; it stays null
     * otherwise.
     */
    var syncHelper: SyncSettingsHelper? = null

    /**
     * Returning false from the click listener lets the preference's default click handling run
     * after the dialog opens.
     */
    private fun appearanceCategory() {
        addPreferencesFromResource(R.xml.pref_appearance)

        val darkMode: Preference? = findPreference("prefs_dark_mode")
        darkMode?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference ->
                showDarkModeDialog(preference)
                false
            }
    }

    /**
     * Without premium, the actions and the auto-backup switch are disabled and sign-out is hidden.
     * With premium, each action forwards to the matching Callbacks method.
     */
    private fun backupCategory() {
        addPreferencesFromResource(R.xml.pref_backup)
        updateBackupTitle()

        // Backup diagnostics stay hidden
        val diagnosticsPref = findPreference<Preference>("backup_diagnostics")
        diagnosticsPref?.isVisible = false

        if (!paidPremiumFeatures) {
            val backupPreference = findPreference<SwitchPreferenceCompat>("pref_auto_backup")
            backupPreference?.isEnabled = false

            findPreference<Preference>("prefs_action_backup")?.isEnabled = false
            findPreference<Preference>("prefs_action_restore")?.isEnabled = false
            findPreference<Preference>("prefs_action_backup_sign_in")?.isEnabled = false

            val backupSingOutPreference = findPreference<Preference>("prefs_action_backup_sign_out")
            backupSingOutPreference?.setVisible(false)

        } else {
            // onAttach normally sets this already. The cast yields null for a null activity and
            // throws ClassCastException for an activity that does not implement Callbacks.
            if (mCallback == null) {
                mCallback = activity as Callbacks?
            }

            findPreference<Preference>("prefs_action_backup")?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    mCallback?.backup()
                    true
                }

            findPreference<Preference>("prefs_action_restore")?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener{
                    mCallback?.restore()
                    true
                }

            findPreference<Preference>("prefs_action_backup_sign_in")?.setOnPreferenceClickListener {
                mCallback?.signIn()
                true
            }

            findPreference<Preference>("prefs_action_backup_sign_out")?.setOnPreferenceClickListener {
                mCallback?.signOut()
                true
            }

            // Enable backup diagnostics
            findPreference<Preference>("backup_diagnostics")?.setOnPreferenceClickListener {
                showBackupDiagnostics()
                true
            }
        }
    }

    /**
     * Thresholds are stored as strings of whole days, with "0" meaning off. A threshold is
     * editable only with premium and when its repeat type is "S"; for example, a premium user
     * whose weekly repeat is "C" sees the weekly field disabled.
     */
    private fun earlyCompletionCategory() {
        addPreferencesFromResource(R.xml.pref_early_completion)

        val weeklyPref: EditTextPreference? = findPreference("prefs_threshold_weekly")
        val monthlyPref: EditTextPreference? = findPreference("prefs_threshold_monthly")
        val yearlyPref: EditTextPreference? = findPreference("prefs_threshold_yearly")

        // Check if it's the first time
        if (paidPremiumFeatures) {
            val isInitialized = UtilPreferenceService.getBooleanPreferences(
                mContext!!,
                "prefs_threshold_initialized",
                false
            )

            // On the first premium visit all three thresholds are reset to "0" once, and the
            // initialized flag stops this from repeating. These writes happen before this fragment
            // registers its listener, so clampThreshold does not run for them.
            if (!isInitialized) {
                // First time - reset all thresholds
                sharedPreferences!!.edit {
                    putString("prefs_threshold_weekly", "0")
                    putString("prefs_threshold_monthly", "0")
                    putString("prefs_threshold_yearly", "0")
                }
                UtilPreferenceService.setBooleanPreferences(
                    mContext!!,
                    "prefs_threshold_initialized",
                    true
                )
            }
        }

        // Unset repeat types default to "S", so thresholds start enabled for premium users.
        val weekRepeatType = sharedPreferences!!.getString("prefs_tasks_repeat_week", "S")
        val monthRepeatType = sharedPreferences!!.getString("prefs_tasks_repeat_month", "S")
        val yearRepeatType = sharedPreferences!!.getString("prefs_tasks_repeat_year", "S")

        weeklyPref?.isEnabled = paidPremiumFeatures && weekRepeatType == "S"
        monthlyPref?.isEnabled = paidPremiumFeatures && monthRepeatType == "S"
        yearlyPref?.isEnabled = paidPremiumFeatures && yearRepeatType == "S"

        // Day limits are 6 weekly, 27 monthly and 90 yearly. clampThreshold repeats the same
        // numbers, so change both together.
        setupThresholdDialog(weeklyPref, 6, getString(R.string.label_weekly))
        setupThresholdDialog(monthlyPref, 27, getString(R.string.label_monthly))
        setupThresholdDialog(yearlyPref, 90, getString(R.string.label_yearly))

        updateThresholdDisplay("prefs_threshold_weekly")
        updateThresholdDisplay("prefs_threshold_monthly")
        updateThresholdDisplay("prefs_threshold_yearly")
    }

    /**
     * The validator is attached each time the edit dialog binds its EditText, so it applies to
     * every opening of the dialog.
     */
    private fun setupThresholdDialog(pref: EditTextPreference?, maxDays: Int, label: String) {
        pref ?: return
        pref.dialogMessage = "$label — " +
                getString(R.string.pref_threshold_dialog_message, maxDays)

        // live validation
        pref.setOnBindEditTextListener{ editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val value = s.toString().toIntOrNull()
                    // Empty or non-numeric text counts as valid, so OK stays enabled. For the
                    // weekly field (max 6), "7" disables OK and "4" or "" enables it. Anything
                    // stored that is out of range is later corrected by clampThreshold.
                    val valid = value == null || (value in 0..maxDays)
                    // keep OK disabled while invalid
                    editText.rootView.findViewById<View>(android.R.id.button1)
                        ?.isEnabled = valid
                }
            })
        }
    }

    /**
     * Runs from the listener after a threshold is saved. For monthly, "45" becomes 27 and "-3"
     * becomes 0, and either is written back. Unparsable or missing text reads as 0, so nothing is
     * written, but the field text is still set to "0".
     */
    private fun clampThreshold(key: String) {
        val maxVal = when (key) {
            "prefs_threshold_weekly" -> 6
            "prefs_threshold_monthly" -> 27
            "prefs_threshold_yearly" -> 90
            else -> return
        }

        // read raw text as string (that's how we stored it)
        val raw = sharedPreferences!!.getString(key, "0")
        val current = raw?.toIntOrNull() ?: 0

        val clamped = current.coerceIn(0, maxVal)
        if (clamped != current) {
            sharedPreferences!!.edit {
                putString(key, clamped.toString())
            }
        }
        // reflect in UI too
        findPreference<EditTextPreference>(key)?.text = clamped.toString()

        updateThresholdDisplay(key)
    }

    /**
     * Applies the same premium-and-"S" rule as earlyCompletionCategory, for when one repeat type
     * changes later.
     */
    private fun updateThresholdEnabled(targetKey: String, repeatTypeKey: String) {
        val pref = findPreference<EditTextPreference>(targetKey) ?: return
        val repeatType = sharedPreferences!!.getString(repeatTypeKey, "S")
        pref.isEnabled = paidPremiumFeatures && repeatType == "S"
    }

    /**
     * Missing, unparsable or non-positive values show the off title and summary. For example, "5"
     * shows the day-count variant of both, built with 5.
     */
    private fun updateThresholdDisplay(key: String) {
        val pref = findPreference<EditTextPreference>(key) ?: return
        val raw = sharedPreferences!!.getString(key, "0")
        val days = raw?.toIntOrNull() ?: 0

        val baseTitle = when (key) {
            "prefs_threshold_weekly" -> getString(R.string.pref_threshold_weekly_title)
            "prefs_threshold_monthly" -> getString(R.string.pref_threshold_monthly_title)
            "prefs_threshold_yearly" -> getString(R.string.pref_threshold_yearly_title)
            else -> return
        }

        if (days <= 0) {
            pref.title = "$baseTitle — ${getString(R.string.pref_threshold_state_off)}"
            pref.summary = getString(R.string.pref_threshold_summary_off)
        } else {
            pref.title = "$baseTitle — ${getString(R.string.pref_threshold_state_days, days)}"
            pref.summary = getString(R.string.pref_threshold_summary_days, days)
        }
    }

    /**
     * The first day of the week is stored as an int index, defaulting to 0, and shown through
     * getFirstDayOfWeekName. The !! here requires pref_behaviour to contain both keys.
     */
    private fun behaviourCategory() {
        addPreferencesFromResource(R.xml.pref_behaviour)

        val overdue = findPreference<Preference>("prefs_overdue_all_screens")
        val firstDayOfWeek = findPreference<Preference>("prefs_first_day_of_week")

        // set first day of week
        val dayOfWeek = UtilPreferenceService.getIntegerPreferences(
            mContext!!,
            "prefs_first_day_of_week",
            0
        )
        val dayOfWeekName = UtilPreferenceService.getFirstDayOfWeekName(
            mContext!!,
            dayOfWeek
        )
        firstDayOfWeek!!.summary = dayOfWeekName

        overdue!!.isEnabled = paidPremiumFeatures
        firstDayOfWeek.isEnabled = paidPremiumFeatures
        findPreference<Preference>("prefs_one_tap_complete")?.isEnabled =
            paidPremiumFeatures

        // The dialog is wired only for premium users; for others the entry is already disabled.
        if (paidPremiumFeatures) {
            firstDayOfWeek.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { preference: Preference ->
                    showDayOfWeekDialog(preference)
                    false
                }
        }
    }

    /**
     * The banner text and colour summaries are filled right after inflation. The colour entry
     * opens ColourDialogFragment on the parent fragment manager.
     */
    private fun celebrationCategory() {
        addPreferencesFromResource(R.xml.pref_celebration)
        setBannerTextSummary()
        updateBannerColourSummary()
        // onSharedPreferenceChanged has no branch for the colour key, so the icon is refreshed
        // only when updateBannerColourSummary is called from outside.
        findPreference<Preference>("prefs_celebration_colour")?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                val dialog = ColourDialogFragment.newInstance()
                dialog.show(parentFragmentManager, "banner_colour")
                true
            }
    }

    // Call this when you come back from the colour picker dialog
    fun updateBannerColourSummary() {
        // Draws a rounded square in the saved colour as the preference icon, defaulting to the
        // ARGB value "#FF6B9B37". Color.parseColor throws on a malformed string; the catch then
        // leaves the existing icon in place.
        val prefs = findPreference<Preference>("prefs_celebration_colour")
        prefs?.let { pref ->
            // Get the colour that was saved
            val savedColour = sharedPreferences!!.getString(
                "prefs_celebration_colour",
                "#FF6B9B37"
            ) ?: "#FF6B9B37"

            // Create a dynamic drawable instead of using mipmap resource
            try {
                val colour = Color.parseColor(savedColour)
                val density = resources.displayMetrics.density
                // Example: at density 2.0 the square is 64 px on each side, with a corner radius
                // of 20 px.
                val size = (32 * density).toInt() // 32dp in pixels

                // Create a shape drawable programmatically
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 10 * density // 10dp corners
                    setColor(colour)
                    setSize(size, size)
                }

                pref.icon = drawable
            } catch (e: Exception) {
                // Ignore invalid colour
            }
        }
    }

    /**
     * The current alarm is always cancelled first and then started again if notifications are
     * enabled. On Android 13 and later without POST_NOTIFICATIONS, it asks for the permission and
     * returns; the launcher callback then starts the alarm only if the permission is granted.
     */
    private fun onNotificationChange() {
        val enabled =
            sharedPreferences!!.getBoolean("notifications", false)

        // cancel existing alarm and let's start from scratch
        val notify = Intent(mContext, AlarmReceiver::class.java)
        notify.action = "com.zaltevik.cleanmyhouse.CANCEL_NOTIFICATION_ALARM"
        mContext!!.applicationContext.sendBroadcast(notify)

        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request permission for Android 13+
            if (ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
        }

        if (enabled) {
            startNotificationIntent()
        } else {
            // When notifications are off, the time and type entries are disabled;
            // startNotificationIntent enables them again.
            findPreference<Preference>("notifications_time")!!.isEnabled = false
            findPreference<Preference>("notifications_type")!!.isEnabled = false
        }
    }

    /**
     * Shows the stored banner text, or the default string resource when none is stored.
     */
    private fun setBannerTextSummary() {
        val textPref = findPreference<EditTextPreference>("prefs_celebration_banner")
        val default = getString(R.string.title_banner_text_default)
        val userText = sharedPreferences!!.getString("prefs_celebration_banner", default)

        textPref?.summary = userText
    }

    /**
     * For non-premium users the warning entry is removed from the screen. For premium users the
     * four repeat entries are enabled.
     */
    private fun tasksCategory() {
        addPreferencesFromResource(R.xml.pref_tasks)
        updateTasksTitle()

        if (paidPremiumFeatures) {
            enableTasksSetting()
        } else {
            val pref = findPreference<Preference>("prefs_tasks_warning")
            preferenceScreen.removePreference(pref!!)
        }
    }

    /**
     * Looks up the repeat entries on first use, then enables all four; the !! requires pref_tasks
     * to define each key.
     */
    private fun enableTasksSetting() {
        if (findPreference<Preference>("prefs_tasks_warning") == null) {
            preferenceScreen.addPreference(findPreference<Preference>("prefs_tasks_warning")!!)
        }

        if (repeatDayKeyView == null) {
            getTasksPreferences()
        }

        repeatDayKeyView!!.isEnabled = true
        repeatWeekKeyView!!.isEnabled = true
        repeatMonthKeyView!!.isEnabled = true
        repeatYearKeyView!!.isEnabled = true
    }

    private fun getTasksPreferences() {
        repeatDayKeyView = findPreference("prefs_tasks_repeat_day")
        repeatWeekKeyView = findPreference("prefs_tasks_repeat_week")
        repeatMonthKeyView = findPreference("prefs_tasks_repeat_month")
        repeatYearKeyView = findPreference("prefs_tasks_repeat_year")
    }

    /**
     * The tablet flag is read from default preferences and is false when unset. The category
     * filter section is inflated only on non-tablets. The order of these inflations is the order
     * the sections appear on screen.
     */
    private fun featuresCategory() {
        val isTablet = UtilPreferenceService.getBooleanDefaultPreferences(
            mContext!!,
            "prefs_is_tablet",
            false
        )

        addPreferencesFromResource(R.xml.pref_master_list)
        updateFeaturesTitles()
        findPreference<Preference>("prefs_master_list")?.isEnabled =
            paidPremiumFeatures

        addPreferencesFromResource(R.xml.pref_multi_select_tasks)
        findPreference<Preference>("prefs_multi_select")?.isEnabled =
            paidPremiumFeatures

        if (!isTablet) {
            addPreferencesFromResource(R.xml.pref_category_filter)
        }

        addPreferencesFromResource(R.xml.pref_timings)
    }

    /**
     * The five optional list screens are enabled only for premium users; the list in this method
     * is the single place that names them.
     */
    private fun screensCategory() {
        addPreferencesFromResource(R.xml.pref_list_screens)
        updateScreenTitles()

        paidPremiumFeatures.let { enabled ->
            listOf(
                "prefs_screen_archive",
                "prefs_screen_tomorrow",
                "prefs_screen_this_week",
                "prefs_screen_this_month",
                "prefs_screen_next_month"
            ).forEach { key ->
                findPreference<Preference>(key)?.isEnabled = enabled
            }
        }
    }

    /**
     * The heading gets the settings_more suffix for non-premium users. updateFeaturesTitles,
     * updateScreenTitles and updateBackupTitle follow the same pattern for their own headings.
     */
    private fun updateTasksTitle() {
        val tasks = getString(R.string.pref_header_tasks)
        categoryHeader = findPreference("pref_tasks_heading")
        var text = tasks
        if (!paidPremiumFeatures) {
            text += getString(R.string.settings_more)
        }
        categoryHeader!!.title = text
    }

    private fun updateFeaturesTitles() {
        val tasks = getString(R.string.pref_header_features)
        categoryHeader = findPreference("pref_features_heading")
        var text = tasks
        if (!paidPremiumFeatures) {
            text += getString(R.string.settings_more)
        }
        categoryHeader!!.title = text
    }

    private fun updateScreenTitles() {
        val tasks = getString(R.string.pref_header_screens)
        categoryHeader = findPreference("pref_screen_heading")
        var text = tasks
        if (!paidPremiumFeatures) {
            text += getString(R.string.settings_more)
        }
        categoryHeader!!.title = text
    }

    /** Updates auto backup summary. */
    internal fun updateBackupSummary() {
        // The auto-backup switch's summary shows the formatted last-backup time from BackupUtils.
        val backupPreference = findPreference<Preference>("pref_auto_backup")
        val formattedBackup = BackupUtils.getFormattedLastBackup(requireContext())
        backupPreference?.summary = formattedBackup
    }

    private fun updateBackupTitle() {
        val backup = getString(R.string.pref_header_data_sync)
        categoryHeader = findPreference("prefs_backup_heading")
        var text = backup
        if (!paidPremiumFeatures) {
            text += getString(R.string.settings_more)
        }
        categoryHeader!!.title = text
    }

    /**
     * The helper receives this fragment, its lifecycleScope and the login launcher. Its result
     * arrives through syncLoginLauncher.
     */
    private fun syncCategory() {
        if (!ConstantsApp.FEATURE_SYNC) return
        syncHelper = SyncSettingsHelper(this, lifecycleScope, syncLoginLauncher)
        syncHelper!!.setup()
    }

    /**
     * Called from onResume. If auto-backup is on and the user is signed in but no work is
     * scheduled, it schedules the backup. It never cancels a backup.
     */
    private fun ensureBackupScheduled() {
        val isAutoBackupEnabled = sharedPreferences?.getBoolean("pref_auto_backup", false) ?: false
        // This is the sign-in state at the moment of the call; later changes are not seen here.
        val isSignedIn = viewModel.isSignedIn.value

        if (isAutoBackupEnabled && isSignedIn) {
            if (!BackupScheduler.isBackupScheduled(requireContext())) {
                Log.d(TAG, "Auto-backup enabled but not scheduled \u2014 re-scheduling")
                BackupScheduler.scheduleBackup(requireContext())
            }
        }
    }

    /**
     * Schedules the backup unconditionally, then checks once after one second whether it is
     * scheduled and reports the result in a toast.
     */
    fun forceScheduleBackup() {
        Log.d(TAG, "Force scheduling backup")
        BackupScheduler.scheduleBackup(requireContext())
        Toast.makeText(requireContext(),
            R.string.backup_force_scheduled, Toast.LENGTH_SHORT).show()

        lifecycleScope.launch {
            delay(1000)
            val isScheduled = BackupScheduler.isBackupScheduled(requireContext())
            Toast.makeText(requireContext(),
                if (isScheduled) R.string.backup_now_scheduled else R.string.backup_schedule_failed,
                if (isScheduled) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Polls once a second, up to 30 times, for a newer last-backup timestamp. For example, if the
     * original is 1000 and the fourth check reads 2000, a success toast is shown, the summary is
     * refreshed and the coroutine stops. If no check sees a newer value, a warning toast is shown.
     */
    fun testAutomaticBackup() {
        val originalBackupTime = BackupUtils.getLastBackupTimeMillis(requireContext())

        BackupScheduler.runBackupNow(requireContext())

        Toast.makeText(requireContext(),
            R.string.backup_worker_started, Toast.LENGTH_SHORT).show()

        lifecycleScope.launch {
            // Check if backup completed (give it some time)
            var attempts = 0
            while (attempts < 30) { // Wait up to 30 seconds
                delay(1000)
                val newBackupTime = BackupUtils.getLastBackupTimeMillis(requireContext())
                if (newBackupTime > originalBackupTime) {
                    Toast.makeText(requireContext(),
                        R.string.backup_completed, Toast.LENGTH_LONG).show()
                    // Update the summary display
                    updateBackupSummary()
                    return@launch
                }
                attempts++
            }

            Toast.makeText(requireContext(),
                R.string.backup_may_have_failed, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The dark mode index is read from default preferences, defaulting to 0, and shown by name.
     * Returns early when the entry is absent.
     */
    private fun setDarkModeInitial() {
        val darkMode = findPreference<Preference>("prefs_dark_mode") ?: return
        val mode = UtilPreferenceService.getIntegerDefaultPreferences(
            mContext!!,
            "prefs_dark_mode", 0
        )
        val modeName = UtilPreferenceService.getDarkModeName(mContext!!, mode)
        darkMode.summary = modeName
    }

    /**
     * A click on the time entry opens the reminder picker. Returning true marks the click as
     * handled.
     */
    private fun notificationsCategory() {
        addPreferencesFromResource(R.xml.pref_notification)

        val timePref = findPreference<Preference>("notifications_time")
        timePref!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference: Preference ->
                openReminderDialog()
                true
            }
    }

    /**
     * On Android 13 and later without the permission, it asks and returns without a dialog. The
     * grant callback starts the alarm but does not open the picker. The picker starts at the
     * stored reminder time, and count limits it to one open picker at a time.
     */
    fun openReminderDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    mContext!!, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
        }

        val reminderTime = UtilDateService.getReminderTime(mContext!!)
        val dialogFragment = ReminderTimePickerDialog
            .newInstance(reminderTime.hour, reminderTime.minute)

        if (count == 0) {
            count++
            dialogFragment.show(childFragmentManager, "date")
        }
    }

    /**
     * Applies the view model's current sign-in state to the backup controls.
     */
    fun refreshBackupState() {
        val isSignedIn = viewModel.isSignedIn.value
        updatePreferenceVisibility(isSignedIn)
    }

    /**
     * Turning the filter off clears the category filters in the shared view model; turning it on
     * changes nothing.
     */
    private fun handleCategoryFilterChange(sharedPreferences: SharedPreferences) {
        val isEnabled = sharedPreferences.getBoolean("prefs_category_filter", false)

        if (!isEnabled) {
            viewModel.resetCategoryFilters()
        }
    }

    /**
     * Keeps the switch consistent with sign-in. When signed in, the toggle schedules or cancels
     * the backup. When signed out, an "on" toggle is written back to false and a toast is shown;
     * that write re-enters here with false and does nothing.
     */
    private fun handleBackupPreferenceChange(prefs: SharedPreferences) {
        val isToggleEnabled = prefs.getBoolean("pref_auto_backup", false)
        val isSignedIn = viewModel.isSignedIn.value

        Log.d(TAG, "=== BACKUP PREFERENCE CHANGED ===")
        Log.d(TAG, "Backup toggle value: $isToggleEnabled")
        Log.d(TAG, "Is signed in: $isSignedIn")

        if (isSignedIn) {
            if (isToggleEnabled) {
                Log.d(TAG, "Calling BackupScheduler.scheduleBackup()")
                BackupScheduler.scheduleBackup(requireContext())
            } else {
                Log.d(TAG, "Calling BackupScheduler.cancelBackup()")
                BackupScheduler.cancelBackup(requireContext())
            }
        } else {
            if (isToggleEnabled) {
                Log.d(TAG, "Not signed in but toggle is ON - turning it back off")
                prefs.edit { putBoolean("pref_auto_backup", false) }
                Toast.makeText(requireContext(),
                    R.string.error_sign_in_to_enable_backup, Toast.LENGTH_SHORT).show()
            }
        }

        Log.d(TAG, "=== END BACKUP PREFERENCE CHANGED ===")
    }

    /**
     * Applies the stored dark mode app-wide through MyApplication.
     */
    private fun handleDarkModeChange() {
        MyApplication.applyDarkMode(mContext!!)
    }

    /**
     * The tapped index is stored directly as the mode number, so the order of R.array.dark_modes
     * must match getDarkModeName.
     */
    fun showDarkModeDialog(preference: Preference) {
        val dialogBuilder: AlertDialog.Builder =
            MaterialAlertDialogBuilder(
                mContext!!, R.style.AccentAlertDialog
            )
        dialogBuilder.setNegativeButton(android.R.string.cancel, null)

        dialogBuilder.setTitle(R.string.dark_mode_title)

        val clickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                UtilPreferenceService.setIntegerDefaultPreferences(
                    mContext!!,
                    "prefs_dark_mode", which
                )
                val modeName = UtilPreferenceService.getDarkModeName(mContext!!, which)
                preference.summary = modeName
            }

        dialogBuilder.setItems(R.array.dark_modes, clickListener)

        // The buttons exist only after show(), so the cancel colour is set afterwards. getButton
        // returns null before that.
        val dialog: AlertDialog = dialogBuilder.show()

        // Set the cancel button colour so it's visible in dark mode
        val textView: TextView? = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(mContext!!, R.color.accent))
        }
    }

    /**
     * "N" shows the normal label, and any other stored value shows the persistent label. An unset
     * value counts as "N".
     */
    private fun setNotificationTypeSummary() {
        val type = sharedPreferences!!.getString("notifications_type", "N")
        val typePref = preferenceScreen.findPreference<ListPreference>("notifications_type")
        typePref?.setSummary(
            if (type == "N") R.string.notify_type_normal
            else R.string.notify_type_persistent)
    }

    /**
     * An empty argument means "use the stored time", which defaults to "8:30".
     */
    private fun setNotificationTimeSummary(time: String) {
        var newTime = time
        if (newTime.isEmpty()) {
            newTime = sharedPreferences!!.getString("notifications_time", "8:30").toString()
        }
        val timePref = findPreference<Preference>("notifications_time")
        timePref!!.summary = newTime
    }

    /**
     * Picker callback. Resetting count lets the next tap open a new picker.
     */
    override fun sendTimeBack(hour: Int, minute: Int) {
        count = 0
        createReminderNotification(Reminder(hour, minute))
    }

    /**
     * Zero-pads both parts, so 7 and 5 become "07:05". It updates the summary, stores the time,
     * then calls onNotificationChange, which cancels and restarts the alarm.
     */
    private fun createReminderNotification(reminder: Reminder) {
        val hour = reminder.hour.toString().padStart(2, '0')
        val minute = reminder.minute.toString().padStart(2, '0')
        val time = "$hour:$minute"
        setNotificationTimeSummary(time)
        UtilPreferenceService.setStringDefaultPreferences(
            mContext!!,
            "notifications_time",
            time
        )
        onNotificationChange()
    }

    /**
     * Broadcasts the start action to AlarmReceiver and enables the time and type entries.
     */
    fun startNotificationIntent() {
        val notify = Intent(mContext, AlarmReceiver::class.java)
        notify.action = "com.zaltevik.cleanmyhouse.START_NOTIFICATION_ALARM"
        mContext!!.sendBroadcast(notify)
        findPreference<Preference>("notifications_time")!!.isEnabled = true
        findPreference<Preference>("notifications_type")!!.isEnabled = true
    }

    /**
     * Fills the four repeat summaries without calling the view model (callService false).
     */
    private fun setRepeatInitialValues() {
        if (repeatDayKeyView == null) {
            getTasksPreferences()
        }
        setRepeatDay(false)
        setRepeatWeek(false)
        setRepeatMonth(false)
        setRepeatYear(false)
    }

    /**
     * The day setting defaults to "C", unlike the others, which default to "S". The view model is
     * told only when the day value is "C". For example, switching to scheduled just updates the
     * summary.
     */
    private fun setRepeatDay(callService: Boolean) {
        val repeatType = sharedPreferences!!.getString(
            "prefs_tasks_repeat_day", "C"
        )

        if (repeatType == "C") {
            repeatDayKeyView!!.setSummary(R.string.title_tasks_completion)
            if (callService) {
                startRepeatService("D")
            }
        } else {
            // scheduled
            repeatDayKeyView!!.setSummary(R.string.title_tasks_scheduled)
        }
    }

    /**
     * Unlike setRepeatDay, the view model is told of any change once callService is true,
     * whichever value was chosen. The month and year versions follow the same rule.
     */
    private fun setRepeatWeek(callService: Boolean) {
        val repeatType = sharedPreferences!!.getString(
            "prefs_tasks_repeat_week", "S"
        )

        if (repeatType == "C") {
            repeatWeekKeyView!!.setSummary(R.string.title_tasks_completion)
        } else {
            // scheduled
            repeatWeekKeyView!!.setSummary(R.string.title_tasks_scheduled)
        }

        if (callService) {
            startRepeatService("W")
        }
    }

    private fun setRepeatMonth(callService: Boolean) {
        val repeatType = sharedPreferences!!.getString(
            "prefs_tasks_repeat_month",
            "S"
        )

        if (repeatType == "C") {
            repeatMonthKeyView!!.setSummary(R.string.title_tasks_completion)
        } else {
            // scheduled
            repeatMonthKeyView!!.setSummary(R.string.title_tasks_scheduled)
        }

        if (callService) {
            startRepeatService("M")
        }
    }

    private fun setRepeatYear(callService: Boolean) {
        val repeatType = sharedPreferences!!.getString(
            "prefs_tasks_repeat_year", "S"
        )

        if (repeatType == "C") {
            repeatYearKeyView!!.setSummary(R.string.title_tasks_completion)
        } else {
            // scheduled
            repeatYearKeyView!!.setSummary(R.string.title_tasks_scheduled)
        }

        if (callService) {
            startRepeatService("Y")
        }
    }

    /**
     * Passes the one-letter period code (D, W, M or Y) to the view model.
     */
    private fun startRepeatService(type: String) {
        viewModel.changeRepeatType(type)
    }

    /**
     * If a backup is already scheduled, it runs the immediate test; otherwise it forces
     * scheduling.
     */
    fun showBackupDiagnostics() {
        lifecycleScope.launch {
            if (BackupScheduler.isBackupScheduled(requireContext())) {
                testAutomaticBackup()
            } else {
                forceScheduleBackup()
            }
        }
    }

    /**
     * The tapped index is stored as prefs_first_day_of_week, which is the same store
     * behaviourCategory reads with getIntegerPreferences.
     */
    fun showDayOfWeekDialog(preference: Preference) {
        val dialogBuilder: AlertDialog.Builder =
            MaterialAlertDialogBuilder(mContext!!, R.style.AccentAlertDialog)
        dialogBuilder.setNegativeButton(android.R.string.cancel, null)

        dialogBuilder.setTitle(R.string.first_day_of_week)

        val clickListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                UtilPreferenceService.setIntegerPreference(
                    mContext!!,
                    "prefs_first_day_of_week", which
                )
                val dayOfWeek = UtilPreferenceService.getFirstDayOfWeekName(mContext!!, which)
                preference.summary = dayOfWeek
            }

        dialogBuilder.setItems(R.array.days, clickListener)

        dialogBuilder.show()
    }

    /**
     * Lifecycle: Called when fragment is attached to activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mContext = context
            // A non-null context that does not implement Callbacks makes this cast throw. The
            // exception is re-thrown with a clearer message.
            mCallback = context as Callbacks?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    /**
     * Lifecycle: Called when fragment is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the premium flag from stored preferences. Later handlers such as
        // updatePreferenceVisibility and updateThresholdEnabled see this value.
        paidPremiumFeatures = UtilPreferenceService.hasPremiumFeatures(mContext)
    }

    /**
     * Lifecycle: Called to create preferences for this fragment.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // While the flag is false, the host activity is asked. A true answer turns on the premium
        // branch in every category builder below.
        if (mCallback != null) {
            if (!paidPremiumFeatures) {
                paidPremiumFeatures = mCallback!!.checkIfUserPaidForPremiumFeatures()
            }
        }

        // pref_general is inflated first so preferenceScreen exists before the other sections are
        // appended and its SharedPreferences can be read.
        addPreferencesFromResource(R.xml.pref_general)

        sharedPreferences = preferenceScreen.preferenceManager?.sharedPreferences

        // Set up preference categories
        appearanceCategory()
        backupCategory()
        behaviourCategory()
        celebrationCategory()
        featuresCategory()
        notificationsCategory()
        screensCategory()
        tasksCategory()
        earlyCompletionCategory()
        syncCategory()

        // enable notification settings only when notifications are on
        val disable = sharedPreferences!!.getBoolean("notifications", false)
        findPreference<Preference>("notifications_time")!!.isEnabled = disable
        findPreference<Preference>("notifications_type")!!.isEnabled = disable

        // Initial summaries are filled after every section is inflated, because they look up
        // entries from several resources.
        setRepeatInitialValues()
        setNotificationTypeSummary()
        setNotificationTimeSummary("")
        setDarkModeInitial()

        // Registered here and again in onResume. SharedPreferences keeps each listener once, so
        // the repeat registration adds no second callback.
        sharedPreferences!!.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Lifecycle: Called when fragment is detached from activity.
     */
    override fun onDetach() {
        super.onDetach()
        // Only the context is cleared here; mCallback keeps its reference.
        mContext = null
    }

    /**
     * Lifecycle: Called when fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        // Changes made while paused are not handled by this fragment.
        sharedPreferences!!.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Lifecycle: Called when fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        // The safe call tolerates a null sharedPreferences. On each return it refreshes the dark
        // mode summary and repairs backup scheduling.
        sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        setDarkModeInitial()
        ensureBackupScheduled()
    }

    /**
     * Styles the preference list with card decorations.
     * Lifecycle: Called when fragment view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restyles the RecyclerView behind the preference list.
        listView?.also { recyclerView ->
            // Keep transparent background
            recyclerView.setBackgroundColor(Color.TRANSPARENT)

            // Remove default item decorations
            while (recyclerView.itemDecorationCount > 0) {
                // Removing index 0 until the count is zero clears every default decoration, so
                // only PreferenceCardDecoration draws.
                recyclerView.removeItemDecorationAt(0)
            }

            // Add card decoration
            recyclerView.addItemDecoration(PreferenceCardDecoration(requireContext()))

            // Add bottom padding
            recyclerView.clipToPadding = false
            // 8 dp of bottom padding. clipToPadding false lets rows scroll into that padding
            // instead of being cut off.
            recyclerView.setPadding(0, 0, 0, (8 * resources.displayMetrics.density).toInt())

            // Add the listener to fix category indentation
            recyclerView.addOnChildAttachStateChangeListener(
                object : RecyclerView.OnChildAttachStateChangeListener {
                    // Rows are identified through the adapter item at their position. Only
                    // PreferenceCategory rows with a title view get their left padding set to 0.
                    override fun onChildViewAttachedToWindow(view: View) {
                        // Check if it's a category
                        if (view.findViewById<TextView>(android.R.id.title) != null) {
                            // Check the row's preference to identify categories
                            if ((recyclerView.adapter as? PreferenceGroupAdapter)
                                    ?.getItem(recyclerView.getChildAdapterPosition(view)) is PreferenceCategory) {
                                // Set indentation to 0 for categories
                                view.setPadding(
                                    0,  // left
                                    view.paddingTop,
                                    view.paddingRight,
                                    view.paddingBottom
                                )
                            }
                        }
                    }

                    override fun onChildViewDetachedFromWindow(view: View) {}
                })
        }

        // The sign-in state and the account's email are collected by the observers of
        // SignedInObserver.kt and UserEmailObserver.kt; they suspend while the view is below
        // STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Each observer runs in its own child coroutine, so one suspending does not hold up
            // the other.
            launch {
                observeSignedIn()
            }
            launch {
                observeUserEmail()
            }
        }
    }

    /**
     * Handles preference change events.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        Log.d(TAG, "onSharedPreferenceChanged called - key: $key")

        // A null key arrives when preferences are cleared; that case is ignored.
        if (key == null) return

        when (key) {
            "prefs_category_filter" -> handleCategoryFilterChange(sharedPreferences)

            "notifications_type", "notifications" -> {
                // A type change refreshes its summary and then restarts the alarm, just as
                // toggling notifications does.
                if (key == "notifications_type") {
                    setNotificationTypeSummary()
                }
                onNotificationChange()
            }

            "prefs_celebration_banner" -> setBannerTextSummary()

            "pref_auto_backup" -> {
                Log.d(TAG, "BACKUP_KEY matched!")
                handleBackupPreferenceChange(sharedPreferences)
            }

            "prefs_tasks_repeat_day" -> setRepeatDay(true)

            "prefs_tasks_repeat_week" -> {
                // A repeat change updates its summary and view model, then re-checks whether the
                // matching threshold may be edited.
                setRepeatWeek(true)
                updateThresholdEnabled("prefs_threshold_weekly", "prefs_tasks_repeat_week")
            }

            "prefs_tasks_repeat_month" -> {
                setRepeatMonth(true)
                updateThresholdEnabled("prefs_threshold_monthly", "prefs_tasks_repeat_month")
            }

            "prefs_tasks_repeat_year" -> {
                setRepeatYear(true)
                updateThresholdEnabled("prefs_threshold_yearly", "prefs_tasks_repeat_year")
            }

            "prefs_dark_mode" -> handleDarkModeChange()

            "prefs_threshold_weekly",
            "prefs_threshold_monthly",
            "prefs_threshold_yearly" ->  clampThreshold(key)

            "prefs_screen_archive",
            "prefs_screen_this_week",
            "prefs_screen_this_month",
            "prefs_screen_next_month",
            "prefs_screen_tomorrow" ->
                UtilPreferenceService.setBooleanPreferences(
                    mContext!!,
                    "prefs_screen_list_changed", true
                )
        }
    }

    companion object {
        private const val TAG = "SettingsFragment"
    }

}
