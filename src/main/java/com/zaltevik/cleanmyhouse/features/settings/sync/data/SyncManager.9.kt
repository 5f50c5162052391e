package com.zaltevik.cleanmyhouse.features.settings.sync.data

import android.util.Log
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.features.settings.sync.api.CmhApiService

class SyncManager(
    private val db: AppDatabase,
    private val api: CmhApiService,
    private val syncPrefs: SyncPreferences,
) {

    // -------------------------------------------------------------------------
    // Checksum verification (count-only)
    // -------------------------------------------------------------------------

    // Compares row counts against the server.
    suspend fun verifyCounts(): ChecksumCalculator.VerificationResult? = try {
        if (!syncPrefs.isLoggedIn()) null
        else {
            val resp = api.syncChecksum()
            if (!resp.isSuccessful) {
                Log.w(TAG, "verifyCounts: server returned ${resp.code()}")
                null
            } else {
                // An empty body exits with null before any database comparison runs.
                val body = resp.body() ?: return null
                ChecksumCalculator.verify(db, body)
            }
        }
    } catch (e: Exception) {
        Log.w(TAG, "verifyCounts failed: ${e.message}")
        null
    }

    companion object {
        private const val TAG = "SyncManager"
    }
}
