/*
 * Gives each widget list binding a new `WidgetDataProvider` built on the application context.
 */
package com.zaltevik.cleanmyhouse.features.widget

import android.content.Intent
import android.widget.RemoteViewsService

class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetDataProvider(applicationContext)
    }
}
