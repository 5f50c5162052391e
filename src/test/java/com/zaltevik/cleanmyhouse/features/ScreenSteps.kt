/*
 * Drives the main screen for step-style tests by walking the live view tree. texts gathers every
 * TextView string under a view, rows finds the direct children of any shown RecyclerView or
 * ListView, and settle pumps the main looper between steps. chooseFromTaskMenu ties these
 * together: it waits for a row holding the task's name, clicks it the way its list expects, then
 * picks the entry with the given title from the dialog that opens.
 */
package com.zaltevik.cleanmyhouse.features

import android.app.AlertDialog
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a user does on the main screen: pick a bottom tab, tap a task's row, choose from its menu. */
object ScreenSteps {
    /** Runs the main looper until [done] holds; view models work on Dispatchers.IO. */
    fun settle(tries: Int = 100, done: () -> Boolean = { false }) {
        // Each try idles the main looper, checks done, then sleeps 20 ms so work on background
        // threads can post its results. With the default done of false every try runs, so
        // settle(5) is a fixed wait of about 100 ms plus the idling.
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Descent stops at the first list found, because its direct children are the rows. A list that
     * is not shown yields nothing, so only the tab on screen counts.
     */
    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView, is ListView -> if (view.isShown) (0 until view.childCount).map { view.getChildAt(it) } else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun showTab(activity: MainActivity, tab: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        settle(5)
    }

    fun chooseFromTaskMenu(activity: MainActivity, task: String, action: String) {
        // A lambda rather than a value, because the row is looked up again after each settle while
        // rows are rebuilt as data arrives.
        val row = { rows(activity.findViewById(android.R.id.content)).firstOrNull { texts(it).contains(task) } }
        settle { row() != null }
        val list = row()!!.parent
        // ListView rows are clicked through performItemClick so the list's item click listener
        // fires. Other rows take the click on the row view itself.
        if (list is ListView) list.performItemClick(row(), list.getPositionForView(row()), 0) else row()!!.performClick()
        settle(5)
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first throws if no menu entry's title equals action, which fails the step.
        val item = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).title == action }
        menu.performItemClick(menu.adapter.getView(item, null, menu), item, menu.adapter.getItemId(item))
        settle(5)
    }
}
