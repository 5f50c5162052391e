/*
 * Connects the list widget's buttons and rows to activities and to a refresh broadcast. `onUpdate`
 * binds each widget's list to `WidgetService`, whose factory builds the rows, and attaches intents
 * to the app icon, the refresh and new-task buttons, and the row template. `onEnabled` applies the
 * same button and template intents to every instance at once. Tapping refresh sends
 * `ACTION_REFRESH_WIDGET` back to this provider, and `onReceive` then tells `AppWidgetManager`
 * that the list data changed, which makes each factory reload. Row taps merge the template with
 * per-row fill-in intents that carry the task id under `DATA_ROW_POSITION`.
 */
package com.zaltevik.cleanmyhouse.features.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.TaskStackBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.task.NewTaskActivity

class WidgetProvider : AppWidgetProvider() {
    private val tag = "CMH-WidgetProvider"

    private fun getLaunchAppIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The intent is immutable, so a tap on the icon always opens `MainActivity` in a new task.
        return PendingIntent.getActivity(context, 77, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Builds a back stack with `addParentStack`'s declared parents, then a cleared, single-top
     * `MainActivity`, then `NewTaskActivity`, so pressing Back from the new-task screen lands on
     * the main screen.
     */
    private fun getNewTaskIntent(context: Context): PendingIntent? {
        val intent = Intent(context, NewTaskActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val taskStackBuilder = TaskStackBuilder.create(context)
        taskStackBuilder.addParentStack(NewTaskActivity::class.java)
        val mainIntent = Intent(context, MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        taskStackBuilder.addNextIntent(mainIntent)
        taskStackBuilder.addNextIntent(intent)
        return taskStackBuilder.getPendingIntent(55, PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getRefreshIntent(context: Context): PendingIntent {
        val intent = Intent(context, WidgetProvider::class.java)
        intent.action = ACTION_REFRESH_WIDGET
        return PendingIntent.getBroadcast(context, 44, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    private fun getRowClickIntent(context: Context): PendingIntent {
        val clickIntent = Intent(context, WidgetContextMenuActivity::class.java)
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The template has to be mutable so the collection host can merge each row's fill-in
        // extras into it.
        return PendingIntent.getActivity(context, 66, clickIntent, PendingIntent.FLAG_MUTABLE + PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun onEnabled(context: Context) {
        try {
            val widgetManager = AppWidgetManager.getInstance(context)
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_list)
            remoteViews.setOnClickPendingIntent(R.id.widget_app_icon, getLaunchAppIntent(context))
            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, getRefreshIntent(context))
            remoteViews.setOnClickPendingIntent(R.id.widget_new_task, getNewTaskIntent(context))
            remoteViews.setPendingIntentTemplate(R.id.widget_list_view, getRowClickIntent(context))
            // This is a `ComponentName` rather than ids, so the update reaches every instance of
            // this provider.
            val appWidgetIds = ComponentName(context.packageName, WidgetProvider::class.java.name)
            widgetManager.updateAppWidget(appWidgetIds, remoteViews)
            super.onEnabled(context)
        } catch (e1: IllegalStateException) {
            Log.e(tag, tag, e1)
        } catch (e1: NullPointerException) {
            Log.e(tag, tag, e1)
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the refresh action is handled here. Every broadcast, including this one, still goes
        // to `super`, which dispatches `onUpdate` and `onEnabled`.
        if (intent.action != null && intent.action == ACTION_REFRESH_WIDGET) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, WidgetProvider::class.java)
            val appWidgetIds = widgetManager.getAppWidgetIds(componentName)
            // Each bound factory's `onDataSetChanged` runs for the list view.
            widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list_view)
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        try {
            for (appWidgetId in appWidgetIds) {
                val intent = Intent(context, WidgetService::class.java)
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // `Intent.filterEquals` ignores extras, so giving each widget its own data URI
                // keeps their service intents distinct and their factories separate.
                intent.data = Uri.parse("widget://$appWidgetId")
                val rv = RemoteViews(context.packageName, R.layout.widget_list)
                rv.setRemoteAdapter(R.id.widget_list_view, intent)
                // `android.R.id.empty` is shown whenever the adapter reports zero rows.
                rv.setEmptyView(R.id.widget_list_view, android.R.id.empty)
                rv.setOnClickPendingIntent(R.id.widget_app_icon, getLaunchAppIntent(context))
                rv.setOnClickPendingIntent(R.id.widget_refresh, getRefreshIntent(context))
                rv.setOnClickPendingIntent(R.id.widget_new_task, getNewTaskIntent(context))
                rv.setPendingIntentTemplate(R.id.widget_list_view, getRowClickIntent(context))
                appWidgetManager.updateAppWidget(appWidgetId, rv)
            }
            super.onUpdate(context, appWidgetManager, appWidgetIds)
        } catch (e: IllegalStateException) {
            Log.e(tag, tag, e)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }

    }

    companion object {
        const val ACTION_REFRESH_WIDGET = "com.zaltevik.cleanmyhouse.REFRESH_WIDGET"
        /**
         * The extra key under which each row's fill-in intent carries the task id.
         */
        const val DATA_ROW_POSITION = "com.zaltevik.cleanmyhouse.ROW_POSITION"
    }
}
