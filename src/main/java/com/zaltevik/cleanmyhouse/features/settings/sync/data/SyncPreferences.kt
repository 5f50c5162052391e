/*
 * Holds sync account state across two SharedPreferences stores. The auth token and email go to an
 * encrypted store, and the plain store is used as a fallback if encryption setup throws. Access
 * flags, tier, sync progress, device id, FCM token and timestamps always live in the plain app
 * preferences file. Construction picks the store, then moves any token or email still in the plain
 * file. Properties read and write straight through, and onAccountChanged and logout clear chosen
 * subsets of keys.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.util.UUID

class SyncPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "com.zaltevik.cleanmyhouse_preferences",
        Context.MODE_PRIVATE
    )

    /**
     * On failure this is the very same object as prefs, which is what the identity check in
     * migrateToSecureStorage relies on.
     */
    private val securePrefs: SharedPreferences = try {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        EncryptedSharedPreferences.create("secure_sync_prefs", masterKeyAlias, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    } catch (e: Exception) {
        Log.w("SyncPreferences", "EncryptedSharedPreferences unavailable, using plain storage", e)
        prefs
    }

    /**
     * Property initializers and init blocks run in declaration order, so prefs and securePrefs
     * already exist when the migration runs.
     */
    init {
        migrateToSecureStorage()
    }

    private fun migrateToSecureStorage() {
        // With the fallback both stores are one file, so copying and then removing would delete
        // the value just written.
        if (securePrefs === prefs) return
        // Each value is written to the secure store before it is removed from the plain file. On
        // later constructions nothing is left to move, so the migration does nothing.
        prefs.getString(KEY_AUTH_TOKEN, null)?.let { value ->
            securePrefs.edit { putString(KEY_AUTH_TOKEN, value) }
            prefs.edit { remove(KEY_AUTH_TOKEN) }
        }
        prefs.getString(KEY_EMAIL, null)?.let { value ->
            securePrefs.edit { putString(KEY_EMAIL, value) }
            prefs.edit { remove(KEY_EMAIL) }
        }
    }

    /**
     * Setting null makes putString behave like a removal of the key.
     */
    var token: String?
        get() = securePrefs.getString(KEY_AUTH_TOKEN, null)
        set(value) = securePrefs.edit { putString(KEY_AUTH_TOKEN, value) }

    /**
     * This falls back to the legacy username key in the plain file. That key is never written
     * here, and logout removes it.
     */
    var email: String?
        get() = securePrefs.getString(KEY_EMAIL, null) ?: prefs.getString(KEY_USERNAME, null)
        set(value) = securePrefs.edit { putString(KEY_EMAIL, value) }

    var hasAccess: Boolean
        get() = prefs.getBoolean(KEY_HAS_ACCESS, false)
        set(value) = prefs.edit { putBoolean(KEY_HAS_ACCESS, value) }

    var tier: String?
        get() = prefs.getString(KEY_TIER, null)
        set(value) = prefs.edit { putString(KEY_TIER, value) }

    var lastSyncAt: String?
        get() = prefs.getString(KEY_LAST_SYNC_AT, null)
        set(value) = prefs.edit { putString(KEY_LAST_SYNC_AT, value) }

    var mappingsInitialized: Boolean
        get() = prefs.getBoolean(KEY_MAPPINGS_INITIALIZED, false)
        set(value) = prefs.edit { putBoolean(KEY_MAPPINGS_INITIALIZED, value) }

    var serverHasData: Boolean
        get() = prefs.getBoolean(KEY_SERVER_HAS_DATA, false)
        set(value) = prefs.edit { putBoolean(KEY_SERVER_HAS_DATA, value) }

    /** FCM registration token; null until one is stored. */
    var fcmToken: String?
        get() = prefs.getString(KEY_FCM_TOKEN, null)
        set(value) = prefs.edit { putString(KEY_FCM_TOKEN, value) }

    /**
     * The id is created lazily on first call and then kept. Neither logout nor onAccountChanged
     * removes it, so it survives account switches.
     */
    fun getDeviceId(): String {
        var id = prefs.getString(KEY_DEVICE_ID, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit { putString(KEY_DEVICE_ID, id) }
        }
        return id
    }

    var syncMismatchMessage: String?
        get() = prefs.getString(KEY_SYNC_MISMATCH_MESSAGE, null)
        set(value) = prefs.edit { putString(KEY_SYNC_MISMATCH_MESSAGE, value) }

    /** Time of the last access check (hasAccess/tier) with the server. */
    var lastAccessCheckAt: Long
        get() = prefs.getLong(KEY_LAST_ACCESS_CHECK_AT, 0L)
        set(value) = prefs.edit { putLong(KEY_LAST_ACCESS_CHECK_AT, value) }

    /**
     * A stored but blank token, such as "  ", counts as logged out.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrBlank()

    /** Clears the stored sync progress after the sync account changes. */
    fun onAccountChanged() {
        // Only sync progress is reset. Credentials, access flags, the device id and the FCM token
        // stay.
        prefs.edit {
            remove(KEY_LAST_SYNC_AT)
            remove(KEY_MAPPINGS_INITIALIZED)
            remove(KEY_SERVER_HAS_DATA)
        }
    }

    fun logout() {
        // The token is removed from both stores, which covers the fallback case and any value the
        // migration left behind. Email stays in the secure store, so the email getter still
        // returns it after logout. lastSyncAt and mappingsInitialized are also kept.
        securePrefs.edit { remove(KEY_AUTH_TOKEN) }
        prefs.edit {
            remove(KEY_AUTH_TOKEN)
            remove(KEY_USERNAME)
            remove(KEY_HAS_ACCESS)
            remove(KEY_TIER)
            remove(KEY_SERVER_HAS_DATA)
        }
    }

    companion object {
        private const val KEY_AUTH_TOKEN = "sync_auth_token"
        private const val KEY_EMAIL = "sync_email"
        private const val KEY_USERNAME = "sync_username"
        private const val KEY_HAS_ACCESS = "sync_has_access"
        private const val KEY_TIER = "sync_tier"
        private const val KEY_LAST_SYNC_AT = "sync_last_sync_at"
        private const val KEY_MAPPINGS_INITIALIZED = "sync_mappings_initialized"
        private const val KEY_SERVER_HAS_DATA = "sync_server_has_data"
        private const val KEY_DEVICE_ID = "sync_device_id"
        private const val KEY_SYNC_MISMATCH_MESSAGE = "sync_mismatch_message"
        private const val KEY_FCM_TOKEN = "sync_fcm_token"
        private const val KEY_LAST_ACCESS_CHECK_AT = "sync_last_access_check_at"
    }
}
