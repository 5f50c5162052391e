package com.zaltevik.cleanmyhouse.features.settings

// Collects the sign-in state for SettingsFragment.

internal suspend fun SettingsFragment.observeSignedIn() {
    // Runs until the flow ends, so every emission re-applies the visibility rules.
    viewModel.isSignedIn.collect { isSignedIn ->
        updatePreferenceVisibility(isSignedIn)
        // Only refresh the backup summary while signed in.
        if (isSignedIn) {
            updateBackupSummary()
        }
    }
}
