/*
 * Wraps the activity's sync-mismatch dialog as a function that takes the account email.
 */
package com.zaltevik.cleanmyhouse.features.main

class SyncMismatchAction(private val activity: MainActivity) {

    operator fun invoke(accountEmail: String) {
        activity.showSyncMismatchDialog(accountEmail)
    }
}
