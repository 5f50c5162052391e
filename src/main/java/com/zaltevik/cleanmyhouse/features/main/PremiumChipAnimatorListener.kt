/*
 * Completes the premium chip's collapse animation: hides its text, shows a circular background
 * with a lock icon, and lets the width wrap its content. It then records on the activity that the
 * animation has run.
 */
package com.zaltevik.cleanmyhouse.features.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltevik.cleanmyhouse.R

class PremiumChipAnimatorListener(
    private val textView: TextView,
    private val container: View,
    private val actionView: View,
    private val activity: MainActivity,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        textView.visibility = View.GONE
        container.setBackgroundResource(R.drawable.bg_premium_circle)
        // A layout without this icon skips only the image change.
        val icon = actionView.findViewById<ImageView?>(R.id.premium_chip_icon)
        icon?.setImageResource(R.drawable.ic_lock_24dp)
        // Assigning the params back applies the new width.
        container.layoutParams = container.layoutParams.also { it.width = ViewGroup.LayoutParams.WRAP_CONTENT }
        activity.premiumChipAnimated = true
    }
}
