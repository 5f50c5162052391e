/*
 * Stores and reads app settings through Android SharedPreferences in two ways. The "Default"
 * helpers use the app-wide default preferences of the application context. The other helpers open
 * a private preferences file named after the key and store the value under that same key inside
 * it. The named accessors at the top wrap these helpers with fixed keys and fallbacks, so a value
 * is found again only when it is read the same way it was written. Each generic reader returns the
 * caller's default when the key is absent or when a NullPointerException is caught and logged, and
 * each writer commits with apply.
 */
package com.zaltevik.cleanmyhouse.service.util

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.zaltevik.cleanmyhouse.R

class UtilPreferenceService {
    companion object {
        private val tag = "UtilPreferenceService"

        @JvmStatic
        fun setMultiSelectFeatures(context: Context, isAllowed: Boolean) {
            // Written to the default preferences, where hasMultiSelectFeatures reads the same key,
            // giving false until this has run.
            setBooleanDefaultPreferences(context, "prefs_multi_select", isAllowed)
        }

        @JvmStatic
        fun hasMultiSelectFeatures(context: Context): Boolean {
            return getBooleanDefaultPreferences(context, "prefs_multi_select", false)
        }

        @JvmStatic
        fun setMasterListPreferenceTrue(context: Context) {
            // Always stores true, in the private file named "prefs_master_list" rather than in the
            // default preferences.
            setBooleanPreferences(context, "prefs_master_list", true)
        }

        @JvmStatic
        fun updateLastCategoryId(context: Context, id: Int) {
            setIntegerPreference(context, "last_category_id", id)
        }

        @JvmStatic
        fun getLastCategoryId(context: Context): Int {
            // Returns -1 until updateLastCategoryId has stored a value; both use the private file
            // "last_category_id".
            return getIntegerPreferences(context, "last_category_id", -1)
        }

        @JvmStatic
        fun updateLastMasterCategoryId(context: Context, id: Int) {
            setIntegerPreference(context, "last_master_category_id", id)
        }

        @JvmStatic
        fun getLastMasterCategoryId(context: Context): Int {
            return getIntegerPreferences(context, "last_master_category_id", -1)
        }

        @JvmStatic
        fun updatePremiumFeaturesPreference(context: Context, value: Boolean) {
            // Written and read in the same private file, so hasPremiumFeatures sees this value;
            // there a null context yields false.
            setBooleanPreferences(context, "cmh_all_premium_features", value)
        }

        // Day index 0 is Monday, 6 is Sunday
        @JvmStatic
        fun getFirstDayOfWeekName(context: Context, day: Int): String {
            // An index outside 0..6, such as 7 or -1, also falls back to the Monday string.
            return when (day) {
                0 -> context.getString(R.string.monday)
                1 -> context.getString(R.string.tuesday)
                2 -> context.getString(R.string.wednesday)
                3 -> context.getString(R.string.thursday)
                4 -> context.getString(R.string.friday)
                5 -> context.getString(R.string.saturday)
                6 -> context.getString(R.string.sunday)
                else -> context.getString(R.string.monday)
            }
        }

        @JvmStatic
        fun hasPremiumFeatures(context: Context?): Boolean {
            return getBooleanPreferences(context, "cmh_all_premium_features", false)
        }

        @JvmStatic
        fun getDarkModeName(context: Context, mode: Int): String {
            // Mode 0 and any value other than MODE_NIGHT_NO or MODE_NIGHT_YES resolve to the
            // follow-system label.
            return when (mode) {
                0 -> context.getString(R.string.dark_mode_follow_system)
                AppCompatDelegate.MODE_NIGHT_NO -> context.getString(R.string.dark_mode_light)
                AppCompatDelegate.MODE_NIGHT_YES -> context.getString(R.string.dark_mode_dark)
                else -> context.getString(R.string.dark_mode_follow_system)
            }
        }

        @JvmStatic
        fun getRepeatTypePreference(context: Context, recurrence: String?): String {
            // Reads from the default preferences. A null recurrence, or a code other than "D",
            // "W", "M" or "Y", returns "C" without reading storage. For example, "W" with nothing
            // stored yields "S".
            val appContext = context.applicationContext
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext)
            recurrence?.let {
                return when (it) {
                    "D" -> {
                        // When the key is absent, day repeats fall back to "C" while week, month
                        // and year repeats fall back to "S".
                        return sharedPref.getString("prefs_tasks_repeat_day", "C")!!
                    }
                    "W" -> {
                        return sharedPref.getString("prefs_tasks_repeat_week", "S")!!
                    }
                    "M" -> {
                        return sharedPref.getString("prefs_tasks_repeat_month", "S")!!
                    }
                    "Y" -> {
                        return sharedPref.getString("prefs_tasks_repeat_year", "S")!!
                    }
                    else -> {
                        return "C"
                    }
                }
            }
            return "C"
        }

        @JvmStatic
        fun getBooleanDefaultPreferences(context: Context, key: String?, isAllowed: Boolean): Boolean {
            // Any NullPointerException here is logged under the class tag and the caller's default
            // is returned. The other five readers follow the same pattern.
            try {
                val application = context.applicationContext
                val prefs = PreferenceManager.getDefaultSharedPreferences(application)
                return prefs.getBoolean(key, isAllowed)
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return isAllowed
        }

        @JvmStatic
        fun getStringDefaultPreferences(context: Context, key: String?, value: String?): String? {
            try {
                val application = context.applicationContext
                val prefs = PreferenceManager.getDefaultSharedPreferences(application)
                return prefs.getString(key, value)
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return value
        }

        @JvmStatic
        fun getBooleanPreferences(context: Context?, key: String?, isAllowed: Boolean): Boolean {
            try {
                // A null context short-circuits through the elvis operator to isAllowed without
                // touching storage.
                return context?.getSharedPreferences(key, Context.MODE_PRIVATE)?.getBoolean(key, isAllowed) ?: isAllowed
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return isAllowed
        }

        @JvmStatic
        fun getStringPreferences(context: Context, key: String?, value: String?): String? {
            try {
                // Opens the file named after the key, so a string saved with
                // setStringDefaultPreferences is not found here, and the reverse also holds.
                return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, value)
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return value
        }

        @JvmStatic
        fun getIntegerPreferences(context: Context, key: String?, value: Int): Int {
            try {
                return context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(key, value)
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return value
        }

        @JvmStatic
        fun getIntegerDefaultPreferences(context: Context, key: String?, value: Int): Int {
            try {
                val application = context.applicationContext
                val prefs = PreferenceManager.getDefaultSharedPreferences(application)
                return prefs.getInt(key, value)
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return value
        }

        @JvmStatic
        fun setBooleanDefaultPreferences(context: Context, key: String?, isAllowed: Boolean) {
            val application = context.applicationContext
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this sees the new value.
            val editor = prefs!!.edit()
            editor.putBoolean(key, isAllowed)
            editor.apply()
        }

        @JvmStatic
        fun setStringDefaultPreferences(context: Context, key: String?, value: String?) {
            val application = context.applicationContext
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)
            val editor = prefs!!.edit()
            editor.putString(key, value)
            editor.apply()
        }

        @JvmStatic
        fun setIntegerDefaultPreferences(context: Context, key: String?, value: Int) {
            val application = context.applicationContext
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)
            val editor = prefs!!.edit()
            editor.putInt(key, value)
            editor.apply()
        }

        @JvmStatic
        fun setBooleanPreferences(context: Context, key: String?, isAllowed: Boolean) {
            // The key doubles as the file name, so each value written by these private setters
            // lives in its own preferences file.
            val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            val editor = prefs!!.edit()
            editor.putBoolean(key, isAllowed)
            editor.apply()
        }

        @JvmStatic
        fun setStringPreferences(context: Context, key: String?, value: String?) {
            val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            val editor = prefs!!.edit()
            editor.putString(key, value)
            editor.apply()
        }

        @JvmStatic
        fun setIntegerPreference(context: Context, key: String?, value: Int) {
            val prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            val editor = prefs!!.edit()
            editor.putInt(key, value)
            editor.apply()
        }
    }
}
