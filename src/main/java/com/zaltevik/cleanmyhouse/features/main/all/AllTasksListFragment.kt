/*
 * Shows the whole task list in a RecyclerView fed by the view model's task flow, with search,
 * filtering and a per-task context menu to complete, skip, edit, time or show the history of a
 * task. Data flows from observeTasks, which collects viewModel.tasks while the view is started,
 * into populateFromTasks, which submits each list to the adapter and restores the scroll position.
 * A tap stores the task in contextMenuTask and opens the context menu, whose visible items come
 * from onContextMenuClick; onContextItemSelected then acts on that task. A long-press can instead
 * start an ActionMode whose selection is held both in the adapter's selectedTaskIds and in
 * tasksToUpdate, which toggleTaskSelection keeps in step. The host activity must implement
 * Callbacks, and the nested DatePickerFragment finds its pending task through this fragment's view
 * model.
 */
package com.zaltevik.cleanmyhouse.features.main.all

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ActionMode
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.SearchView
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
import com.zaltevik.cleanmyhouse.databinding.FragmentItemListAllBinding
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.main.MainActivityViewModel
import com.zaltevik.cleanmyhouse.features.main.today.TaskItemAnimator
import com.zaltevik.cleanmyhouse.features.main.today.TimerFragment
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Acts as the query listener for whichever SearchView is built, either in the options menu or on
 * the tablet landscape toolbar, so both feed the same filter state.
 */
class AllTasksListFragment : Fragment(), SearchView.OnQueryTextListener {

    /**
     * Log tag for the Log.e calls in this class; it is 23 characters, the length Android allowed
     * for log tags before API 26.
     */
    private val tag = "CMH-AllTasksListFragmen"

    // ViewModels
    val viewModel: AllTasksListViewModel by viewModels()

    // Activity-scoped ViewModel
    val mainViewModel: MainActivityViewModel by activityViewModels()

    // View Binding
    private var _binding: FragmentItemListAllBinding? = null

    // App components
    var recyclerAdapter: AllTasksRecyclerAdapter? = null
    /**
     * Host activity, cast in onAttach and again in onCreateView and cleared in onDestroyView; most
     * uses apply !! to it, so those paths must run only while a view exists.
     */
    var mCallback: Callbacks? = null
    /**
     * Date helper used for current-date strings, saving formats and the ad timing check.
     */
    private val utilDateService = UtilDateService()

    // Context and Activity state
    var mContext: Context? = null
    /**
     * Non-null only while the multi-select ActionMode is running; taps and long-presses branch on
     * it, and onDestroyActionMode sets it back to null.
     */
    var actionMode: ActionMode? = null
    /**
     * Looked up by id in the activity layout each time initialiseToolbar runs; when found, the
     * search item lives on this toolbar rather than in the options menu.
     */
    var tabletLandscapeToolbar: Toolbar? = null

    // Search and filtering
    private lateinit var mSearchView: SearchView
    /**
     * Set either in onCreateMenu or in initialiseToolbar; showHideMenuItems reads it, so the
     * search item must not expand before one of them has run.
     */
    private lateinit var mMainMenu: Menu
    /**
     * Current search text, with an empty string meaning no search; it is also appended to the
     * heading.
     */
    private var mCurFilter: String? = ""
    /**
     * Last filter sent to the view model; onQueryTextChange compares against it so identical text
     * is not sent twice.
     */
    private var mCurPrevFilter: String? = ""
    /**
     * Cached menu of the tablet toolbar, fetched once so the search menu is not inflated on every
     * call.
     */
    private var toolbarMenu: Menu? = null
    /**
     * Search item from whichever menu holds it; onPause hides it and setMenuVisibility shows or
     * hides it with the page on tablets.
     */
    private var search: MenuItem? = null

    // Task management
    val tasksToUpdate = ArrayList<Task>()
    /**
     * Task targeted by the single-task context menu, set on tap or long-press before the menu
     * opens.
     */
    private var contextMenuTask: Task? = null
    /**
     * Minus one means no task has been chosen; the markTaskCompleted wrappers do nothing while it
     * holds that value.
     */
    private var contextMenuTaskId: Int? = -1
    /**
     * Local copy of the last list received, read only to count tasks in the heading.
     */
    private var tasks = ArrayList<Task>()

    // UI state
    private var heading: TextView? = null
    /**
     * Set from setMenuVisibility; heading refreshes in several methods happen only when this is
     * true.
     */
    private var fragmentVisible = false
    /**
     * Read in onResume; when true, showAd returns before touching any counters.
     */
    private var userPaidPremiumFeatures = false
    /**
     * Value of the prefs_master_list preference; onResume compares it with a fresh read and
     * reinitialises the FAB when it differs.
     */
    private var taskListOn = false
    /**
     * Passed to the adapter on each list update so new bindings follow the preference.
     */
    private var showLastDate = true
    /**
     * Also decides whether the start-timer item appears in the context menu.
     */
    private var showTimerNotes = false
    /**
     * This and the next two flags are computed by onContextMenuClick and applied to menu items in
     * onCreateContextMenu.
     */
    private var showMarkCompleted = false
    private var showSkipTask = false
    private var showHistoryMenu = false
    /**
     * First visible row, recorded in onContextItemSelected before the menu action runs.
     */
    private var currentPosition = 0
    private var position = 0
    /**
     * Bound to the main looper so the posted runnable touches the FAB on the UI thread.
     */
    private val fabHandler = Handler(Looper.getMainLooper())
    /**
     * Delay between restarts of the FAB's animated icon.
     */
    private val fabAnimationDuration = 14500L // 14.5s

    /**
     * Restarts the FAB's animated vector icon and re-posts itself; once the binding is gone the
     * null check stops the re-post, so the loop ends even if no one removes it.
     */
    private val fabAnimRunnable = object : Runnable {
        override fun run() {
            val fab = _binding?.fab
            if (fab != null) {
                val avd = fab.drawable
                if (avd is AnimatedVectorDrawable) {
                    avd.start()
                }
                // The re-post sits inside the null check, so the loop continues only while a FAB
                // view exists.
                fabHandler.postDelayed(this, fabAnimationDuration)
            }
        }
    }

    companion object {
        /**
         * Page key passed to setNavDrawer when this page becomes visible.
         */
        private const val NAV_DRAWER_ALL = "all"

        /**
         * Creates the fragment with no arguments; all state is read later from preferences and the
         * view model.
         */
        fun newInstance(): AllTasksListFragment {
            return AllTasksListFragment()
        }
    }

    /**
     * Registers a MenuProvider tied to the view lifecycle and the RESUMED state, so its items
     * appear while the fragment is resumed and the provider goes away with the view.
     */
    private fun addOptionsMenu(activity: MenuHost) {
        val menuProvider: MenuProvider = object : MenuProvider {
            // Initialize the contents of the Activity's standard options menu.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Runs first so tabletLandscapeToolbar is known; when that toolbar exists the
                // search is built there and the options-menu search below is skipped.
                initialiseToolbar()

                if (tabletLandscapeToolbar == null) {
                    val inflater = menuInflater
                    inflater.inflate(R.menu.menu_search, menu)
                    search = menu.findItem(R.id.action_search)
                    val menuItem = menu.findItem(R.id.action_search)
                    mMainMenu = menu
                    // The cast requires menu_search to declare a SearchView action view for
                    // action_search; otherwise it throws ClassCastException here.
                    mSearchView = menuItem.actionView as SearchView
                    mSearchView.isSubmitButtonEnabled = false
                    mSearchView.setOnQueryTextListener(this@AllTasksListFragment)
                    mSearchView.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    // Hooks expand and collapse so other menu items hide during a search and the
                    // filter resets on close.
                    setOnActionExpandListener(menu.findItem(R.id.action_search))
                    if (search != null) {
                        search!!.actionView = mSearchView
                    }
                }

                // Makes the in-list heading visible once the menu has been created.
                if (heading != null) {
                    heading!!.visibility = View.VISIBLE
                }
            }

            // Called when a menu item is selected.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false lets other providers or the activity handle the item.
                return false
            }

            // Called before the menu is shown.
            override fun onPrepareMenu(menu: Menu) {
                // Nothing to do here for now
            }

            // Called when the menu is dismissed.
            override fun onMenuClosed(menu: Menu) {
                // Nothing to do here for now
            }
        }
        // Binding to viewLifecycleOwner removes the provider when the view is destroyed, avoiding
        // duplicates after the view is recreated.
        activity.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Shows the category chooser as a child dialog; the move-category action calls it after
     * handing the selection to the host.
     */
    fun colorDialog() {
        val chooseColor = CategoryFragment.newInstance(true)
        chooseColor.show(childFragmentManager, "category_fragment")
    }

    /**
     * Delegates to the view model with the stored context, so mContext must already be set by
     * onCreate.
     */
    private fun dismissNotification() {
        viewModel.dismissNotificationIfEmpty(mContext!!)
    }

    /**
     * Alternates between a fullscreen ad and the premium dialog using a persisted counter; for
     * example, a stored 0 becomes 1, which is odd, so the ad shows, and the next call stores 2 and
     * shows the premium dialog.
     */
    private fun fireAdOrPremium() {
        // Alternate between the full screen ad and the premium dialog
        var timesTriggered = UtilPreferenceService.getIntegerPreferences(mContext!!, "ad_trigger_count", 0)
        timesTriggered++

        UtilPreferenceService.setIntegerPreference(mContext!!, "ad_trigger_count", timesTriggered)

        if (timesTriggered % 2 == 1) {
            mCallback!!.showFullscreenAd()
        } else {
            mCallback!!.showPremiumDialog()
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException, which populateFromTasks catches.
     */
    val binding: FragmentItemListAllBinding get() = _binding!!

    /**
     * Builds the adapter, a vertical LinearLayoutManager and the task animator, then attaches the
     * listeners; populateFromTasks calls it again whenever the adapter has been cleared.
     */
    private fun initRecyclerView() {
        recyclerAdapter = AllTasksRecyclerAdapter(mContext!!)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // Set the animator
            itemAnimator = TaskItemAnimator()
            adapter = recyclerAdapter
        }

        // Must follow adapter creation because it sets the listener on recyclerAdapter, which
        // would otherwise still be null.
        setupListeners()
    }


    /**
     * Wires the click handler, shows the FAB and starts the icon animation loop; onResume also
     * calls it when the master-list preference changes.
     */
    private fun initialiseFloatingActionButton() {
        binding.fab.setOnClickListener { onFabClick(it) }
        binding.fab.visibility = View.VISIBLE
        startFabAnimation()
    }

    /**
     * The bottom sheet opens only when the host is MainActivity; with any other host the click
     * does nothing.
     */
    private fun onFabClick(view: View) {
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.showMenuBottomSheet()
        }
    }

    /**
     * Has an effect only when the layout has the tablet landscape toolbar; it attaches a newly
     * built SearchView to that toolbar's search item, hides the sort item and refreshes the
     * heading.
     */
    private fun initialiseToolbar() {
        val activity = activity
        if (activity != null) {
            tabletLandscapeToolbar = activity.findViewById(R.id.toolbar_tablet_landscape)
        }
        if (tabletLandscapeToolbar != null) {
            // Dont inflate it every time
            if (toolbarMenu == null) {
                // Caches the toolbar menu on the first call so later calls reuse the same Menu
                // object.
                toolbarMenu = tabletLandscapeToolbar!!.menu
            }
            // Search item lookup and inflation happen only while no search item is known yet.
            if (search == null) { // not sure when the menu is gone
                if (toolbarMenu != null) {
                    mMainMenu = toolbarMenu!!
                    search = toolbarMenu?.findItem(R.id.action_search)

                    if (search == null) {
                        // Inflates menu_search2 only when the toolbar menu lacks a search item, so
                        // repeated calls do not add duplicate items.
                        tabletLandscapeToolbar!!.inflateMenu(R.menu.menu_search2)
                        tabletLandscapeToolbar!!.setTitleTextColor(ContextCompat.getColor(mContext!!, R.color.header_font))
                        search = toolbarMenu!!.findItem(R.id.action_search)
                    }
                }
            }
            if (activity != null) {
                // A new SearchView is built on each call and replaces the previous one as the
                // search item's action view.
                mSearchView = SearchView(activity)
            }


            // Hide the submit button
            mSearchView.isSubmitButtonEnabled = false
            // Set a listener for text changes in the search field
            mSearchView.setOnQueryTextListener(this)

            // Keep the keyboard from switching to full screen
            mSearchView.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            // Fetched again from the toolbar menu so the expand listener is attached to the
            // toolbar's own search item.
            val menuItem = toolbarMenu!!.findItem(R.id.action_search)
            // Activate Search Button listener
            setOnActionExpandListener(menuItem)

            // Assign the action bar search view to mSearchview
            if (search != null) {
                search!!.actionView = mSearchView
            }

            if (toolbarMenu != null) {
                // The sort item is hidden here and is shown again by setMenuVisibility only while
                // this page is not visible.
                val sort_tasks = toolbarMenu!!.findItem(R.id.action_sort_tasks)
                sort_tasks.isVisible = false
            }

            if (heading != null) {
                setHeading()
            }
        }
    }

    /**
     * Stores the task in the view model rather than a field; the date dialog fetches the same view
     * model through its parent fragment, and view models are retained across configuration changes
     * while the dialog is open.
     */
    private fun markTaskCompletedChooseDate() {
        try {
            if (contextMenuTaskId != null && contextMenuTaskId != -1) {
                if (contextMenuTask != null) {
                    viewModel.pendingDatePickerTask = contextMenuTask
                    // False selects single-task mode, so the dialog reads pendingDatePickerTask
                    // instead of the task list.
                    showDatePicker(false)
                }
            }
        } catch (npe: IndexOutOfBoundsException) {
            Log.e(tag, tag, npe)
        }
    }

    /**
     * Completes the context-menu task with today's date, but only when a task id has been chosen.
     */
    private fun markTaskCompletedToday() {
        try {
            if (contextMenuTaskId != null && contextMenuTaskId != -1) {
                markTaskCompletedToday(contextMenuTask)
            }
        } catch (npe: IndexOutOfBoundsException) {
            Log.e(tag, tag, npe)
        }
    }

    /**
     * Same guard as the today variant, completing the task with yesterday's date instead.
     */
    private fun markTaskCompletedYesterday() {
        try {
            if (contextMenuTaskId != null && contextMenuTaskId != -1) {
                markTaskCompletedYesterday(contextMenuTask)
            }
        } catch (npe: IndexOutOfBoundsException) {
            Log.e(tag, tag, npe)
        }
    }

    /**
     * Collects only while the view is at least STARTED; collection restarts on each start and is
     * cancelled when the view lifecycle ends.
     */
    private fun observeTasks() {
        // Launch a coroutine in a lifecycle-aware scope
        viewLifecycleOwner.lifecycleScope.launch {
            // Collect the task list bound to the view's lifecycle
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission replaces the shown list as a whole.
                viewModel.tasks.collect { taskList ->
                    populateFromTasks(taskList)
                }
            }
        }
    }

    /**
     * Decides which items the context menu shows: history appears when lastDateSaving is neither
     * null nor Never, and complete and skip appear only for unfinished tasks; for example, an
     * unfinished task with repeatNumber 0 shows the complete items but not skip.
     */
    private fun onContextMenuClick() {
        // These values decide which context menu items are shown
        showMarkCompleted = false
        showSkipTask = false

        if (contextMenuTask != null) {
            showHistoryMenu =
                contextMenuTask!!.lastDateSaving != null && contextMenuTask!!.lastDateSaving != "Never"
            if (!contextMenuTask!!.isFinished()) {
                val repeatNumber = contextMenuTask!!.repeatNumber
                // Skip is hidden only when repeatNumber is exactly 0; null or any other value
                // shows it.
                showSkipTask = repeatNumber == null || repeatNumber != 0
                showMarkCompleted = true
            }
        }
    }

    /**
     * Keeps the local copy for the heading count, lazily creates the adapter, submits the new list
     * and, after the diff commits, scrolls back to where the user was; binding errors are caught
     * and logged.
     */
    fun populateFromTasks(tasksReceived: List<Task>) {
        try {
            // Cleared and refilled in place so the field keeps the same list object.
            tasks.clear()
            tasks.addAll(tasksReceived)

            // Rebuilds the adapter when onDestroyView has cleared it and the view has been
            // recreated.
            if (recyclerAdapter == null) {
                initRecyclerView()
            }

            // 1. Get the current RecyclerView's scroll position (layout manager)
            val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
            // Falls back to 0 when there is no LinearLayoutManager.
            val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val firstVisibleView = layoutManager?.findViewByPosition(firstVisiblePosition)
            // Top of the first visible row relative to the list, negative when partly scrolled
            // off; for example, row 5 with top -40 is later restored as position 5 with offset
            // -40.
            val scrollOffset =
                if (layoutManager != null && firstVisibleView != null) firstVisibleView.top else 0

            // 2. Pass the data to the adapter, NOT directly to the view.
            recyclerAdapter?.apply {
                // Pass down settings needed by the adapter
                showLastDate = this@AllTasksListFragment.showLastDate
                // Both settings are set before submitList so rows bound for the new list use the
                // current preferences.
                showTimerNotes = this@AllTasksListFragment.showTimerNotes

                // Use submitList with a commit callback to restore scroll position after the update is complete.
                submitList(tasksReceived) {
                    // This code runs once the list has been updated and rendered
                    layoutManager?.scrollToPositionWithOffset(firstVisiblePosition, scrollOffset)
                }
            }

            // Determine if the empty view should be shown
            if (tasksReceived.isEmpty()) {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
            }

            // The heading text includes the task count, so it is refreshed only when this page is
            // the visible one.
            if (fragmentVisible) {
                setHeading()
            }

        } catch (ne: NullPointerException) {
            Log.e(tag, tag, ne)
        } catch (ne: IndexOutOfBoundsException) {
            Log.e(tag, tag, ne)
        }
    }

    /**
     * Sends the current search text and whether the user lacks premium features to the view model.
     */
    private fun refreshFilters() {
        val isFreeUser = !UtilPreferenceService.hasPremiumFeatures(mContext)
        viewModel.refreshFilters(mCurFilter, isFreeUser)
    }

    /**
     * Removes the first entry with the given id; the break is needed because indices is computed
     * once, so continuing after removeAt would shift items and run past the end.
     */
    private fun removeTaskFromUpdate(id: Int) {
        for (index in tasksToUpdate.indices) {
            val task = tasksToUpdate[index]
            val taskId = task.id

            if (taskId == id) {
                tasksToUpdate.removeAt(index)
                break
            }
        }
    }

    /**
     * Builds the heading from the title, filter marker, search text and count; for example, a
     * filtered search for bath with 3 tasks gives the title plus filtered marker, a new line with
     * the search label and bath, then a dash and 3 with the tasks label.
     */
    private fun setHeading() {
        // getString needs an attached fragment, and mCallback is dereferenced with !! further
        // down.
        if (!isAdded || mCallback == null) return // Check if fragment is attached
        var headingText = getString(R.string.titles_all)

        if (viewModel.isFiltered()) {
            headingText += " - " + getString(R.string.filtered)
        }


        if (mCurFilter != null && mCurFilter!!.isNotEmpty()) {
            headingText += "\n" + getString(R.string.search_title) + ": " + mCurFilter
        }
        if (tasks.size != 0) {
            // Exactly one task uses the one_task string after a space with no dash; other non-zero
            // counts use a dash, the count and the plural label.
            headingText = if (tasks.size == 1) {
                "$headingText ${getString(R.string.one_task)}"
            } else
                "$headingText - ${tasks.size} ${getString(R.string.tasks)}"
        } else
            headingText = "$headingText - ${getString(R.string.no_tasks)}"

        // On tablet landscape with the toolbar present, the text goes to the toolbar title and the
        // in-list heading is blanked.
        if (mCallback!!.isTabletLandscape() && tabletLandscapeToolbar != null) {
            tabletLandscapeToolbar!!.title = headingText
            heading!!.text = ""
        } else {
            heading?.text = headingText
        }

    }

    /**
     * On expand, hides the filter item and the premium chip; on collapse, a focused search view
     * only loses focus and stays open, while an unfocused one resets the query, the menu and the
     * filter.
     */
    private fun setOnActionExpandListener(searchItem: MenuItem) {
        // Action Expand Listener - used to handle the close button click
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Called when the action expand/search button is clicked.
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                // Disable other buttons on Action Bar but not the navigation one (back button)
                showHideMenuItems(false)
                return true
            }

            // Called when the X (collapse) button is clicked.
            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                // If it is in query mode collapse query first
                if (mSearchView.hasFocus()) {
                    mSearchView.clearFocus()
                    // Returning false blocks the collapse, so the first close press only dismisses
                    // the keyboard.
                    return false
                }

                // Passing false for submit avoids onQueryTextSubmit, but onQueryTextChange still
                // runs with the empty text.
                mSearchView.setQuery("", false)
                // Enabling all the action bar buttons previously disabled during search
                showHideMenuItems(true)

                // Invalidate the options menu
                val invalidateActivity = activity
                invalidateActivity?.invalidateOptionsMenu()

                // Clears the view model filter and both local strings so the next typed text
                // counts as a change.
                viewModel.setSearchFilter(null)
                mCurFilter = ""
                mCurPrevFilter = ""

                if (fragmentVisible) {
                    setHeading()
                }
                return true // Return true to collapse action view
            }
        })
    }

    /**
     * Taps open the context menu unless multi-select is active; long-presses start multi-select
     * when both preferences allow it and otherwise also open the context menu.
     */
    private fun setupListeners() {
        recyclerAdapter?.apply {
            // Set the click listener on the adapter
            onTaskInteractionListener = object : AllTasksRecyclerAdapter.OnTaskInteractionListener {
                override fun onTaskClick(task: Task) {
                    if (actionMode != null) {
                        // If in multi-select mode, a single click toggles selection
                        toggleTaskSelection(task)
                    } else {
                        // Otherwise, it's a single-select, so show the context menu
                        contextMenuTask = task
                        contextMenuTaskId = task.id
                        onContextMenuClick()

                        // Works only while the list is registered for context menus, which happens
                        // in onResume and is undone in onPause.
                        binding.recyclerView.showContextMenu()
                    }
                }

                // Every path returns true, so the long-press is always consumed.
                override fun onTaskLongClick(view: View, task: Task): Boolean {
                    if (actionMode != null) {
                        toggleTaskSelection(task)
                        return true
                    }

                    // Start multi-selection mode when the user has the multi-select and premium features
                    if (UtilPreferenceService.hasMultiSelectFeatures(mContext!!) && UtilPreferenceService.hasPremiumFeatures(mContext)) {
                        // Starting the mode runs onCreateActionMode, which clears tasksToUpdate
                        // before the pressed task is added as the first selection.
                        actionMode = requireActivity().startActionMode(mActionModeCallback)
                        toggleTaskSelection(task)
                        return true // Consume the long-click event
                    } else {
                        contextMenuTask = task
                        contextMenuTaskId = task.id
                        onContextMenuClick() // Setup the context menu state as well
                        view.showContextMenu()
                        return true // The long-click is handled by showing the menu
                    }
                }
            }
        }
    }


    /**
     * Adds the completed count to the persisted total, then asks the date helper whether an ad is
     * due; result 1 fires only when the total exceeds 3, result 2 fires at once, and both reset
     * the total when they fire.
     */
    fun showAd(completedTasksCount: Int) {
        // Check if user has premium to disable ads
        if (userPaidPremiumFeatures) {
            return // Do not show ads if user has premium features
        }

        // Store what we have and setup some variables
        var completedTasksCount = completedTasksCount
        val completedCountPref = UtilPreferenceService.getIntegerPreferences(mContext!!, "completed_tasks_count", 0)
        completedTasksCount += completedCountPref

        // Saved before branching, so the total keeps growing while no ad fires; for example, a
        // stored 2 plus 1 gives 3, and under result 1 the next completion brings it to 4 and
        // fires.
        UtilPreferenceService.setIntegerPreference(mContext!!, "completed_tasks_count", completedTasksCount)

        // Check in the next 20 minutes if we have to show the ad
        val showAdLater = utilDateService.showAdAgain(mContext!!)

        when (showAdLater) {
            1 -> {
                // More than 20 minutes, remove saved preference
                if (completedTasksCount > 3) {
                    // 4 tasks in 1 go or multiple tasks one at a time but never got over 20 minutes
                    UtilPreferenceService.setIntegerPreference(mContext!!, "completed_tasks_count", 0)
                    fireAdOrPremium()
                }
            }
            2 -> {
                UtilPreferenceService.setIntegerPreference(mContext!!, "completed_tasks_count", 0)
                fireAdOrPremium()
            }
            else -> {
                // Only printed to standard output; the counter was already saved above.
                val s = "Show Ad is false, less than 20 minutes, completed Count is: $completedTasksCount"
                println(s)
            }
        }
    }

    /**
     * Splits the current date string by fixed positions, with the year in characters 0 to 3, the
     * month in 5 to 6 and the day in 8 to 9, then passes these values with the mode to the dialog
     * through its arguments.
     */
    fun showDatePicker(multiMode: Boolean) {
        val completionType = "C"

        val date = utilDateService.getCurrentDate()
        var setYear = date.substring(0, 4)
        val year = Integer.parseInt(setYear)
        setYear = date.substring(5, 7)
        // For example, a month field of 03 parses to 3 and is stored as 2.
        val month = Integer.parseInt(setYear) - 1 // java.Calendar months range 0 to 11
        setYear = date.substring(8, 10)
        val day = Integer.parseInt(setYear)

        // Shown through childFragmentManager so that parentFragment inside the dialog is this
        // fragment, which its view model lookup depends on.
        val datePicker = DatePickerFragment()

        // Create bundle to store the mode, the completion type and the date
        val bundle = Bundle()
        bundle.putBoolean("multi-mode", multiMode)
        bundle.putString("completion-type", completionType)
        bundle.putInt("year", year)
        bundle.putInt("month", month) // java.Calendar months range 0 to 11
        bundle.putInt("day", day)
        datePicker.arguments = bundle
        datePicker.show(childFragmentManager, "datePicker")
    }

    /**
     * Hides or shows the filter item and the premium chip together; nothing changes when mCallback
     * is null.
     */
    private fun showHideMenuItems(visible: Boolean) {
        if (mCallback != null) {
            if (mMainMenu.findItem(R.id.action_filter) != null) {
                val search = mMainMenu.findItem(R.id.action_filter)
                search.isVisible = visible
            }
            if (visible) {
                mCallback!!.showPremiumChipWithAnimation()
            } else {
                mCallback!!.hidePremiumChip()
            }
        }
    }

    /**
     * Removes any pending post before running, so repeated calls from onResume and FAB setup do
     * not stack several loops.
     */
    private fun startFabAnimation() {
        fabHandler.removeCallbacks(fabAnimRunnable)
        fabAnimRunnable.run()
    }
    /**
     * Opens the timer for the context-menu task on the activity's fragment manager;
     * contextMenuTaskId is set in onContextItemSelected just before this runs.
     */
    private fun startTaskTimer() {
        val activity = activity ?: return
        val timerFragment = TimerFragment.newInstance(contextMenuTaskId!!)
        // With cancelable off, back presses and outside touches do not close the timer dialog.
        timerFragment.isCancelable = false
        timerFragment.show(activity.supportFragmentManager, "TimerFragment")

    }
    /**
     * Removes the pending restart and halts any running icon animation; onPause calls it.
     */
    private fun stopFabAnimation() {
        fabHandler.removeCallbacks(fabAnimRunnable)
        val avd = _binding?.fab?.drawable
        if (avd is AnimatedVectorDrawable) {
            avd.stop()
        }
    }

    /**
     * Fails immediately with a clear message when the host does not implement Callbacks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as AllTasksListFragment.Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    /**
     * Records the first visible row, ignores the click unless the fragment is resumed, refreshes
     * the task id from contextMenuTask and dispatches on the item id; logged exceptions lead to
     * false.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        try {
            val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
            currentPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0

            // Fragments can receive context item clicks for menus they did not open, so a fragment
            // that is not resumed declines them.
            if (!isResumed) return false

            // The local copy shadows the field, and without a chosen task the click is left for
            // others to handle.
            val contextMenuTask = contextMenuTask ?: return false
            contextMenuTaskId = contextMenuTask.id

            // Handle menu clicks
            return when (item.itemId) {
                R.id.action_complete_today -> {
                    markTaskCompletedToday()
                    true
                }
                R.id.action_complete_yesterday -> {
                    markTaskCompletedYesterday()
                    true
                }
                R.id.action_complete_choose_date -> {
                    markTaskCompletedChooseDate()
                    true
                }
                R.id.action_skip_task -> {
                    // The empty callback means nothing more is done here after the skip.
                    viewModel.skipTask(mContext!!, contextMenuTask) {}
                    true
                }
                R.id.action_show_history -> {
                    mCallback!!.showHistory(mContext, contextMenuTaskId)
                    true
                }
                R.id.action_edit_task -> {
                    mCallback!!.editTask(mContext, contextMenuTaskId)
                    true
                }
                R.id.action_start_task_timer -> {
                    startTaskTimer()
                    true
                }

                else -> super.onContextItemSelected(item)
            }
        } catch (ise: IllegalStateException) {
            Log.e(tag, tag, ise)
        } catch (npe: IndexOutOfBoundsException) {
            Log.e(tag, tag, npe)
        }
        return false
    }

    /**
     * Stores the activity as mContext and reads the initial master-list preference, defaulting to
     * true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        mContext = activity
        if (activity != null) {
            taskListOn = UtilPreferenceService.getBooleanDefaultPreferences(activity, "prefs_master_list", true)
        }
    }

    /**
     * Inflates the all-task context menu, adds a header with the task name when one exists, then
     * recomputes the flags and applies them to the menu items.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        if (activity != null) {
            val inflater = requireActivity().menuInflater
            inflater.inflate(R.menu.context_menu_all_task, menu)
        }

        // Add a custom header view with the task name
        contextMenuTask?.name?.let { taskName ->
            val headerView = TextView(requireContext())
            headerView.text = taskName
            headerView.setTextColor(ContextCompat.getColor(headerView.context, R.color.accent)) // Header color
            headerView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            headerView.textSize = 16f
            // These values are raw pixels, not density-independent units.
            headerView.setPadding(48, 48, 48, 24)
            menu.setHeaderView(headerView)
        }

        // Recomputed here so the flags match contextMenuTask even when the menu was opened by
        // another path.
        onContextMenuClick()
        menu.findItem(R.id.action_show_history).isVisible = showHistoryMenu
        menu.findItem(R.id.action_complete_today).isVisible = showMarkCompleted
        menu.findItem(R.id.action_complete_yesterday).isVisible = showMarkCompleted
        menu.findItem(R.id.action_complete_choose_date).isVisible = showMarkCompleted
        menu.findItem(R.id.action_skip_task).isVisible = showSkipTask
        // The timer item follows the prefs_timings preference read in onResume.
        menu.findItem(R.id.action_start_task_timer).isVisible = showTimerNotes

    }

    /**
     * Assigns the callback again here so it is set whenever a new view is built, and inflates the
     * binding that the binding getter exposes.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mCallback = requireContext() as Callbacks
        _binding = FragmentItemListAllBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Removes the FAB runnable before the binding is cleared; the adapter is nulled so a recreated
     * view gets a fresh one through populateFromTasks or initRecyclerView.
     */
    override fun onDestroyView() {
        fabHandler.removeCallbacks(fabAnimRunnable)
        super.onDestroyView()
        recyclerAdapter = null // Clear adapter
        _binding = null
        mCallback = null // Clear callback
    }


    /**
     * Stops the FAB loop, ends any selection mode, which clears the selection through
     * onDestroyActionMode, unregisters the context menu and hides the search item.
     */
    override fun onPause() {
        super.onPause()
        stopFabAnimation()
        actionMode?.finish()
        unregisterForContextMenu(binding.recyclerView)
        if (search != null) {
            search!!.isVisible = false
        }

    }

    /**
     * Normalises empty text to an empty string and sends changes to the view model as null for
     * empty or as the text; for example, typing b after nothing sends b, then clearing sends null,
     * and repeating the same text sends nothing but still refreshes the heading.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        // Called when the action bar search text has changed. Update
        // the search filter with this text.
        var newText: String? = newText
        var filterToUse: String? = newText

        if (TextUtils.isEmpty(newText)) {
            filterToUse = ""
        }

        mCurFilter = filterToUse

        // Don't do anything if the filter hasn't actually changed.
        if (mCurPrevFilter != null && filterToUse != mCurPrevFilter) {
            mCurPrevFilter = mCurFilter
            // The view model receives null instead of an empty string to mean no search.
            newText = if (mCurFilter.isNullOrEmpty()) null else mCurFilter
            viewModel.setSearchFilter(newText)
        }

        if (fragmentVisible) {
            setHeading()
        }

        return true
    }

    /**
     * Returning true stops the default submit handling; typing already applied the filter.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        // Only drop the focus of the search field.
        mSearchView.clearFocus()
        return true
    }

    /**
     * Re-reads premium and display preferences, rebuilds the FAB if the master-list preference
     * changed, registers the context menu, refreshes filters and restarts the FAB loop.
     */
    override fun onResume() {
        super.onResume()

        // Clears the view model's category cache on each resume.
        viewModel.clearCategoryCache()

        userPaidPremiumFeatures = UtilPreferenceService.hasPremiumFeatures(mContext)
        showLastDate = UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_show_last_date", true)
        showTimerNotes = UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_timings", true)

        val masterList = UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_master_list", true)
        // The FAB is reinitialised only when the preference differs from the last value read.
        if (taskListOn != masterList) {
            taskListOn = masterList
            initialiseFloatingActionButton()
        }

        if (fragmentVisible) {
            setHeading()
        }

        mCallback!!.setTitle(getString(R.string.app_name))
        // Paired with the unregister call in onPause.
        registerForContextMenu(binding.recyclerView)

        refreshFilters()

        // Restarts the loop that onPause stopped.
        startFabAnimation()
    }

    /**
     * Sets the heading view first, since later heading updates write to it, builds the list and
     * FAB, and then starts observing tasks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        heading = binding.taskDate
        // Initialize RecyclerView
        initRecyclerView()
        initialiseFloatingActionButton()
        val emptyViewText = binding.emptyView
        emptyViewText.text = getString(R.string.no_tasks_today)

        // Setup Toolbar
        addOptionsMenu(requireActivity())
        // Starts collection after the adapter exists, so populateFromTasks normally skips its lazy
        // setup.
        observeTasks()
        // Refresh filters
        refreshFilters()
    }

    /**
     * Keeps fragmentVisible in step with menu visibility, refreshes the heading and nav drawer
     * when shown, ends selection mode when hidden, and on tablets shows the search item only while
     * visible and the sort item only while hidden.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (menuVisible) {
            fragmentVisible = true
            if (isAdded) {
                setHeading()
            }
            if (mCallback != null) {
                mCallback!!.setNavDrawer(NAV_DRAWER_ALL)
            }
        } else {
            fragmentVisible = false
            actionMode?.finish()
        }
        if (tabletLandscapeToolbar != null) {
            if (search != null) {
                search!!.isVisible = menuVisible
                if (toolbarMenu != null) {
                    toolbarMenu!!.findItem(R.id.action_sort_tasks).isVisible = !menuVisible
                }
            }
        }
    }

    /**
     * Completes the task with today's date string; showAd(1) runs when the view model calls the
     * callback.
     */
    private fun markTaskCompletedToday(task: Task?) {
        val todayDate = utilDateService.getCurrentDate()

        viewModel.markTaskCompleted(mContext!!, task!!, todayDate) {
            showAd(1)
        }
    }

    private fun markTaskCompletedYesterday(task: Task?) {
        val currentYesterday = Calendar.getInstance()
        val year = currentYesterday.get(Calendar.YEAR)
        // Calendar months are zero-based, the same convention DatePicker passes to
        // formatDateForSaving in onDateSet.
        val month = currentYesterday.get(Calendar.MONTH)
        val day = currentYesterday.get(Calendar.DAY_OF_MONTH)
        // The day is reduced by one before formatting, with year and month passed unchanged.
        val yesterdayDate: String = utilDateService.formatDateForSaving(year, month, day - 1)

        viewModel.markTaskCompleted(mContext!!, task!!, yesterdayDate) {
            showAd(1)
        }
    }

    // Define Callbacks interface
    interface Callbacks {
        // Functions Called from this Fragment and their Implementation in the MainActivity
        fun addTaskPage()
        fun showMasterList()
        fun setTitle(title: CharSequence)
        fun setNavDrawer(page: String)
        fun shareTasks(tasksToUpdate: ArrayList<Task>)
        fun editTask(context: Context?, taskId: Int?)
        fun showHistory(context: Context?, taskId: Int?)
        fun isTablet(): Boolean
        fun isTabletLandscape(): Boolean
        fun showPremiumDialog()
        fun updateBackgroundColour(move: Boolean)
        fun unLockDrawers()
        fun lockDrawers()
        fun showFullscreenAd()
        fun resetCategoryId(tasksToUpdate: ArrayList<Task>, mode: ActionMode)
        fun showPremiumChipWithAnimation()
        fun hidePremiumChip()
    }

    /**
     * Date dialog for completing tasks on a chosen day: it reads the mode and initial date from
     * its arguments, then completes the pending task or tasks through the parent's view model and
     * adds the count to the persisted completion total.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

        /**
         * Own date helper instance, used for formatting and for the day distance check.
         */
        private val utilDateService = UtilDateService()

        /**
         * These fields keep their defaults, false and zeros, when no arguments were supplied.
         */
        private var multiMode: Boolean = false
        private var completionType: String? = null
        private var pickerYear = 0
        private var pickerMonth = 0
        private var pickerDay = 0

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Create a new instance of DatePickerDialog and return it

            // Get default values for the date passed in
            val bundle = arguments
            if (bundle != null) {
                multiMode = bundle.getBoolean("multi-mode")
                completionType = bundle.getString("completion-type")
                pickerYear = bundle.getInt("year")
                pickerMonth = bundle.getInt("month")
                pickerDay = bundle.getInt("day")
            }

            // Opens the themed picker at the supplied year, zero-based month and day, with this
            // fragment as the date listener.
            return DatePickerDialog(
                requireActivity(),
                R.style.MyDatePickerDialogTheme,
                this,
                pickerYear,
                pickerMonth,
                pickerDay
            )
        }

        /**
         * Runs only for a shown picker with a parent fragment and an activity; non-negative day
         * distances complete the pending work, while negative ones show the dialog_future_date
         * message.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {

            if (view.isShown) {
                val taskFragment = parentFragment
                if (taskFragment != null) {

                    val activity = activity
                    if (activity != null) {

                        val currentDate: Calendar = Calendar.getInstance()
                        currentDate.set(year, month, day)

                        val date: String = utilDateService.formatDateForSaving(year, month, day)

                        val days = utilDateService.daysFromToday(date)
                        if (days >= 0) {
                            // Get the ViewModel instance scoped to the task fragment.
                            val viewModel = ViewModelProvider(taskFragment)[AllTasksListViewModel::class.java]

                            // Initialize count outside the if/else
                            var count = 1

                            if (multiMode) {
                                // This block is for handling multiple tasks at once.
                                val pendingTasks = viewModel.pendingDatePickerTasks ?: return
                                // Counts the completions so the persisted total grows by the
                                // number of tasks.
                                count = pendingTasks.size
                                val mainActivityViewModel = ViewModelProvider(activity)[MainActivityViewModel::class.java]
                                // A copy is passed so clearing the pending list below does not
                                // affect it.
                                mainActivityViewModel.markTasksCompleted(activity, ArrayList(pendingTasks), date)

                                // Clear the pending list to prevent reuse.
                                viewModel.pendingDatePickerTasks = null

                            } else {
                                // This block is for handling a single task.
                                val pendingTask = viewModel.pendingDatePickerTask
                                // Returning here skips the counter update when no task is pending.
                                if (pendingTask == null) return
                                viewModel.markTaskCompleted(activity, pendingTask, date) {}

                                // Clear the pending task to prevent reuse.
                                viewModel.pendingDatePickerTask = null
                            }

                            // Only the counter is updated here; unlike the today and yesterday
                            // paths, no ad check runs.
                            val completedTasks = UtilPreferenceService.getIntegerPreferences(
                                activity,
                                "completed_tasks_count",
                                0
                            )

                            // Add the count to the total and save it back.
                            UtilPreferenceService.setIntegerPreference(
                                activity,
                                "completed_tasks_count",
                                completedTasks + count
                            )
                        } else {
                            // Informs the user with a single cancel button; no task is completed
                            // on this path.
                            val dialogBuilder = MaterialAlertDialogBuilder(activity, R.style.AccentAlertDialog)
                            dialogBuilder.setMessage(R.string.dialog_future_date)
                            dialogBuilder.setCancelable(true)
                            dialogBuilder.setPositiveButton(R.string.cancel) { dialog, _ -> cancelDialog(dialog) }
                            val alert = dialogBuilder.create()
                            alert.show()
                        }
                    }
                }
            }
        }

        private fun cancelDialog(dialog: DialogInterface) {
            dialog.cancel()
        }
    }

    /**
     * Multi-select mode: the menu offers moving the selection to a category or completing it
     * today, and ending the mode clears the adapter's selection.
     */
    private var mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Clears tasksToUpdate at the start of each mode so a new selection starts empty.
            mode?.menuInflater?.inflate(R.menu.context_menu_multi, menu)
            tasksToUpdate.clear()
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // False signals that the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return when (item?.itemId) {
                R.id.action_move_category -> {
                    // The host keeps the selection and the mode; the chosen category is applied to
                    // them once the chooser returns.
                    mCallback!!.resetCategoryId(tasksToUpdate, mode!!)
                    // Opens the category chooser after handing the host the selection and the
                    // mode.
                    colorDialog()
                    true // Consume the event
                }

                R.id.action_complete_today -> {
                    val today = utilDateService.getCurrentDate()
                    // Passes a copy of the selection so the clear below cannot empty the list the
                    // view model receives.
                    mainViewModel.markTasksCompleted(requireContext(), ArrayList(tasksToUpdate), today)
                    // Clean up the UI state immediately
                    tasksToUpdate.clear()
                    recyclerAdapter?.selectedTaskIds?.clear()
                    recyclerAdapter?.notifyDataSetChanged() // Update UI right away
                    // Finishing the mode triggers onDestroyActionMode, which resets actionMode.
                    mode?.finish()
                    true // Consume the event
                }

                else -> false // Event not consumed
            }
        }
        // Clears only the adapter's ids; tasksToUpdate is emptied when the next mode starts.
        override fun onDestroyActionMode(mode: ActionMode?) {
            // Reset the selection state when the action mode ends
            actionMode = null
            recyclerAdapter?.selectedTaskIds?.clear()
            recyclerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Toggles one task in both the adapter id set and tasksToUpdate, redraws its row and updates
     * the title; for example, selecting two tasks shows 2 with the selected label, and deselecting
     * both finishes the mode.
     */
    private fun toggleTaskSelection(task: Task) {
        recyclerAdapter?.apply {
            val selectedIds = selectedTaskIds

            val taskId = task.id

            if (selectedIds.contains(taskId)) {
                // Deselect item
                selectedIds.remove(taskId)
                removeTaskFromUpdate(taskId)
            } else {
                // Select item
                selectedIds.add(taskId)
                tasksToUpdate.add(task)
            }

            // Notify that this item's state has changed (to redraw the background)
            currentList.forEachIndexed { index, item ->
                if ((item as Task).id == taskId) {
                    notifyItemChanged(index)
                }
            }


            val insertCount = tasksToUpdate.size
            if (insertCount > 0) {
                val title = "$insertCount ${getString(R.string.selected)}"
                actionMode?.title = title
            } else {
                // An empty selection ends the mode instead of showing a count of zero.
                actionMode?.finish()
            }
        }
    }
}
