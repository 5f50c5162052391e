/*
 * Collects userEmail and shows each non-null email as the sign-out preference's summary; a null
 * email leaves the summary unchanged.
 */
package com.zaltevik.cleanmyhouse.features.settings

import androidx.preference.Preference

internal suspend fun SettingsFragment.observeUserEmail() {
    viewModel.userEmail.collect { email ->
        val p = findPreference<Preference>("prefs_action_backup_sign_out")
        if (email != null && p != null) {
            p.summary = email
        }
    }
}
