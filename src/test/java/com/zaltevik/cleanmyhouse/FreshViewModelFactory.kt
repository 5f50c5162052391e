package com.zaltevik.cleanmyhouse

import androidx.lifecycle.ViewModelProvider

/** Robolectric makes a new Application for every test; the view-model factory is a static that keeps the first one. */
fun freshViewModelFactory() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}
