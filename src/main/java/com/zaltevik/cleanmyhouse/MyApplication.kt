package com.zaltevik.cleanmyhouse

import android.app.Application
import android.content.Context
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import com.zaltevik.cleanmyhouse.data.ConstantsApp

/**
 * The app's Application: applies the dark mode saved in prefs_dark_mode and holds the theme ids
 * that the activities set before their views are made.
 */
class MyApplication : Application(), Configuration.Provider {

    // WorkManager (daily backup, sync) starts on demand from here: its startup provider is not in
    // the manifest.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        applyDarkMode(this)
    }

    companion object {
        @JvmField
        var styleMainId: Int = R.style.AppTheme_NoActionBar

        @JvmField
        var styleSettingId: Int = R.style.AppTheme_Settings

        @JvmField
        var styleSettingNoActionBarId: Int = R.style.AppTheme_Settings_NoActionBar

        @JvmStatic
        fun getStyleSettingId(): Int = styleSettingId

        /** Re-reads the saved dark mode; [theme] -1 keeps the saved choice. */
        @JvmStatic
        fun reloadTheme(context: Context, theme: Int) {
            if (theme == -1) applyDarkMode(context) else AppCompatDelegate.setDefaultNightMode(theme)
        }

        /** [theme] -1 picks the app's theme, any other value is a style id. */
        @JvmStatic
        fun reloadMainTheme(context: Context, theme: Int) {
            styleMainId = if (theme == -1) R.style.AppTheme_NoActionBar else theme
        }

        @JvmStatic
        fun reloadSettingsTheme(context: Context, theme: Int) {
            styleSettingId = if (theme == -1) R.style.AppTheme_Settings else theme
        }

        @JvmStatic
        fun reloadSettingsNoActionBarTheme(context: Context, theme: Int) {
            styleSettingNoActionBarId = if (theme == -1) R.style.AppTheme_Settings_NoActionBar else theme
        }

        /** prefs_dark_mode holds 0 (follow the system) or an AppCompatDelegate night mode. */
        @JvmStatic
        fun applyDarkMode(context: Context) {
            val mode = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                .getInt(ConstantsApp.PREF_DARK_MODE, 0)
            AppCompatDelegate.setDefaultNightMode(
                if (mode == 0) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else mode
            )
        }

        @JvmStatic
        fun getTaskDescriptionColour(context: Context): Int =
            themeColour(context, R.attr.colourTaskDescription, R.color.primary)

        @JvmStatic
        fun getPrimaryColour(context: Context): Int =
            themeColour(context, R.attr.colorPrimary, R.color.primary)

        @JvmStatic
        fun getPrimaryColour(typedValue: TypedValue, context: Context): Int =
            if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId)
            else typedValue.data

        @JvmStatic
        fun getHeaderFontColour(context: Context): Int =
            themeColour(context, R.attr.colorHeaderFont, R.color.header_font)

        private fun themeColour(context: Context, attr: Int, fallback: Int): Int {
            val typedValue = TypedValue()
            return if (context.theme.resolveAttribute(attr, typedValue, true)) {
                getPrimaryColour(typedValue, context)
            } else {
                ContextCompat.getColor(context, fallback)
            }
        }
    }
}
