/*
 * Shows a small menu for one task that marks it completed today, yesterday or on a chosen date.
 * onCreate reads the task id from the intent and asks WidgetContextMenuViewModel to load the task.
 * The list is built only once the task arrives. Each choice calls markCompleted with the task id
 * and its history id. finishActivity then broadcasts a refresh to WidgetProvider and closes with a
 * slide-out animation.
 */
package com.zaltevik.cleanmyhouse.features.widget

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider

import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.ui.DatePickerFragment

import java.util.Calendar

class WidgetContextMenuActivity : AppCompatActivity(), DatePickerFragment.Callbacks {
    private var tag: String = ""
    private lateinit var viewModel: WidgetContextMenuViewModel

    private var mContext: Context? = null

    private var task: Task? = null

    private var taskId: Int? = null

    /**
     * The loaded task's own historyTaskId, or taskId when it has none; it is passed to
     * markCompleted and the date picker.
     */
    private var historyTaskId: Int? = null

    /**
     * Filled by datePicker; month is zero-based, as in Calendar.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    private val utilDateService = UtilDateService()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge styling is set up before super.onCreate and setContentView.
        val statusBarColor = ContextCompat.getColor(this, R.color.status_bar_color)
        val navigationBarColor = ContextCompat.getColor(this, R.color.navigation_bar_color)
        val isDarkMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        enableEdgeToEdge(
            statusBarStyle = if (isDarkMode) {
                SystemBarStyle.dark(statusBarColor)
            } else {
                SystemBarStyle.light(statusBarColor, statusBarColor)
            }
        )
        window.navigationBarColor = navigationBarColor
        // Light-style navigation icons are used only in light mode, so they contrast with the bar.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = !isDarkMode
        super.onCreate(savedInstanceState)
        tag = "CMH-WidgetContextMenuActivity"
        setContentView(R.layout.fragment_mark_completed_overdue)

        mContext = this@WidgetContextMenuActivity

        viewModel = ViewModelProvider(this)[WidgetContextMenuViewModel::class]

        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing extra lands in the 0
            // case below.
            taskId = bundle.getInt("com.zaltevik.cleanmyhouse.ROW_POSITION")
        }

        // With 0, no task is loaded and setupUI never runs, so the menu stays empty.
        if (taskId != null && taskId == 0) {
            // Row position 0 has no task to load
        } else {
            // A null result closes the menu at once, which also sends the widget refresh.
            viewModel.loadTask(taskId!!) { task ->
                if (task == null) {
                    finishActivity()
                    return@loadTask
                }
                this.task = task
                historyTaskId = if (this.task!!.historyTaskId != null) {
                    this.task!!.historyTaskId
                } else {
                    taskId!!
                }
                setupUI()
            }
        }
    }

    private fun datePicker() {
        val date = utilDateService.getCurrentDate()
        // Reads the date by fixed positions: characters 0–3 for the year, 5–6 for the month, 8–9
        // for the day. Month text "03" becomes 2.
        year = date.substring(0, 4).toInt()
        month = date.substring(5, 7).toInt() - 1
        day = date.substring(8, 10).toInt()
        displayDatePicker()
    }

    private fun displayDatePicker() {
        val historyTaskId = this.historyTaskId ?: taskId!!
        val datePicker =
            DatePickerFragment.newInstance(year, month, day, historyTaskId, taskId!!)
        datePicker.show(supportFragmentManager, "datePicker")
    }

    private fun setupUI() {
        val name = findViewById<TextView>(R.id.widget_task_name)

        name.text = task!!.name

        val listView = findViewById<ListView>(android.R.id.list)
        val res = this.resources
        if (res != null) {
            // The order of this array decides the actions in the listener below: position 0 is
            // today, 1 is yesterday, 2 opens the picker.
            val items = res.getStringArray(R.array.widget_menu_list)
            listView.adapter =
                ArrayAdapter(mContext!!, R.layout.row_widget_context_menu, items)
        }
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> markCompletedToday()
                1 -> markCompletedYesterday()
                2 -> datePicker()
                else -> markCompletedToday()
            }
        }
    }

    private fun markCompletedToday() {
        val currentDate = utilDateService.getCurrentDate()

        viewModel.markCompleted(
            mContext!!,
            taskId!!,
            historyTaskId ?: taskId!!,
            currentDate,
        ) { task ->
            this.task = task
            finishActivity()
        }
    }

    private fun markCompletedYesterday() {
        val calendar = Calendar.getInstance()
        val y = calendar.get(Calendar.YEAR)
        val m = calendar.get(Calendar.MONTH)
        // On the first of the month this gives day 0, so the result depends on how
        // formatDateForSaving treats it.
        val d = calendar.get(Calendar.DAY_OF_MONTH) - 1
        val date = utilDateService.formatDateForSaving(y, m, d)

        viewModel.markCompleted(
            mContext!!,
            taskId!!,
            historyTaskId ?: taskId!!,
            date,
        ) { task ->
            this.task = task
            finishActivity()
        }
    }

    override fun finishActivity() {
        // The refresh is broadcast before finish so the widget shows the new completion;
        // overridePendingTransition after finish sets the exit animation.
        sendBroadcast(refreshWidgetIntent)
        finish()
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_down)
    }

    private val refreshWidgetIntent: Intent
        get() {
            // An explicit intent to WidgetProvider with the refresh action, built anew on each
            // read.
            val intent = Intent(mContext, WidgetProvider::class.java)
            intent.action = "com.zaltevik.cleanmyhouse.REFRESH_WIDGET"

            return intent
        }

    /**
     * The date picker callbacks need no action on this screen.
     */
    override fun updateRepeatText() {}

    override fun updateStartDate(date: String, budgetDate: Calendar) {}

}
