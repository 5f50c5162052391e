/*
 * Shows one task's completion history. It loads the task through TaskHistoryListViewModel, fills a
 * header with the task name, category circle and a summary, and hosts TaskHistoryListFragment in
 * fragment_container. Editing an entry opens either EditTaskHistoryFragment on the back stack or a
 * DatePickerHistoryFragment dialog, depending on a preference. The summary joins three cached
 * strings (messageCompleted, messageDue, messageActual). A null string is rebuilt on the next
 * setTaskSize call, and all three are kept across recreation through the saved instance state.
 * Back presses pop the fragment back stack until one entry is left, and then finish the activity.
 */
package com.zaltevik.cleanmyhouse.features.taskhistory

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.features.taskhistory.edit.EditTaskHistoryFragment
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import com.zaltevik.cleanmyhouse.ui.DatePickerHistoryFragment

import java.util.Calendar
import java.util.Locale

/**
 * Implements the adapter, date picker, list fragment and edit fragment callbacks, so user actions
 * in those components come back here to update data and the header.
 */
class TaskHistoryListActivity : AppCompatActivity(), TaskHistoryListAdapter.Callbacks,
    DatePickerHistoryFragment.Callbacks, TaskHistoryListFragment.Callbacks, EditTaskHistoryFragment.Callbacks {

    /**
     * Set to this at the start of onCreate; the many mContext!! uses depend on onCreate having
     * begun.
     */
    private var mContext: Context? = null
    /**
     * Replaced by the "task_id" extra. With no extras it stays -1, which is not null, so loadTask
     * still runs with -1.
     */
    private var mTaskId: Int? = -1
    private var fromMain = true
    /**
     * Id used for every history query: the task's historyTaskId, or mTaskId when that is null. It
     * stays null until the task has loaded, so onResume skips loading until then.
     */
    private var mHistoryTaskId: Int? = null
    /**
     * -1 means no average has arrived yet, and getAverageCompletedDays then leaves messageActual
     * null.
     */
    private var averageDaysCompletion: Int = -1
    /**
     * The three summary pieces; null marks a piece that setTaskSize must rebuild.
     */
    private var messageCompleted: String? = null
    private var messageDue: String? = null
    private var messageActual: String? = null
    private var task: Task? = null
    private var taskHistoryCompletedCount: Int = 0
    private lateinit var viewModel: TaskHistoryListViewModel
    private var holder: ViewHolder? = null
    private var fm: FragmentManager? = null
    private var taskHistoryListFragment: TaskHistoryListFragment? = null
    /**
     * Tag for the next replaceFragment call, also used as the log tag; saved and restored with
     * instance state.
     */
    private var tag: String? = null
    /**
     * Read from "prefs_timings" (default true); chooses the edit fragment over the date picker in
     * editTaskHistory.
     */
    private var showTimerNotes = false

    /**
     * Opens the date picker for an existing entry. The date is cut by fixed positions, so
     * completedDateSaving must start in a yyyy-MM-dd layout.
     */
    private fun datePicker(history: TaskHistory?) {
        val completionUnformattedDate = history!!.completedDateSaving!!
        val year = Integer.parseInt(completionUnformattedDate.substring(0, 4))
        // Minus one gives a zero-based month index, so a stored month "04" becomes 3.
        val month = Integer.parseInt(completionUnformattedDate.substring(5, 7)) - 1
        val day = Integer.parseInt(completionUnformattedDate.substring(8, 10))

        val historyId = history.id
        // Overwrites the activity's task ids with those of the chosen entry; deletes and updates
        // use these fields afterwards.
        mTaskId = history.taskId
        mHistoryTaskId = history.historyTaskId
        val savedTimeSeconds = history.timeSeconds
        val savedNote = history.note

        val newFragment = DatePickerHistoryFragment.newInstance(
            year, month, day, historyId,
            mTaskId!!, mHistoryTaskId!!, savedTimeSeconds, savedNote,
            true
        )

        newFragment.show(supportFragmentManager, "datePicker")
    }

    /**
     * Builds the average-interval line. The leading newline separates it from the previous summary
     * line. An average of 1 uses the daily text; any other value replaces "xx", so 3 gives the
     * multiple text with "3".
     */
    private fun getAverageCompletedDays() {
        if (averageDaysCompletion != -1) {
            messageActual = "\n"
            if (averageDaysCompletion == 1) {
                messageActual = messageActual + getString(R.string.task_complete_daily)
            } else {
                messageActual = messageActual + getString(R.string.task_complete_multiple)
                messageActual = messageActual!!.replace("xx", averageDaysCompletion.toString())
            }
        }
    }

    /**
     * Builds the expected-schedule line. If the task has no repeat text, or its repeat text (with
     * the repeat word removed) equals the no-repeat text, messageDue stays null and the line is
     * left out.
     */
    private fun getAverageDays() {
        if (task != null && task?.repeatText != null) {
            val repeatText = task!!.repeatText!!.replace(getString(R.string.repeat), "").trim { it <= ' ' }
            if (repeatText != mContext!!.getString(R.string.no_repeat_text)) {
                messageDue = "\n"
                val repeatNumber: Int? = task!!.repeatNumber
                // Counts comma-separated entries in timesOfDay and daysOfWeek and multiplies them;
                // 2 times of day on 3 weekdays gives 6. An empty or null list counts as 1.
                var numberOfDays = 1
                if (task!!.timesOfDay != null && task!!.timesOfDay!!.isNotEmpty()) {
                    val times = task!!.timesOfDay!!.split(",")
                    numberOfDays = times.size
                }
                var numberOfWeeks = 1
                if (task!!.daysOfWeek != null && task!!.daysOfWeek!!.isNotEmpty()) {
                    val times = task!!.daysOfWeek!!.split(",")
                    numberOfWeeks = times.size
                }
                val daysOfWeekTimesOfDayCount = numberOfDays * numberOfWeeks

                // A repeat number of 1 with several slots per period uses the "times per period"
                // texts with the slot count. With one slot it uses the plain daily, weekly,
                // monthly or yearly text.
                if (repeatNumber != null && repeatNumber == 1) {
                    if (daysOfWeekTimesOfDayCount > 1) {
                        if (task!!.repeatFrequency != null) {
                            // Frequency codes D, W, M and Y choose the text; any other code adds
                            // nothing after the newline.
                            when (task!!.repeatFrequency!!) {
                                "D" -> messageDue += getString(R.string.task_completed_times_daily)
                                "W" -> messageDue += getString(R.string.task_completed_times_weekly)
                                "M" -> messageDue += getString(R.string.task_completed_times_monthly)
                                "Y" -> messageDue += getString(R.string.task_completed_times_yearly)
                            }
                        }
                        messageDue = messageDue!!.replace("xx", daysOfWeekTimesOfDayCount.toString())
                    } else {
                        if (task!!.repeatFrequency != null) {
                            when (task!!.repeatFrequency!!) {
                                "D" -> messageDue += getString(R.string.task_completed_daily)
                                "W" -> messageDue += getString(R.string.task_completed_weekly)
                                "M" -> messageDue += getString(R.string.task_completed_monthly)
                                "Y" -> messageDue += getString(R.string.task_completed_yearly)
                            }
                        }
                    }
                } else {
                    // Repeat numbers other than 1 use "every xx units" texts, with xx replaced by
                    // the repeat number.
                    if (task!!.repeatFrequency != null) {
                        when (task!!.repeatFrequency!!) {
                            "D" -> messageDue += getString(R.string.task_completed_days)
                            "W" -> messageDue += getString(R.string.task_completed_weeks)
                            "M" -> messageDue += getString(R.string.task_completed_months)
                            "Y" -> messageDue += getString(R.string.task_completed_years)
                        }
                    }
                    messageDue = messageDue!!.replace("xx", repeatNumber.toString())
                }
            }

        }
    }

    /**
     * A count of exactly 1 uses the "once" text. Every other count, including 0, fills "xx" in the
     * multiple text.
     */
    private fun getCompletedTimes(historyCompletedCount: Int) {
        if (historyCompletedCount == 1) {
            messageCompleted = getString(R.string.task_completed_once)
        } else {
            messageCompleted = getString(R.string.task_completed_multiple)
            messageCompleted = messageCompleted!!.replace("xx", historyCompletedCount.toString())
        }
    }

    /**
     * Shows a fragment in fragment_container and adds it to the back stack under the current tag,
     * so findFragmentByTag can find it later.
     */
    private fun replaceFragment(fragment: Fragment?, isBottomHeader: Boolean) {
        // Pops the top entry when something sits above the list, so the stack keeps the list plus
        // at most one fragment on top.
        if (fm!!.backStackEntryCount > 1) {
            fm!!.popBackStack()
        }
        val fragmentTransaction = fm!!.beginTransaction()

        // The first list uses slide-up/slide-down animations; the edit screen uses slow horizontal
        // slides.
        if (isBottomHeader) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.no_change, R.anim.no_change, R.anim.slide_out_down)
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right_super_slow, R.anim.slide_out_right_super_slow, R.anim.slide_in_left_super_slow, R.anim.slide_out_left_super_slow)
        }
        fragmentTransaction.replace(R.id.fragment_container, fragment!!, tag)
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commit()
    }

    /**
     * Clears only the count-dependent pieces. messageDue depends only on the task, so it stays
     * cached.
     */
    private fun resetTaskSize() {
        messageCompleted = null
        messageActual = null
        setTaskSize()
    }

    /**
     * Fills the header. The category circle's background must be a GradientDrawable, because the
     * cast would fail otherwise.
     */
    private fun setHeaderScreen() {
        holder!!.nameView.text = task!!.name
        val category = task!!.category
        if (category != null) {
            val drawable = holder!!.categoryView.background as GradientDrawable
            val colourHexCode = category.colourHexCode
            var colour: Int? = null
            if (colourHexCode != null) {
                // An unparseable colour is logged and leaves colour null, so the circle keeps its
                // layout colours.
                try {
                    colour = Color.parseColor(colourHexCode)
                } catch (e: NullPointerException) {
                    Log.e(tag, tag, e)
                } catch (e: IllegalArgumentException) {
                    Log.e(tag, tag, e)
                }
            }

            if (colour != null) {
                holder!!.categoryView.setTextColor(UtilStaticService.getCircleTextColor(colour))
            }
            if (colour != null) {
                drawable.setColor(colour)
            }

            val code = category.code
            if (code != null) {
                holder!!.categoryView.text = code
            }
        }
    }

    /**
     * Fills any missing piece, then shows completed + due + actual. The average line is tried only
     * after at least two completions.
     */
    private fun setTaskSize() {
        if (task != null) {
            if (messageCompleted == null) {
                getCompletedTimes(taskHistoryCompletedCount)
            }
            if (messageDue == null) {
                getAverageDays()
            }
            if (taskHistoryCompletedCount >= 2) {
                if (messageActual == null) {
                    getAverageCompletedDays()
                }
            }
            var complete: String? = null
            if (messageCompleted != null) {
                complete = messageCompleted
                if (messageDue != null) {
                    complete = complete!! + messageDue
                }
                if (messageActual != null) {
                    complete = complete!! + messageActual
                }
            }
            holder!!.completedView.text = complete
        }
    }

    /**
     * Applies the app's chosen style and the recents-screen name, icon and colour. It runs before
     * super.onCreate so the theme is in place when the layout is inflated.
     */
    private fun setTheme() {
        setTheme(MyApplication.getStyleSettingId())
        val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        setTaskDescription(
            ActivityManager.TaskDescription(
                getString(R.string.app_name), icon,
                MyApplication.getTaskDescriptionColour(mContext!!)
            )
        )
    }

    /**
     * After everything is deleted, resets the count to 0 and rebuilds the count-dependent summary.
     */
    override fun deleteAllTaskHistory() {
        viewModel.deleteAllTaskHistory(
            mContext!!,
            mTaskId!!,
            mHistoryTaskId!!
        ) {
            taskHistoryCompletedCount = 0
            resetTaskSize()
        }
    }

    /**
     * Decrements the count only on success but rebuilds the summary either way. It then pops the
     * edit screen if one is open and hides its save button.
     */
    override fun deleteTaskHistory(historyId: Int?, completionUnformattedDate: String?, listIndex: Int) {
        viewModel.deleteTaskHistory(
            mContext!!,
            historyId!!,
            listIndex,
            mHistoryTaskId!!,
            completionUnformattedDate
        ) { success ->
            if (success) {
                taskHistoryCompletedCount--
            }
            resetTaskSize()
            if (fm == null) {
                fm = supportFragmentManager
            }
            if (fm!!.backStackEntryCount > 1) {
                fm!!.popBackStack()
            }
            if (holder != null) {
                holder!!.fab!!.visibility = View.GONE
            }
        }
    }

    /**
     * With timings enabled, opens the edit fragment under FRAGMENT_EDIT and shows the save button;
     * otherwise only the date can be changed, through the picker.
     */
    override fun editTaskHistory(taskHistory: TaskHistory) {
        if (showTimerNotes) {
            tag = FRAGMENT_EDIT
            this.replaceFragment(EditTaskHistoryFragment.newInstance(taskHistory!!), false)
            showFloatingActionButton()
        } else {
            datePicker(taskHistory)
        }
    }

    /**
     * The exit animation matches how the activity was entered: slide down when "main" was true,
     * slide left otherwise.
     */
    override fun finish() {
        super.finish()

        if (fromMain) {
            overridePendingTransition(R.anim.no_change, R.anim.slide_out_down)
        } else {
            overridePendingTransition(R.anim.no_change, R.anim.slide_out_left)
        }

    }

    /**
     * The list fragment reports the average here. messageActual is rebuilt only if it is still
     * null.
     */
    override fun getAverageDaysCompletion(averageDaysCompletionIn: Int) {
        averageDaysCompletion = averageDaysCompletionIn
        setTaskSize()
    }

    /**
     * Window colours, edge-to-edge and the theme are set before super.onCreate and setContentView.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        setTheme()
        val toolbarColour = ContextCompat.getColor(this, R.color.settings_action_bar)
        val navigationBarColour = ContextCompat.getColor(this, R.color.navigation_bar_color)
        val nightModeFlags = resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        val isInDarkMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        enableEdgeToEdge(SystemBarStyle.dark(toolbarColour))

        window.statusBarColor = toolbarColour
        window.navigationBarColor = navigationBarColour
        val windowInsetsControllerCompat = WindowInsetsControllerCompat(window, window.decorView)
        // Dark status-bar icons in light mode, light icons in night mode.
        windowInsetsControllerCompat.isAppearanceLightStatusBars = !isInDarkMode
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_history)

        val actionBar = supportActionBar
        if (actionBar != null) {
            val paint = ContextCompat.getColor(this, R.color.settings_action_bar)
            actionBar.setBackgroundDrawable(ColorDrawable(paint))
        }

        val rootView = findViewById<View>(R.id.coord_view)
        // Edge-to-edge draws behind the system bars, so the root view is padded by their insets to
        // keep content clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
            insets
        }

        // Scoped to this activity's ViewModelStore, so the view model outlives configuration
        // changes.
        val viewModelProvider = ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        viewModel =
            viewModelProvider[TaskHistoryListViewModel::class]

        showTimerNotes = UtilPreferenceService.getBooleanDefaultPreferences(
            mContext!!,
            "prefs_timings", true
        )
        fm = supportFragmentManager

        try {
            val extras = intent.extras
            if (extras != null) {
                mTaskId = extras.getInt("task_id")
                fromMain = extras.getBoolean("main")
            }

            holder = ViewHolder()
            if (mTaskId != null) {
                viewModel.loadTask(mTaskId!!) { loadedTask ->
                    task = loadedTask

                    // Tasks without their own historyTaskId keep their history under their own id.
                    mHistoryTaskId = task!!.historyTaskId ?: mTaskId

                    // After recreation the fragment manager has already restored the list
                    // fragment, so it is reused instead of making a second one.
                    taskHistoryListFragment =
                        (fm!!.findFragmentByTag(FRAGMENT_LIST) as TaskHistoryListFragment?)
                            ?: TaskHistoryListFragment.newInstance(mTaskId!!, mHistoryTaskId!!)

                    if (task?.name != null) {
                        setHeaderScreen()
                    }
                    // Adds the list only on first creation, since a restored back stack already
                    // contains it.
                    if (savedInstanceState == null) {
                        tag = FRAGMENT_LIST
                        replaceFragment(taskHistoryListFragment, true)
                    }
                    // Loads the completion count and then rebuilds the count-dependent summary.
                    viewModel.loadResumeData(mHistoryTaskId!!) { count ->
                        taskHistoryCompletedCount = count
                        resetTaskSize()
                    }
                }
            }
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }

        // Back finishes the activity when only the list (or nothing) is on the stack. Otherwise it
        // pops the edit screen and hides the save button that belongs to it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                if (fm!!.backStackEntryCount <= 1) {
                    finish()
                } else {
                    fm!!.popBackStack()
                    if (holder != null && holder!!.fab != null) {
                        holder!!.fab!!.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow goes through the same back handling.
                this.onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Restoring the cached strings lets setTaskSize reuse them instead of rebuilding them.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        tag = savedInstanceState.getString("tag")
        averageDaysCompletion = savedInstanceState.getInt("averageDaysCompletion")
        messageCompleted = savedInstanceState.getString("messageCompleted")
        messageDue = savedInstanceState.getString("messageDue")
        messageActual = savedInstanceState.getString("messageActual")
    }

    public override fun onResume() {
        super.onResume()

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.elevation = 0f
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        if (holder == null) {
            holder = ViewHolder()
        }

        // Refreshes the count on every resume, for example after history changed elsewhere. Before
        // the task has loaded, this is skipped.
        if (mHistoryTaskId != null) {
            viewModel.loadResumeData(mHistoryTaskId!!) { count ->
                taskHistoryCompletedCount = count
                resetTaskSize()
            }
        }
    }

    /**
     * Forwards a save click to the edit fragment, if it is showing.
     */
    fun onSave(view: View) {
        if (fm == null) {
            fm = supportFragmentManager
        }
        val fragment =
            fm!!.findFragmentByTag(FRAGMENT_EDIT) as EditTaskHistoryFragment?
        if (fragment != null) {
            fragment.onSave()
        }
    }

    /**
     * Stores the tag and the cached summary pieces before the framework saves its own state.
     */
    public override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putString("tag", tag)
        savedInstanceState.putInt("averageDaysCompletion", averageDaysCompletion)
        savedInstanceState.putString("messageCompleted", messageCompleted)
        savedInstanceState.putString("messageDue", messageDue)
        savedInstanceState.putString("messageActual", messageActual)

        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Applies a locale tag stored in the "test_locale" preferences by wrapping the base context in
     * a configuration with that locale. With no stored tag, the base context is used as is.
     */
    public override fun attachBaseContext(base: Context) {
        val prefs = base.getSharedPreferences("test_locale", MODE_PRIVATE)
        val localeTag = prefs.getString("locale", null)

        if (localeTag != null) {
            val locale = Locale.forLanguageTag(localeTag)
            val config = Configuration(base.resources.configuration)
            config.setLocale(locale)
            val context = base.createConfigurationContext(config)
            super.attachBaseContext(context)
        } else {
            super.attachBaseContext(base)
        }
    }

    override fun showFloatingActionButton() {
        if (holder != null && holder!!.fab != null) {
            holder!!.fab!!.visibility = View.VISIBLE
        }
    }

    /**
     * Passes a date chosen in the picker on to the open edit fragment; if that fragment is not
     * showing, nothing happens.
     */
    override fun updateCompletionDate(strippedTime: String, mCompletionCurrentCalendar: Calendar) {
        if (fm == null) {
            fm = supportFragmentManager
        }
        val fragment =
            fm!!.findFragmentByTag(FRAGMENT_EDIT) as EditTaskHistoryFragment?
        if (fragment != null) {
            fragment.updateCompletionDate(strippedTime, mCompletionCurrentCalendar!!)
        }
    }

    /**
     * Saves the edited entry and then asks the list fragment to refresh. The list fragment is
     * assigned only after the task loads, so this relies on that having happened.
     */
    override fun updateTaskHistory(taskHistory: TaskHistory) {
        taskHistory!!.id = taskHistory.id

        viewModel.updateTaskHistory(mContext!!, taskHistory, mHistoryTaskId!!) {
            taskHistoryListFragment!!.updateTaskHistory()
        }
    }

    /**
     * Looks up the header views when constructed, so it must be created after setContentView. The
     * button is nullable in case the layout lacks it.
     */
    inner class ViewHolder {
        val nameView: TextView = findViewById(R.id.name_label)
        val completedView: TextView = findViewById(R.id.completed_value)
        val categoryView: TextView = findViewById(R.id.circle)
        val fab: FloatingActionButton? = findViewById(R.id.fab)
    }

    /**
     * Back-stack and lookup tags for the two fragments hosted in fragment_container.
     */
    companion object {
        const val FRAGMENT_LIST = "taskHistoryListFragment"
        const val FRAGMENT_EDIT = "editTaskHistoryFragment"
    }
}
