/*
 * Value pairing a feature ID with an optional summary ID.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

internal data class CarouselItem(
    val featureResId: Int,
    val summaryResId: Int? = null
)
