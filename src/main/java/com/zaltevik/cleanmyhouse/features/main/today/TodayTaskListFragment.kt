/*
 * Shows one page of the task list (today, tomorrow, this week, this month, next month or a single
 * past day) in a RecyclerView fed by the uiState flow of TodayTaskListViewModel. onCreate reads
 * the arguments into the screen flags and tabPosition. onViewCreated builds the adapter and the
 * floating button, pushes filters into the view model and starts collecting state. onResume
 * re-reads preferences and refreshes the filters again. A tapped task opens a context menu whose
 * items depend on that task; when multi-select and premium are both on, a long press starts an
 * action mode that gathers tasks in tasksToUpdate. Completions go through the view model and add
 * to a stored counter that showAd uses to choose between an ad and the premium dialog, and the
 * nested DatePickerFragment reaches the parent's view model to complete a pending task on a picked
 * date.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ActionMode
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.databinding.FragmentItemList2Binding
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.MainActivityViewModel
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

import kotlinx.coroutines.launch

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * The hosting activity must implement Callbacks, because onAttach and onCreateView both cast the
 * context to it.
 */
class TodayTaskListFragment : Fragment() {

    /**
     * Assigned from the activity in onCreate and used for every preference read and write, toast
     * and dialog builder in this class.
     */
    internal lateinit var mContext: Context
    /**
     * Set in onAttach and again in onCreateView, and cleared in onDestroyView. It is therefore
     * null while no view exists, and the calls that use !! on it rely on being reached only while
     * a view is present.
     */
    internal var mCallback: Callbacks? = null

    /**
     * Date of the page on past-day screens, written as a side effect of getDayOfTheWeek and passed
     * as the end date for ScreenType.PREVIOUS in refreshFilters.
     */
    private var taskDate: String? = null

    /**
     * Only one of these screen flags is meant to be true at a time; setTabPosition and onCreate
     * set them. In setDateHeadingString they are checked in order, and anything that matches none
     * of them falls through to the past-day heading. previous is only ever set to true here.
     */
    private var today = false
    private var tomorrow = false
    private var thisWeek = false
    private var thisMonth = false
    private var nextMonth = false
    private var previous = false

    /**
     * Stays null for pages built through the screenCount overload of newInstance; refreshFilters
     * treats a null name as a past-day screen.
     */
    private var screenName: String? = null
    /**
     * count and screenCount come from the arguments and are only used to work out the day offset
     * in getDayOfTheWeek and the today check in onCreate.
     */
    private var count = 0
    private var screenCount = 0

    /**
     * Created lazily in initRecyclerView or populateFromUiState and dropped in onDestroyView, so
     * each new view gets a fresh adapter.
     */
    internal var recyclerAdapter: TodayTaskRecyclerAdapter? = null

    /**
     * Last seen value of prefs_master_list; onResume re-initialises the floating button only when
     * this value changes.
     */
    private var taskListOn = false

    /**
     * Position of the first visible row, recorded each time a context menu item is chosen.
     */
    internal var currentPosition = 0

    /**
     * Celebration banner settings, loaded in onResume. populateFromUiState shows the banner only
     * when the switch is on and text is present.
     */
    private var celebrationBannerOn: Boolean = false
    private var celebrationText: String? = null
    private var celebrationColour: String? = null

    // ViewModel
    internal val viewModel: TodayTaskListViewModel by viewModels()
    /**
     * Scoped to the activity, so it is shared with the activity and every other fragment that asks
     * for it.
     */
    internal val mainViewModel: MainActivityViewModel by activityViewModels()

    internal val utilDateService = UtilDateService()

    // Selection state
    internal var actionMode: ActionMode? = null
    /**
     * Holds the selected Task objects in step with adapter.selectedTaskIds. toggleTaskSelection
     * keeps the two together, and its size drives the action mode title.
     */
    internal val tasksToUpdate = ArrayList<Task>()

    // View binding
    private var _binding: FragmentItemList2Binding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView. Code that may run later, such as
     * the FAB runnable or the celebration branch, checks _binding instead.
     */
    internal val binding get() = _binding!!

    // Keep track of which fragment is currently visible
    internal var fragmentVisible = false

    // Show Date Headings
    private var dateHeadingString: String? = null
    /**
     * 0 to 4 select today, tomorrow, this week, this month and next month in refreshFilters and
     * setTabPosition; any other value is treated as a past-day page.
     */
    private var tabPosition = 0

    // Completed Tasks Variables
    private var showMarkCompleted = false
    private var showSkipTask = false

    // Context Menu Variables
    private var contextMenuTask: Task? = null
    /**
     * -1 means no task has been chosen yet; markTaskCompletedChooseDate refuses to open the picker
     * in that case.
     */
    private var contextMenuTaskId: Int? = -1
    private var showCompletedTasks = false
    private var showLastDate = false
    private var showTimerNotes = false
    private var showHistoryMenu = false
    private var userPaidPremiumFeatures = false
    private var oneTapCompleteEnabled = false
    private var isNotFinished = false

    internal var tabletLandscapeToolbar: Toolbar? = null

    /**
     * Runs on the main looper so the runnable can touch the FAB view directly.
     */
    private val fabHandler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds between restarts of the FAB's animated drawable.
     */
    private val fabAnimationDuration = 14500L
    /**
     * Starts the FAB drawable animation and reposts itself, giving an endless loop. The loop ends
     * when the binding is gone or when the callbacks are removed in stopFabAnimation or
     * onDestroyView.
     */
    private val fabAnimRunnable = object : Runnable {
        override fun run() {
            if (_binding == null) return
            binding.fab.let { fab ->
                (fab.drawable as? AnimatedVectorDrawable)?.start()
                fabHandler.postDelayed(this, fabAnimationDuration)
            }
        }
    }

    // Multi-select mode for the task list
    private var mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        // Locks the navigation drawers while a selection is active; returning true lets the mode
        // start.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mCallback?.lockDrawers()
            return true
        }

        // Returning false tells the framework the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

        // Ends the selection in both places: the fragment's task list and the adapter's id set are
        // cleared, and every row is redrawn so that no row still looks selected. The drawers are
        // then unlocked again.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            tasksToUpdate.clear()
            recyclerAdapter?.let {
                it.selectedTaskIds.clear()
                it.notifyDataSetChanged()
            }
            mCallback?.unLockDrawers()
        }
    }

    /**
     * Appends " - " and either the day name or its "ending" form from getEndingString. Nothing is
     * appended when the date service returns no day name.
     */
    private fun addDayToHeading(date: String, ending: Boolean) {
        utilDateService.getDayOfTheWeek(date)?.let {
            dateHeadingString += " - "
            dateHeadingString += if (ending) getEndingString(it) else it
        }
    }

    /**
     * Appends " - " and the month name of the given date, or nothing when no month name is
     * returned.
     */
    private fun addMonthToHeading(date: String) {
        utilDateService.getMonth(date)?.let {
            dateHeadingString += " - "
            dateHeadingString += it
        }
    }

    /**
     * The provider is tied to the view lifecycle at RESUMED, so it is added and removed with the
     * page. On phones the sort item is shown in the activity menu; on tablet landscape it is shown
     * on the separate toolbar, if that toolbar was found.
     */
    private fun addOptionsMenu(menuHost: MenuHost) {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                if (!mCallback!!.isTabletLandscape()) {
                    menu.findItem(R.id.action_sort_tasks)?.isVisible = true
                } else if (tabletLandscapeToolbar != null) {
                    tabletLandscapeToolbar!!.menu?.findItem(R.id.action_sort_tasks)?.isVisible = true
                }
            }

            override fun onPrepareMenu(menu: Menu) {}

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return try {
                    if (menuItem.itemId == R.id.action_sort_tasks) {
                        openSortingTasksFragment()
                        true
                    } else {
                        false
                    }
                } catch (e: IllegalStateException) {
                    Log.e(tag, tag, e)
                    true
                }
            }

            override fun onMenuClosed(menu: Menu) {}

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Opens the category chooser as a child dialog, so it is tied to this fragment's lifecycle.
     */
    internal fun colorDialog() {
        val dialog = CategoryFragment.newInstance(true)
        dialog.show(childFragmentManager, "category_fragment")
    }

    /**
     * Show either a Full Screen Ad or the Premium Dialog a goal of 50/50
     */
    private fun fireAdOrPremium() {
        // The trigger count is stored, so the alternation carries over between sessions. For
        // example, a stored 4 becomes 5, which is odd, so the fullscreen ad is shown; the next
        // call makes 6 and shows the premium dialog instead.
        val count = UtilPreferenceService.getIntegerPreferences(mContext, "ad_trigger_count", 0) + 1
        UtilPreferenceService.setIntegerPreference(mContext, "ad_trigger_count", count)
        if (count % 2 == 1) {
            mCallback!!.showFullscreenAd()
        } else {
            mCallback!!.showPremiumDialog()
        }
    }

    /**
     * Works out this page's date as today plus an offset built from the arguments. With count 10,
     * screenCount 3 and tabPosition 2, the offset is -(10 - 1 - 3 - 2) = -4, which is four days
     * before today. The date is also stored in taskDate. The result is the day name joined with
     * the long date, or null when no day name is found.
     */
    private fun getDayOfTheWeek(): String? {
        var mainTitle: String? = null
        val dayDifference = -(count - 1 - screenCount - tabPosition)
        val date = utilDateService.dateAdd(utilDateService.getCurrentDate(), dayDifference)
        taskDate = date
        val dayOfTheWeek = utilDateService.getDayOfTheWeek(date)
        if (dayOfTheWeek != null) {
            val dateToShow = utilDateService.formatLongDate(date)
            mainTitle = dayOfTheWeek + ", " + dateToShow
        }
        return mainTitle
    }

    /**
     * Past-day pages say nothing was completed on that date; every other page uses the "no tasks
     * today" text.
     */
    private fun getEmptyText(): String {
        return if (previous) getString(R.string.no_tasks_completed_date) else getString(R.string.no_tasks_today)
    }

    /**
     * Compares the day name in lowercase with each localised weekday string and returns the
     * matching "ending" string. It returns an empty string when no day matches.
     */
    private fun getEndingString(day: String): String {
        return if (day.lowercase(Locale.getDefault()) == getString(R.string.monday).lowercase(Locale.getDefault())) {
            getString(R.string.ending_monday)
        } else if (day.lowercase(Locale.getDefault()) == getString(R.string.tuesday).lowercase(Locale.getDefault())) {
            getString(R.string.ending_tuesday)
        } else if (day.lowercase(Locale.getDefault()) == getString(R.string.wednesday).lowercase(Locale.getDefault())) {
            getString(R.string.ending_wednesday)
        } else if (day.lowercase(Locale.getDefault()) == getString(R.string.thursday).lowercase(Locale.getDefault())) {
            getString(R.string.ending_thursday)
        } else if (day.lowercase(Locale.getDefault()) == getString(R.string.friday).lowercase(Locale.getDefault())) {
            getString(R.string.ending_friday)
        } else if (day.lowercase(Locale.getDefault()) == getString(R.string.saturday).lowercase(Locale.getDefault())) {
            getString(R.string.ending_saturday)
        } else if (day.lowercase(Locale.getDefault()) == getString(R.string.sunday).lowercase(Locale.getDefault())) {
            getString(R.string.ending_sunday)
        } else {
            ""
        }
    }

    /**
     * Draws one UI state. While there are no items and the filters have not been set up yet, only
     * the empty view is shown, so an empty list produced before the first query is not treated as
     * a real result.
     */
    internal fun populateFromUiState(state: TodayUiState) {
        try {
            // Nothing to show before the filters are initialised
            if (state.items.isEmpty() && !viewModel.filtersInitialised()) {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
                return
            }

            // Covers a state that arrives after onDestroyView dropped the adapter but before
            // onViewCreated built a new one.
            if (recyclerAdapter == null) {
                initRecyclerView()
            }

            // Update adapter preferences
            recyclerAdapter?.apply {
                // Display preferences are copied into the adapter before submitList, so the diffed
                // rows are bound with the current settings.
                showCompleted = showCompletedTasks
                showLastDate = this@TodayTaskListFragment.showLastDate
                showTimerNotes = this@TodayTaskListFragment.showTimerNotes
                oneTapCompleteEnabled = this@TodayTaskListFragment.oneTapCompleteEnabled
                // refreshSectionBackgrounds runs in the commit callback, that is, after the
                // adapter has applied the new list.
                submitList(state.items) { this.refreshSectionBackgrounds() }
            }

            // Show/hide empty view
            if (state.items.isEmpty()) {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
            }

            // Celebration banner
            if (celebrationBannerOn && celebrationText != null && state.showCelebrationBanner) {
                // Guards against the view having been destroyed while the state was being
                // delivered.
                if (_binding == null) return
                binding.tasksFinished.text = celebrationText
                celebrationColour?.let {
                    try {
                        // parseColor throws IllegalArgumentException for a malformed preference
                        // value. The local catch then leaves the banner's previous colour and text
                        // colour in place.
                        val color = Color.parseColor(it)
                        val drawable = binding.tasksFinished.background
                        if (drawable is GradientDrawable) {
                            drawable.setColor(color)
                        }
                        // The text colour is derived from the background colour by the static
                        // helper, so it changes together with the background.
                        binding.tasksFinished.setTextColor(UtilStaticService.getCircleTextColor(color))
                    } catch (e: Exception) {
                        // Keep colour
                    }
                }
                binding.tasksFinished.visibility = View.VISIBLE
            } else {
                // _binding is nulled in onDestroyView
                _binding?.tasksFinished?.visibility = View.GONE
            }

        } catch (e: IllegalArgumentException) {
            // Failures while binding the state are logged and swallowed, which leaves the screen
            // as it was drawn before.
            Log.e(tag, tag, e)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(tag, tag, e)
        }
    }

    /**
     * Maps this page to a ScreenType and hands the current preferences to the view model.
     * screenName is checked before tabPosition, so a page without a name is always PREVIOUS and
     * uses taskDate as its end date. All other screens except this week pass a null end date.
     */
    private fun refreshFilters() {
        val isFreeFeatures = !UtilPreferenceService.hasPremiumFeatures(mContext)
        val sortOverdue = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_overdue_all_screens", true)
        val sortDue = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_due_tasks_first", true)
        val sortNoDue = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_no_due_date_first", true)
        val screenType: ScreenType
        val endDate: String?

        when {
            screenName == null -> {
                screenType = ScreenType.PREVIOUS
                endDate = taskDate
            }
            tabPosition == 0 -> {
                screenType = ScreenType.TODAY
                endDate = null
            }
            tabPosition == 1 -> {
                screenType = ScreenType.TOMORROW
                endDate = null
            }
            tabPosition == 2 -> {
                // The stored first day is shifted by one and wrapped: a stored 2 gives 3, while a
                // stored 6 gives 7 and becomes 0.
                val definedDay = UtilPreferenceService.getIntegerPreferences(mContext, "prefs_first_day_of_week", 0) + 1
                val safeDay = if (definedDay <= 6) definedDay else 0
                val lastDayOfWeek = utilDateService.getLastDayOfWeek(safeDay)
                // This week uses a separate view model call that takes the computed last day of
                // the week, and it returns early so the shared call below is skipped.
                viewModel.refreshFiltersWithEndDate(
                    ScreenType.THIS_WEEK, lastDayOfWeek, showCompletedTasks, isFreeFeatures,
                    sortOverdue, showTimerNotes, sortDue, sortNoDue
                )
                return
            }
            tabPosition == 3 -> {
                screenType = ScreenType.THIS_MONTH
                endDate = null
            }
            tabPosition == 4 -> {
                screenType = ScreenType.NEXT_MONTH
                endDate = null
            }
            else -> {
                screenType = ScreenType.PREVIOUS
                endDate = taskDate
            }
        }

        viewModel.refreshFilters(
            screenType, endDate, showCompletedTasks, isFreeFeatures,
            sortOverdue, showTimerNotes, sortDue, sortNoDue
        )
    }

    /**
     * Builds a new adapter with the today and previous flags and attaches it with a fresh layout
     * manager and item animator. Listeners are set up again because they belong to the new
     * adapter.
     */
    private fun initRecyclerView() {
        recyclerAdapter = TodayTaskRecyclerAdapter(mContext, today, previous)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = TaskItemAnimator()
            adapter = recyclerAdapter
        }
        setupListeners()
    }

    private fun initialiseFloatingActionButton() {
        binding.fab.apply {
            // The click does nothing when the host is not a MainActivity.
            setOnClickListener { (requireActivity() as? MainActivity)?.showMenuBottomSheet() }
            visibility = View.VISIBLE
        }
        // Starts the repeating drawable animation each time the button is initialised.
        startFabAnimation()
    }

    private fun openSortingTasksFragment() {
        SortTasksSheet.newInstance().show(childFragmentManager, "SortTasksSheet")
    }

    /**
     * Removes only the first task in tasksToUpdate whose id matches, then stops.
     */
    private fun removeTaskFromUpdate(i: Int) {
        for (j in tasksToUpdate.indices) {
            if (tasksToUpdate[j].id == i) {
                tasksToUpdate.removeAt(j)
                return
            }
        }
    }

    /**
     * Set and show the date - Today, Tomorrow etc
     */
    internal fun setDate() {
        // Does nothing while no host callback is attached. On tablet landscape the toolbar is
        // looked up once and cached. If it cannot be found, the heading falls back to the
        // in-layout date text, as on phones.
        if (mCallback != null) {
            setDateHeadingString()
            if (mCallback!!.isTabletLandscape()) {
                if (tabletLandscapeToolbar == null) {
                    tabletLandscapeToolbar = activity?.findViewById(R.id.toolbar_tablet_landscape)
                }
                if (tabletLandscapeToolbar == null) {
                    binding.taskDate.visibility = View.VISIBLE
                    binding.taskDate.text = dateHeadingString
                    return
                }
                // A null heading leaves the toolbar's existing title unchanged; only the title
                // colour is set in that case.
                tabletLandscapeToolbar!!.setTitleTextColor(ContextCompat.getColor(mContext, R.color.primary))
                if (dateHeadingString != null) {
                    tabletLandscapeToolbar!!.title = dateHeadingString
                }
            } else {
                binding.taskDate.visibility = View.VISIBLE
                binding.taskDate.text = dateHeadingString
            }
        }
    }

    /**
     * Builds the heading as a screen label followed by a day or month suffix. This week ends with
     * the "ending" form of the last day of the week, and the month screens end with a month name.
     * Past-day pages use the full day and date from getDayOfTheWeek, which also refreshes
     * taskDate.
     */
    private fun setDateHeadingString() {
        if (mCallback != null) {
            when {
                today -> {
                    dateHeadingString = getString(R.string.today)
                    addDayToHeading(utilDateService.getCurrentDate(), false)
                }
                tomorrow -> {
                    dateHeadingString = getString(R.string.title_screen_tomorrow)
                    val tomorrowDate = utilDateService.dateAdd(utilDateService.getCurrentDate(), 1)
                    addDayToHeading(tomorrowDate, false)
                }
                thisWeek -> {
                    dateHeadingString = getString(R.string.title_screen_this_week)
                    val firstDay = UtilPreferenceService.getIntegerPreferences(mContext, "prefs_first_day_of_week", 0) + 1
                    val safeFirstDayOfWeek = if (firstDay <= 6) firstDay else 0
                    addDayToHeading(utilDateService.getLastDayOfWeek(safeFirstDayOfWeek), true)
                }
                thisMonth -> {
                    dateHeadingString = getString(R.string.title_screen_this_month)
                    addMonthToHeading(utilDateService.getLastDayOfMonth())
                }
                nextMonth -> {
                    dateHeadingString = getString(R.string.title_screen_next_month)
                    addMonthToHeading(utilDateService.getFirstDayOfNextMonth())
                }
                else -> {
                    dateHeadingString = getDayOfTheWeek()
                }
            }
            // When the view model reports active filters, " - " and the filtered label are added
            // to whatever heading was built.
            if (mContext != null && viewModel.isFiltered()) {
                dateHeadingString += " - "
                dateHeadingString += getString(R.string.filtered)
            }
        }
    }

    /**
     * Known screen names set tabPosition and exactly one flag. Any other name clears the flags,
     * sets previous, and leaves tabPosition as it came from the arguments.
     */
    private fun setTabPosition(screen: String) {
        when (screen) {
            "TODAY" -> {
                tabPosition = 0
                today = true
                tomorrow = false
                thisWeek = false
                thisMonth = false
                nextMonth = false
            }
            "TOMORROW" -> {
                tabPosition = 1
                today = false
                tomorrow = true
                thisWeek = false
                thisMonth = false
                nextMonth = false
            }
            "THIS_WEEK" -> {
                tabPosition = 2
                today = false
                tomorrow = false
                thisWeek = true
                thisMonth = false
                nextMonth = false
            }
            "THIS_MONTH" -> {
                tabPosition = 3
                today = false
                tomorrow = false
                thisWeek = false
                thisMonth = true
                nextMonth = false
            }
            "NEXT_MONTH" -> {
                tabPosition = 4
                today = false
                tomorrow = false
                thisWeek = false
                thisMonth = false
                nextMonth = true
            }
            else -> {
                today = false
                tomorrow = false
                thisWeek = false
                thisMonth = false
                nextMonth = false
                previous = true
            }
        }
    }

    /**
     * Both listeners belong to the current adapter and must be set again whenever the adapter is
     * replaced.
     */
    private fun setupListeners() {
        recyclerAdapter?.onCircleClickListener = TodayCircleClickListener(this)

        recyclerAdapter?.onTaskInteractionListener = object : TodayTaskRecyclerAdapter.OnTaskInteractionListener {
            // A long press does one of three things: it toggles selection while an action mode is
            // open, starts a new action mode when both multi-select and premium features are on,
            // and otherwise opens the context menu. In every case it reports the event as
            // consumed.
            override fun onTaskLongClick(view: View, task: Task): Boolean {
                return if (actionMode != null) {
                    toggleTaskSelection(task)
                    true
                } else if (UtilPreferenceService.hasMultiSelectFeatures(mContext) &&
                    UtilPreferenceService.hasPremiumFeatures(mContext)) {
                    // The action mode must be stored before the first toggle, because
                    // toggleTaskSelection updates its title or finishes it.
                    actionMode = requireActivity().startActionMode(TodayTaskActionModeCallback(this@TodayTaskListFragment))
                    toggleTaskSelection(task)
                    true
                } else {
                    // contextMenuTask must be set before the menu is shown, because
                    // onCreateContextMenu builds its items from it and returns early when it is
                    // null.
                    contextMenuTask = task
                    contextMenuTaskId = task.id
                    onContextMenuClick()
                    view.showContextMenu()
                    true
                }
            }

            // A normal tap opens the same context menu, anchored on the RecyclerView that onResume
            // registered for context menus.
            override fun onTaskClick(task: Task) {
                if (actionMode != null) {
                    toggleTaskSelection(task)
                } else {
                    contextMenuTask = task
                    contextMenuTaskId = task.id
                    onContextMenuClick()
                    binding.recyclerView.showContextMenu()
                }
            }
        }
    }

    /**
     * Only non-premium users are counted. The counter grows by the number of completed tasks, and
     * showAdAgain decides what happens next. With result 1, a stored count of 3 plus 1 gives 4,
     * which is above 3, so the counter resets and fireAdOrPremium runs. With result 2, the counter
     * resets and fires whatever its value. Any other result only prints the count.
     */
    internal fun showAd(total: Int) {
        if (!userPaidPremiumFeatures) {
            val currentCount = UtilPreferenceService.getIntegerPreferences(mContext, "completed_tasks_count", 0) + total
            UtilPreferenceService.setIntegerPreference(mContext, "completed_tasks_count", currentCount)
            when (utilDateService.showAdAgain(mContext)) {
                1 -> {
                    println("Show Ad is true, completed Count is: $currentCount")
                    if (currentCount > 3) {
                        UtilPreferenceService.setIntegerPreference(mContext, "completed_tasks_count", 0)
                        fireAdOrPremium()
                    }
                }
                2 -> {
                    println("Show Ad is true, more than 24 hours, completed Count is: $currentCount")
                    UtilPreferenceService.setIntegerPreference(mContext, "completed_tasks_count", 0)
                    fireAdOrPremium()
                }
                else -> {
                    println("Show Ad is false, less than 20 minutes, completed Count is: $currentCount")
                }
            }
        }
    }

    /**
     * Reads the current date string by fixed positions: characters 0 to 3 are the year, 5 to 6 the
     * month and 8 to 9 the day. One is taken off the month because DatePickerDialog counts months
     * from zero. The picker is shown in the child fragment manager so that its parentFragment is
     * this page.
     */
    internal fun showDatePicker(multiMode: Boolean) {
        val now = utilDateService.getCurrentDate()
        val year = now.substring(0, 4).toInt()
        val month = now.substring(5, 7).toInt() - 1
        val day = now.substring(8, 10).toInt()

        val df = DatePickerFragment()
        val args = Bundle().apply {
            putBoolean("multi-mode", multiMode)
            putString("completion-type", "C")
            putInt("year", year)
            putInt("month", month)
            putInt("day", day)
        }
        df.arguments = args
        df.show(childFragmentManager, "datePicker")
    }

    /**
     * Removing pending callbacks first prevents a second self-posting loop from running alongside
     * the first.
     */
    private fun startFabAnimation() {
        fabHandler.removeCallbacks(fabAnimRunnable)
        fabAnimRunnable.run()
    }

    /**
     * Does nothing if the fragment is detached. The timer dialog cannot be dismissed by the user
     * and is shown in the activity's fragment manager, and contextMenuTaskId must be non-null at
     * this point.
     */
    private fun startTaskTimer() {
        val actv = activity ?: return
        TimerFragment.newInstance(contextMenuTaskId!!).apply {
            isCancelable = false
            show(actv.supportFragmentManager, "TimerFragment")
        }
    }

    /**
     * Safe to call after the view is gone; it only stops the drawable if a binding still exists.
     */
    private fun stopFabAnimation() {
        fabHandler.removeCallbacks(fabAnimRunnable)
        (_binding?.fab?.drawable as? AnimatedVectorDrawable)?.stop()
    }

    /**
     * Adds the task to the selection or removes it, in both the adapter and tasksToUpdate, and
     * redraws only that task's row. The action mode title becomes the count followed by the
     * "selected" string, for example three tasks give 3 and that label. When the last task is
     * deselected, the action mode is finished.
     */
    private fun toggleTaskSelection(task: Task) {
        recyclerAdapter?.let { adapter ->
            if (adapter.selectedTaskIds.contains(task.id)) {
                adapter.selectedTaskIds.remove(task.id)
                removeTaskFromUpdate(task.id)
            } else {
                adapter.selectedTaskIds.add(task.id)
                tasksToUpdate.add(task)
            }
            // The row is looked up by task id among the TaskItem entries; if no row matches,
            // nothing is redrawn.
            adapter.currentList.indexOfFirst { it is TodayListItem.TaskItem && it.task.id == task.id }
                .takeIf { it != -1 }
                ?.let { adapter.notifyItemChanged(it) }

            val count = tasksToUpdate.size
            if (count > 0) {
                val selectedString = "$count ${getString(R.string.selected)}"
                actionMode?.title = selectedString
            } else {
                actionMode?.finish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast fails immediately, with a clearer message, when the host does not implement
            // Callbacks.
            mCallback = context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    /**
     * Records the first visible row, then acts only while resumed and with a task chosen;
     * otherwise it returns false. IllegalStateException and NullPointerException are logged, and
     * the item is then reported as not handled.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        try {
            val manager = binding.recyclerView.layoutManager
            currentPosition = (manager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0

            if (isResumed && contextMenuTask != null) {
                contextMenuTaskId = contextMenuTask!!.id
                when (item.itemId) {
                    R.id.action_show_history_today -> {
                        mCallback!!.showHistory(mContext, contextMenuTaskId)
                        return true
                    }
                    R.id.action_edit_task_today -> {
                        mCallback!!.editTask(mContext, contextMenuTaskId)
                        return true
                    }
                    R.id.action_skip_task_today -> {
                        viewModel.skipTask(mContext, contextMenuTask!!) {}
                        return true
                    }
                    R.id.action_complete_today -> {
                        markTaskCompletedToday(contextMenuTask!!, false)
                        return true
                    }
                    R.id.action_complete_yesterday -> {
                        markTaskCompletedYesterday(contextMenuTask)
                        return true
                    }
                    R.id.action_complete_choose_date -> {
                        // Kept in the view model rather than in the fragment so that
                        // DatePickerFragment can read it from the parent's view model store when a
                        // date is set.
                        viewModel.pendingDatePickerTask = contextMenuTask
                        markTaskCompletedChooseDate()
                        return true
                    }
                    R.id.action_start_task_timer -> {
                        startTaskTimer()
                        return true
                    }
                    R.id.action_delete_task -> {
                        val task = contextMenuTask!!
                        // Tasks that have a recorded last date get the general delete warning.
                        // Tasks never done instead get a confirmation that shows the task name as
                        // the title.
                        if (task.lastDateSaving != null &&
                            task.lastDateSaving != "Never") {
                            val builder = MaterialAlertDialogBuilder(mContext, R.style.AccentAlertDialog)
                                .setMessage(getString(R.string.dialog_delete))
                                .setCancelable(true)
                                .setPositiveButton(R.string.action_delete,
                                    DialogInterface.OnClickListener { _, _ -> viewModel.deleteTask(mContext, task) {} })
                                .setNegativeButton(android.R.string.cancel,
                                    DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })
                            builder.create().show()
                        } else {
                            val builder = MaterialAlertDialogBuilder(mContext, R.style.AccentAlertDialog)
                                .setTitle(task.name)
                                .setMessage(getString(R.string.action_confirm_delete))
                                .setCancelable(true)
                            builder.setPositiveButton(R.string.action_delete,
                                DialogInterface.OnClickListener { _, _ -> viewModel.deleteTask(mContext, task) {} })
                                .setNegativeButton(android.R.string.cancel,
                                    DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })
                            builder.create().show()
                        }
                        return true
                    }
                }
                return super.onContextItemSelected(item)
            }
        } catch (e: IllegalStateException) {
            Log.e(tag, tag, e)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
        return false
    }

    /**
     * Reads the arguments into screen state. A "screen" key goes through setTabPosition and
     * returns. Without that key, a tabPosition equal to count - 2 makes this the today page; for
     * example, count 10 with tabPosition 8 is today, with screenCount 1 and tabPosition reset to
     * 0. Any other position becomes a past-day page, and getDayOfTheWeek then sets taskDate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity!!
        // Remembered so that onResume can tell when the master list setting has changed.
        taskListOn = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_master_list", true)

        arguments?.let {
            if (it.containsKey("tabPosition")) {
                tabPosition = it.getInt("tabPosition")
            }
            if (it.containsKey("count")) {
                count = it.getInt("count")
            }
            if (it.containsKey("screen")) {
                screenName = it.getString("screen")
                if (screenName != null) {
                    setTabPosition(screenName!!)
                    return
                }
            } else {
                if (tabPosition == count - 2) {
                    screenName = "TODAY"
                    today = true
                    screenCount = 1
                    tabPosition = 0
                } else {
                    if (it.containsKey("screenCount")) {
                        screenCount = it.getInt("screenCount")
                    }
                    previous = true
                    getDayOfTheWeek()
                }
            }
        }
    }

    /**
     * Returns without a menu when no task was chosen. Otherwise it recomputes the visibility flags
     * for that task, sets a header showing the task's name, and shows or hides each item to match
     * those flags.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val categoryName = contextMenuTask?.name ?: return
        onContextMenuClick()

        activity?.menuInflater?.inflate(R.menu.context_menu_today, menu)

        val headerView = TextView(requireContext()).apply {
            text = categoryName
            setTextColor(ContextCompat.getColor(context, R.color.accent))
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textSize = 16f
            setPadding(48, 48, 48, 24)
        }
        menu.setHeaderView(headerView)

        menu.findItem(R.id.action_show_history_today).isVisible = showHistoryMenu
        menu.findItem(R.id.action_complete_today).isVisible = showMarkCompleted
        menu.findItem(R.id.action_complete_yesterday).isVisible = showMarkCompleted
        menu.findItem(R.id.action_complete_choose_date).isVisible = showMarkCompleted
        menu.findItem(R.id.action_skip_task_today).isVisible = showSkipTask
        menu.findItem(R.id.action_start_task_timer).isVisible = showTimerNotes
        // Delete is offered only for tasks that are finished, because isNotFinished is set from
        // the chosen task in onContextMenuClick.
        menu.findItem(R.id.action_delete_task).isVisible = !isNotFinished
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restores the host callback cleared in onDestroyView when the view is recreated.
        mCallback = requireContext() as Callbacks
        // The binding stays valid until onDestroyView nulls it.
        _binding = FragmentItemList2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The animation loop is stopped before the view goes away, because the runnable touches
        // the FAB through the binding.
        fabHandler.removeCallbacks(fabAnimRunnable)
        super.onDestroyView()
        // Dropping the adapter makes the next onViewCreated or populateFromUiState build a new one
        // for the new RecyclerView.
        recyclerAdapter = null
        _binding = null
        mCallback = null
    }

    override fun onPause() {
        super.onPause()
        // Stops the FAB loop, ends any selection and unregisters the context menu; onResume
        // registers it again.
        stopFabAnimation()
        actionMode?.finish()
        unregisterForContextMenu(binding.recyclerView)
    }

    /**
     * Order matters here. The past-day date is recomputed before the heading is set, and
     * preferences are read before refreshFilters and the cached-state redraw use them.
     */
    override fun onResume() {
        super.onResume()
        viewModel.clearCategoryCache()

        if (previous) getDayOfTheWeek()
        if (fragmentVisible) setDate()

        userPaidPremiumFeatures = UtilPreferenceService.hasPremiumFeatures(mContext)
        showTimerNotes = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_timings", true)
        showLastDate = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_show_last_date", true)
        showCompletedTasks = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_show_completed", true)

        val taskList = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_master_list", true)
        if (taskListOn != taskList) {
            taskListOn = taskList
            initialiseFloatingActionButton()
        }

        celebrationBannerOn = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_celebration", true)
        if (celebrationBannerOn) {
            celebrationText = UtilPreferenceService.getStringDefaultPreferences(mContext, "prefs_celebration_banner", mContext.getString(R.string.title_banner_text_default))
            celebrationColour = UtilPreferenceService.getStringDefaultPreferences(mContext, "prefs_celebration_colour", "#FF6B9B37")
        }

        // One-tap completion needs both the preference and premium features, and the value is
        // pushed into any existing adapter straight away.
        oneTapCompleteEnabled = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_one_tap_complete", false) && userPaidPremiumFeatures
        recyclerAdapter?.oneTapCompleteEnabled = oneTapCompleteEnabled

        mCallback!!.setTitle(mContext.getString(R.string.app_name))
        registerForContextMenu(binding.recyclerView)
        refreshFilters()

        // Draws the last known state at once, so the list does not wait for the collector after a
        // resume. An empty cached state is left for the collector to handle.
        val cachedState = viewModel.uiState.value
        if (cachedState.items.isNotEmpty()) {
            populateFromUiState(cachedState)
        }

        if (isResumed) {
            mCallback!!.hideSearchView()
        }

        startFabAnimation()
    }

    /**
     * The adapter and button are built before the filters are set, and collecting starts last, so
     * the first state finds an adapter ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initialiseFloatingActionButton()
        binding.emptyView.text = getEmptyText()
        addOptionsMenu(requireActivity())
        showCompletedTasks = UtilPreferenceService.getBooleanDefaultPreferences(mContext, "prefs_show_completed", true)
        refreshFilters()
        observeTasks()
    }

    /**
     * Used as the visibility signal for this page. Becoming visible sets the heading, if added,
     * and the drawer header. Becoming hidden ends any open selection.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            fragmentVisible = true
            if (isAdded) setDate()
            mCallback?.setNavDrawer(NAV_HEADER_TODAY)
        } else {
            fragmentVisible = false
            actionMode?.finish()
        }
    }

    /**
     * Opens the picker only when a real task is chosen, storing it first for DatePickerFragment to
     * pick up.
     */
    private fun markTaskCompletedChooseDate() {
        if (contextMenuTaskId != null && contextMenuTaskId != -1 && contextMenuTask != null) {
            viewModel.pendingDatePickerTask = contextMenuTask
            showDatePicker(false)
        }
    }

    /**
     * The task must not be null. The view model reports through the callback whether anything was
     * completed, and false shows the "already completed today" toast. showAd is posted to the
     * view's queue and is skipped when there is no view.
     */
    internal fun markTaskCompletedToday(task: Task?, multiMode: Boolean = false) {
        val todayDate = utilDateService.getCurrentDate()
        viewModel.markTaskCompleted(mContext, task!!, todayDate, false, multiMode) { completed ->
            if (!completed) {
                Toast.makeText(mContext, R.string.task_already_completed_today, Toast.LENGTH_SHORT).show()
            }
        }
        view?.post { showAd(1) }
    }

    /**
     * Builds yesterday's date from Calendar fields: the month is zero-based, as Calendar returns
     * it, and the day is reduced by one. The result of the completion is not checked, and the ad
     * counter still grows by one.
     */
    private fun markTaskCompletedYesterday(task: Task?) {
        task?.let {
            val cal = Calendar.getInstance()
            val yyyy = cal[Calendar.YEAR]
            val mm = cal[Calendar.MONTH]
            val dd = cal[Calendar.DATE]
            val yesterdayDate = utilDateService.formatDateForSaving(yyyy, mm, dd - 1)
            viewModel.markTaskCompleted(mContext, task, yesterdayDate, false) { }
            view?.post { showAd(1) }
        }
    }

    /**
     * Collection is tied to the view lifecycle. It starts on each STARTED, is cancelled on
     * STOPPED, and ends with the view.
     */
    private fun observeTasks() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state -> populateFromUiState(state) }
            }
        }
    }

    /**
     * Recomputes the context menu flags from contextMenuTask. Skip and complete start off hidden
     * and are shown only for unfinished tasks, and skip also needs repeatNumber to be null or
     * non-zero. History needs a recorded last date other than "Never". When no task is set, the
     * history and delete flags keep their earlier values.
     */
    private fun onContextMenuClick() {
        showSkipTask = false
        showMarkCompleted = false

        contextMenuTask?.let { task ->
            showHistoryMenu = task.lastDateSaving != null && task.lastDateSaving != "Never"
            isNotFinished = !task.isFinished()

            if (!task.isFinished()) {
                showSkipTask = task.repeatNumber == null || task.repeatNumber != 0
                showMarkCompleted = true
            }
        }
    }

    companion object {
        const val NAV_HEADER_TODAY = "today"

        /**
         * Creates a named screen page. All three values go into the arguments, and the !!
         * operators throw if tabPosition or count is null.
         */
        fun newInstance(tabPosition: Int?, count: Int?, screen: String?): TodayTaskListFragment {
            return TodayTaskListFragment().apply {
                arguments = Bundle().apply {
                    putInt("tabPosition", tabPosition!!)
                    putInt("count", count!!)
                    putString("screen", screen)
                }
            }
        }

        /**
         * Creates a past-day or today page, which onCreate tells apart by comparing tabPosition
         * with count - 2. The !! operators throw on null arguments.
         */
        fun newInstance(tabPosition: Int?, count: Int?, screenCount: Int?): TodayTaskListFragment {
            return TodayTaskListFragment().apply {
                arguments = Bundle().apply {
                    putInt("tabPosition", tabPosition!!)
                    putInt("count", count!!)
                    putInt("screenCount", screenCount!!)
                }
            }
        }
    }

    /**
     * Operations the host activity provides to this page, such as navigation, dialogs, ads and
     * toolbar control.
     */
    interface Callbacks {
        fun isTabletLandscape(): Boolean
        fun editTask(context: Context?, taskId: Int?)
        fun hideSearchView()
        fun unLockDrawers()
        fun lockDrawers()
        fun updateBackgroundColour(mCallback: Boolean)
        fun setTitle(s: CharSequence)
        fun showMasterList()
        fun shareTasks(tasksToShow: java.util.ArrayList<Task>)
        fun resetCategoryId(
            getTasks: ArrayList<Task>,
            actionMode: ActionMode
        )

        fun addTaskPage()
        fun setNavDrawer(navHeaderToday: String)
        fun showFullscreenAd()
        fun showPremiumDialog()
        fun updateTaskList()
        fun showHistory(context: Context?, task: Int?)
    }

    /**
     * Date chooser used to complete either one pending task or several pending tasks on a picked
     * day. The initial year, month and day come from the arguments that showDatePicker sets.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

        private var multiMode = false
        private var completionType: String? = null
        private var pickerYear = 0
        private var pickerMonth = 0
        private var pickerDay = 0
        private val utilDateService: UtilDateService = UtilDateService()

        /**
         * Arguments are read again each time the dialog is created. Without arguments the picker
         * starts from the field defaults of zero.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            arguments?.let {
                multiMode = it.getBoolean("multi-mode")
                completionType = it.getString("completion-type")
                pickerYear = it.getInt("year")
                pickerMonth = it.getInt("month")
                pickerDay = it.getInt("day")
            }

            val today = DatePickerDialog(requireActivity(), R.style.MyDatePickerDialogTheme,
                this, pickerYear, pickerMonth, pickerDay)
            return today
        }

        /**
         * Acts only while the picker is shown and still has a parent fragment and an activity. It
         * reaches the same TodayTaskListViewModel the page uses through the parent's view model
         * store. Dates for which daysFromToday is zero or more are completed; other dates get the
         * future-date message instead.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            if (view.isShown) {
                parentFragment?.let { parent ->
                    activity?.let { act ->
                        val cal = Calendar.getInstance()
                        cal.set(year, month, day)
                        val dateSelected = utilDateService.formatDateForSaving(year, month, day)
                        if (utilDateService.daysFromToday(dateSelected) >= 0) {
                            val factory = ViewModelProvider(
                                parent.viewModelStore,
                                parent.defaultViewModelProviderFactory,
                                parent.defaultViewModelCreationExtras
                            )
                            val vm = factory[TodayTaskListViewModel::class.java]
                            // Multi mode completes every pending task through the activity's
                            // MainActivityViewModel and adds the task count at once. Single mode
                            // completes one task and adds one inside the completion callback.
                            if (multiMode) {
                                vm.pendingDatePickerTasks?.let { tasks ->
                                    val taskCount = tasks.size
                                    val mainVm = ViewModelProvider(
                                        act.viewModelStore,
                                        act.defaultViewModelProviderFactory,
                                        act.defaultViewModelCreationExtras
                                    )[MainActivityViewModel::class.java]
                                    mainVm.markTasksCompleted(act, ArrayList(tasks), dateSelected)
                                    // The pending entries are cleared after they are used, so a
                                    // second date selection cannot complete them again.
                                    vm.pendingDatePickerTasks = null
                                    updateCompletedCount(taskCount, act)
                                }
                            } else {
                                vm.pendingDatePickerTask?.let { task ->
                                    vm.markTaskCompleted(act, task, dateSelected, true) {
                                        updateCompletedCount(1, act)
                                    }
                                    vm.pendingDatePickerTask = null
                                }
                            }
                        } else {
                            MaterialAlertDialogBuilder(act, R.style.AccentAlertDialog)
                                .setMessage(R.string.dialog_future_date)
                                .setCancelable(true)
                                .setPositiveButton(R.string.cancel,
                                    DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })
                                .create().show()
                        }
                    }
                }
            }
        }

        /**
         * Adds to the same completed_tasks_count key that showAd reads, but does not itself
         * trigger an ad. A null context changes nothing.
         */
        private fun updateCompletedCount(i: Int, context: Context? = null) {
            context ?: return
            val currentCount = UtilPreferenceService.getIntegerPreferences(context, "completed_tasks_count", 0)
            val newCount = currentCount + i
            UtilPreferenceService.setIntegerPreference(context, "completed_tasks_count", newCount)
        }
    }
}
