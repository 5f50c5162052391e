package com.zaltevik.cleanmyhouse.features.settings

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Clears the background of each preference row when it is attached.
 */
internal class ChildAttachStateListener : RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Recycled rows are re-cleared on every attach, so anything drawn beneath them stays visible.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }
    override fun onChildViewDetachedFromWindow(view: View) {}
}
