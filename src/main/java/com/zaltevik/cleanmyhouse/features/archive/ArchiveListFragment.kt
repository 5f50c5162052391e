/*
 * Shows the finished tasks from the view model as a list that the user can filter by search, and
 * lets them restore, delete or view the history of tasks through a per-row context menu or, with
 * the right features, a multi-select action mode. On resume and on each search keystroke,
 * viewModel.loadFinishedTasks is called with mCurFilter. observeFinishedTasks collects
 * viewModel.finishedTasks and hands each result to populateFromTasks, which refills the shared
 * tasks list, updates the adapter and rewrites the heading. List positions from clicks, context
 * menus and checked items all index into tasks, and multi-select gathers the chosen tasks in
 * tasksToUpdate. The host activity must implement Callbacks, or onAttach throws.
 */
package com.zaltevik.cleanmyhouse.features.archive

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.Typeface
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
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.ListFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.launch

/**
 * Acts as its own search listener: the SearchView built in the options menu reports query changes
 * and submits back to this fragment.
 */
class ArchiveListFragment : ListFragment(), SearchView.OnQueryTextListener {
    private val viewModel: ArchiveListViewModel by viewModels()

    /**
     * Created only in onCreateMenu; onQueryTextSubmit and setMenuVisibility rely on it being set
     * by then.
     */
    private var sv: SearchView? = null
    private var view: View? = null
    private var mCallback: Callbacks? = null
    private var tabletLandscapeToolbar: Toolbar? = null
    private var heading: TextView? = null

    /**
     * Set to the hosting activity in onCreate; the many non-null assertions on it assume onCreate
     * has already run.
     */
    var mContext: Context? = null
    var mAdapter: ArchiveListAdapter? = null

    /**
     * Backing list for the adapter, refilled in place by populateFromTasks; every position from
     * the ListView or a context menu is looked up here, so its order must match what the adapter
     * shows.
     */
    var tasks: ArrayList<Task> = ArrayList()
    /**
     * Tasks currently checked in multi-choice mode; emptied when a batch action completes or the
     * action mode ends.
     */
    val tasksToUpdate = ArrayList<Task>()
    /**
     * Current search text, or null when there is no filter; empty queries are stored as null.
     */
    var mCurFilter: String? = null

    companion object {
        const val EXTRA_SHOW_PREMIUM = "show_premium"

        fun newInstance(): ArchiveListFragment {
            return ArchiveListFragment()
        }
    }

    /**
     * Registered against viewLifecycleOwner at RESUMED, so the items appear only while the
     * fragment is resumed and are removed when its view is destroyed.
     */
    private fun addOptionsMenu(menuHost: MenuHost) {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Add premium chip to toolbar if user doesn't have premium and not in MainActivity
                if (requireActivity() !is MainActivity && !UtilPreferenceService.hasPremiumFeatures(mContext)) {
                    // The premium chip menu is inflated only outside MainActivity and only for
                    // users without premium features.
                    menuInflater.inflate(R.menu.menu_archive, menu)

                    // Set up premium chip click listener and animate it
                    val premiumMenuItem = menu.findItem(R.id.action_premium)
                    val actionView = premiumMenuItem?.actionView
                    if (actionView != null) {
                        actionView.setOnClickListener {
                            val intent = Intent(mContext, MainActivity::class.java)
                            intent.putExtra(EXTRA_SHOW_PREMIUM, true)
                            intent.putExtra("source_activity", requireActivity().javaClass.name)
                            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward,
                            // dropping activities above it, instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            startActivity(intent)
                        }
                        animatePremiumChip(actionView)
                    }
                }

                // Add search menu item
                val searchItem = menu.add(R.string.search_title)
                searchItem.setIcon(R.drawable.ic_search_24dp)
                searchItem.icon?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.primary_text),
                    PorterDuff.Mode.SRC_ATOP
                )
                searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
                // When the fragment is not attached, the search item is added without a
                // SearchView, so no query listener exists.
                if (activity != null) {
                    sv = SearchView(requireActivity())
                    sv!!.setOnQueryTextListener(this@ArchiveListFragment)
                    searchItem.actionView = sv
                }
            }

            // Returning false leaves item handling to other menu providers or the activity.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return false
            }

            override fun onPrepareMenu(menu: Menu) {}

            override fun onMenuClosed(menu: Menu) {}
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Shrinks the chip to an icon-only lock badge: 3 s after layout it animates the container
     * width down by the label's width over 300 ms, then hides the label and swaps in the circle
     * background and lock icon. Example: a 200 px container with a 120 px label animates from 200
     * to 80.
     */
    fun animatePremiumChip(actionView: View) {
        val premiumChipText = actionView.findViewById<TextView>(R.id.premium_chip_text) ?: return
        val premiumContainer = actionView.findViewById<View>(R.id.premium_chip_container) ?: return
        premiumChipText.visibility = View.VISIBLE
        // Posting defers the width reads until after layout; read earlier, both widths would be 0
        // and nothing would shrink.
        actionView.post {
            val startWidth = premiumContainer.width
            val textWidth = premiumChipText.width
            Handler(Looper.getMainLooper()).postDelayed({
                // The delayed runnable can fire after the fragment has been detached, so it stops
                // without touching views.
                if (!isAdded || activity == null) return@postDelayed
                val animator = ValueAnimator.ofInt(startWidth, startWidth - textWidth)
                animator.duration = 300
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addUpdateListener { valueAnimator ->
                    val params = premiumContainer.layoutParams
                    params.width = valueAnimator.animatedValue as Int
                    premiumContainer.layoutParams = params
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        premiumChipText.visibility = View.GONE
                        premiumContainer.setBackgroundResource(R.drawable.bg_premium_circle)
                        actionView.findViewById<ImageView?>(R.id.premium_chip_icon)?.setImageResource(R.drawable.ic_lock_24dp)
                        val lp = premiumContainer.layoutParams
                        // Going back to WRAP_CONTENT lets the container size itself to the icon
                        // now that the label is gone.
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        premiumContainer.layoutParams = lp
                    }
                })
                animator.start()
            }, 3000)
        }
    }

    /**
     * Asks for confirmation in a dialog titled with the task name; only the positive button passes
     * the task and the current filter to the view model.
     */
    private fun deleteTaskWithConfirmation(task: Task) {
        val context = mContext!!
        val builder = MaterialAlertDialogBuilder(context, R.style.AccentAlertDialog)
        val message = getString(R.string.dialog_delete)
        builder.setMessage(message)
        builder.setTitle(task.name)
        builder.setCancelable(true)

        builder.setPositiveButton(getString(R.string.action_delete)) { _, _ ->
            viewModel.deleteTask(task, mCurFilter, mContext)
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    private fun isTabletLandscape(): Boolean {
        val config = resources.configuration
        // 600dp smallest width is the tablet threshold, so a phone turned sideways does not count.
        return config.smallestScreenWidthDp >= 600 && config.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun observeFinishedTasks() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves STARTED and restarts when it returns, so the
            // list is never updated while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.finishedTasks.collect { finishedTasks ->
                    populateFromTasks(finishedTasks)
                }
            }
        }
    }

    /**
     * The adapter is built once on the first call; later calls only refill tasks and notify. A
     * null mContext on that first call throws NullPointerException, which is caught and logged,
     * leaving the list without an adapter.
     */
    fun populateFromTasks(results: List<Task>) {
        try {
            tasks.clear()
            tasks.addAll(results)
            if (mAdapter == null) {
                mAdapter = ArchiveListAdapter(mContext!!, tasks)
                listAdapter = mAdapter
            } else {
                mAdapter?.notifyDataSetChanged()
            }
            setHeading()
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
    }

    private fun restoreTask(i: Int) {
        restoreTask(tasks[i])
    }

    /**
     * With a non-empty filter the title is extended with the filter and a result count. For
     * example, with filter "kit" and 3 matches it becomes the finished-tasks title, " - ", the
     * filter label, "kit", " - ", "3 " and the tasks-found text. Zero and one match use their own
     * strings instead of a number.
     */
    private fun setHeading() {
        var pageTitle = getString(R.string.finished_tasks)
        mCurFilter?.let { filter ->
            if (filter.isNotEmpty()) {
                pageTitle += " - "
                pageTitle += getString(R.string.filter_colon)
                pageTitle += mCurFilter
                pageTitle += " - "
                pageTitle = when {
                    tasks.size == 0 -> pageTitle + getString(R.string.no_tasks_found)
                    tasks.size == 1 -> pageTitle + getString(R.string.one_task_found)
                    else -> {
                        pageTitle += tasks.size
                        pageTitle += " "
                        pageTitle + getString(R.string.tasks_found)
                    }
                }
            }
        }

        // In tablet landscape the title goes to the activity's separate toolbar; otherwise it goes
        // to the heading view inside this fragment's layout.
        if (isTabletLandscape() && tabletLandscapeToolbar != null) {
            tabletLandscapeToolbar!!.title = pageTitle
        } else {
            heading?.text = pageTitle
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a clearer message when the host does not implement Callbacks, since
        // later code dereferences mCallback unconditionally.
        mCallback = try {
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Taken from the menu item of a long-pressed or clicked row; the branches assert it is
        // non-null and use its position as an index into tasks.
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo?
        return when (item.itemId) {
            R.id.action_delete_task -> {
                deleteTaskWithConfirmation(tasks[info!!.position])
                true
            }
            R.id.action_restore -> {
                restoreTask(info!!.position)
                true
            }
            R.id.action_show_history -> {
                mCallback!!.showHistory(mContext, tasks[info!!.position].id)
                true
            }
            else -> super.onContextItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        // The position comes from the adapter view and is used as an index into tasks.
        val selectedTask = tasks[info.position]
        val taskName = selectedTask.name

        // When the task has no name, nothing is inflated or added to the menu.
        if (taskName != null && activity != null) {
            val inflater = requireActivity().menuInflater
            inflater.inflate(R.menu.context_menu_archive, menu)

            val titleView = TextView(requireContext()).apply {
                text = taskName
                setTextColor(ContextCompat.getColor(context, R.color.accent))
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                textSize = 16f
                // Padding values are raw pixels, not dp.
                setPadding(48, 48, 48, 24)
            }
            menu.setHeaderView(titleView)

            // History is offered only when the task has a recorded save date, treating the literal
            // "Never" as having none.
            menu.findItem(R.id.action_show_history).isVisible =
                selectedTask.lastDateSaving != null && selectedTask.lastDateSaving != "Never"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_item_list, container, false)
    }

    /**
     * A plain tap opens the same context menu as a long press.
     */
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        l.showContextMenuForChild(v)
    }

    /**
     * Undoes what onResume sets up (choice mode, listener, context menu registration) so that
     * resuming again does not register twice.
     */
    override fun onPause() {
        super.onPause()
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.setMultiChoiceModeListener(null)
        unregisterForContextMenu(listView)
    }

    /**
     * Each keystroke reloads the list from the view model; clearing the box removes the filter.
     */
    override fun onQueryTextChange(s: String): Boolean {
        mCurFilter = if (TextUtils.isEmpty(s)) null else s
        viewModel.loadFinishedTasks(mCurFilter)
        return true
    }

    /**
     * Filtering already happened in onQueryTextChange, so submit only drops focus to dismiss the
     * keyboard.
     */
    override fun onQueryTextSubmit(s: String): Boolean {
        sv!!.clearFocus()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Multi-select is turned on only when both the multi-select and premium features are
        // present; otherwise rows support only the single context menu.
        if (UtilPreferenceService.hasMultiSelectFeatures(mContext!!) &&
            UtilPreferenceService.hasPremiumFeatures(mContext)) {
            listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL
            listView.setMultiChoiceModeListener(mActionModeCallback)
        }
        registerForContextMenu(listView)
        // Reloads on every resume with the filter that is still active.
        viewModel.loadFinishedTasks(mCurFilter)
        mCallback!!.setTitle(getString(R.string.app_name))
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Keeps the first view received; later calls do not replace it.
        if (view == null) view = v

        requireView().findViewById<TextView>(android.R.id.empty).text = getString(R.string.no_tasks_finished)

        if (view != null) {
            if (isTabletLandscape()) {
                if (tabletLandscapeToolbar == null) {
                    // The toolbar belongs to the activity layout, so it is found there and cached
                    // after the first successful lookup.
                    tabletLandscapeToolbar = activity?.findViewById(R.id.toolbar_tablet_landscape)
                }
                tabletLandscapeToolbar?.let {
                    it.setTitleTextColor(ContextCompat.getColor(mContext!!, R.color.header_font))
                    it.title = getString(R.string.finished_tasks)
                }
            } else {
                // In other layouts, the heading reuses the task_date TextView of this fragment's
                // layout.
                heading = requireView().findViewById(R.id.task_date)
                heading?.apply {
                    setText(R.string.finished_tasks)
                    visibility = View.VISIBLE
                }
            }
        }
        // Must run after the view exists, because the menu provider is tied to viewLifecycleOwner.
        addOptionsMenu(requireActivity())
        observeFinishedTasks()
    }

    /**
     * Implemented by the host activity: setTitle is called on each resume, and showHistory
     * receives the selected task's id.
     */
    interface Callbacks {
        fun setTitle(string: CharSequence)
        fun showHistory(context: Context?, taskId: Int?)
    }

    /**
     * When the menu is hidden, the keyboard is closed and any active query is cleared so that the
     * filter does not carry over the next time the fragment is shown.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (!menuVisible && sv != null) {
            val imm = mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(sv!!.windowToken, 0)
            if (mCurFilter != null) {
                sv!!.setQuery(null, false)
                mCurFilter = null
            }
        }
    }

    private fun restoreTask(task: Task) {
        viewModel.restoreTask(task, mCurFilter, mContext)
    }

    /**
     * Handles the multi-choice modal mode set up in onResume: it tracks checked rows in
     * tasksToUpdate and runs the restore or delete batch actions on them.
     */
    private var mActionModeCallback: AbsListView.MultiChoiceModeListener = object : AbsListView.MultiChoiceModeListener {
        var count = 0

        // The message is chosen by count, and the placeholder "xxx" is replaced with the number,
        // for example 3. The view model gets a copy because tasksToUpdate is cleared in the
        // completion callback and in onDestroyActionMode.
        private fun deleteTasks(context: Context?, mode: ActionMode, tasks: ArrayList<Task>) {
            context ?: return
            val numSelected = tasks.size
            val confirmMessage = when {
                numSelected == 1 -> context.getString(R.string.action_confirm_delete_multiple_one)
                else -> context.getString(R.string.action_confirm_delete_multiple).replace("xxx", "" + numSelected)
            }
            val builder = MaterialAlertDialogBuilder(context, R.style.AccentAlertDialog)
            builder.setMessage(confirmMessage)
            builder.setCancelable(true)

            builder.setPositiveButton(getString(R.string.action_delete)) { _, _ ->
                viewModel.deleteTasks(ArrayList(tasks), mCurFilter, context) {
                    tasksToUpdate.clear()
                    mode.finish()
                }
            }
            builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            builder.create().show()
        }

        // Removes only the first entry with a matching id; breaking right after removeAt also
        // avoids continuing over shifted indices.
        private fun removeTask(id: Int) {
            for (i in tasksToUpdate.indices) {
                if (tasksToUpdate[i].id == id) {
                    tasksToUpdate.removeAt(i)
                    break
                }
            }
        }

        // Restores each task separately with the current filter, then empties the selection and
        // closes the mode.
        private fun restoreTasks(mode: ActionMode) {
            tasksToUpdate.forEach { restoreTask(it) }
            tasksToUpdate.clear()
            mode.finish()
        }

        // A NullPointerException in either action is caught and printed rather than crashing the
        // list.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            try {
                when (item.itemId) {
                    R.id.action_delete_task -> {
                        deleteTasks(mContext, mode, tasksToUpdate)
                        return true
                    }
                    R.id.action_restore_task -> {
                        restoreTasks(mode)
                        mode.finish()
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.context_menu_archive_multiple_tasks, menu)
            return true
        }

        // Clearing the adapter's selection and tasksToUpdate here means every new action mode
        // starts with nothing checked.
        override fun onDestroyActionMode(mode: ActionMode) {
            if (mAdapter != null) {
                mAdapter!!.resetTaskSelected()
                mAdapter!!.notifyDataSetChanged()
            }
            tasksToUpdate.clear()
        }

        // Checking a row appends the task at that position, and unchecking removes it by id. The
        // title shows the running count, for example "2 selected", or no title at zero.
        override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
            mAdapter?.let {
                if (checked) {
                    it.addTaskSelectedItem(position)
                    tasksToUpdate.add(tasks[position])
                } else {
                    it.removeTaskSelectedItem(position)
                    removeTask(tasks[position].id!!)
                }
            }
            count = tasksToUpdate.size
            mode.title = if (count > 0) "$count selected" else null
            mAdapter?.notifyDataSetChanged()
        }

        // Returning false tells the framework the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            count = 0
            return false
        }
    }
}
