package com.zaltevik.cleanmyhouse.features.settings.sync.data

/**
 * Result of a sync operation.
 */
sealed class SyncResult {
    /**
     * Verification defaults to null, so consumers must handle a success that has none.
     */
    data class Success(
        val counts: SyncCounts,
        val verification: ChecksumCalculator.VerificationResult? = null
    ) : SyncResult()

    data class Error(val message: String) : SyncResult()

    /** Result of a successful account registration. */
    data class RegistrationSuccess(val message: String) : SyncResult()
}
