/*
 * Marks a feature row's inclusion in the free and premium tiers.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

internal data class FeatureRow(
    val nameResId: Int,
    val summaryResId: Int? = null,
    val freeIncluded: Boolean,
    val premiumIncluded: Boolean
)
