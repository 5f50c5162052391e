/*
 * Shows master tasks grouped into collapsible category sections, with a multi-select action mode
 * for bulk hide, show, delete and category change, and menu actions to show hidden tasks, expand
 * or collapse every section and restore the default list. Emissions of viewModel.masterTasks,
 * collected while the view is started, go to populateFromMasterTasks, which keeps the raw list and
 * calls rebuildList. rebuildList has the view model filter and group by showHidden and
 * collapsedCategories, then refills the tasks list the adapter shares. The action mode gathers
 * selected tasks in tasksToUpdate; bulk actions pass a copy to the view model and clear it in
 * their completion callbacks. The host activity must implement Callbacks, which onAttach checks.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.databinding.FragmentItemListBinding
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.features.settings.backup.BackupResultSheet
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService

import kotlinx.coroutines.launch

import java.util.ArrayList

class MasterTaskListFragment : ListFragment() {
    internal lateinit var mContext: Context
    internal lateinit var mCallback: Callbacks
    /**
     * When true, tasks whose deleted flag is set stay in the list; the value is read from the
     * "show_hidden" preference in onCreate and written back by updateHidden.
     */
    internal var showHidden: Boolean = false
    /**
     * Set before a delete request and cleared in its completion, so further delete taps during a
     * running delete are ignored.
     */
    internal var deleteInProgress = false
    /**
     * Set once a restore actually starts and cleared in its completion; handleMenuItemSelected
     * ignores the restore item while it is set.
     */
    internal var restoreInProgress = false
    /**
     * This same instance is handed to the adapter in onViewCreated, so rebuildList changes it in
     * place, and ListView positions index straight into it, header rows included.
     */
    internal lateinit var tasks: ArrayList<MasterTask>
    internal lateinit var mAdapter: MasterTaskListAdapter

    internal var fab: FloatingActionButton? = null
    private var snackBarView: View? = null
    private var listView: ListView? = null
    private var view: View? = null
    private var _binding: FragmentItemListBinding? = null
    /**
     * Makes the default collapse happen once per fragment instance rather than on every emission.
     */
    private var initialCollapseApplied = false

    private val viewModel: MasterTaskListViewModel by viewModels()

    /**
     * Last emitted list, kept so header toggles and menu actions can filter again without waiting
     * for a new emission.
     */
    private var rawMasterTasks: List<MasterTask> = emptyList()
    /**
     * Header texts of collapsed sections; the view model uses them when filtering and the adapter
     * gets the same set object.
     */
    private val collapsedCategories = mutableSetOf<String>()
    /**
     * First filled by discoverCategoryNamesAndCollapse, then replaced after each rebuild by the
     * headings actually shown; toggleExpandCollapseAll compares its size with collapsedCategories.
     */
    private var allCategoryNames: List<String> = emptyList()

    internal var tabletLandscapeToolbar: Toolbar? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    interface Callbacks {
        fun isTablet(): Boolean
        fun isTabletLandscape(): Boolean
        fun editTask(context: Context?, taskId: Int?)
        fun setTitle(title: CharSequence)
        fun resetCategoryId(taskList: ArrayList<MasterTask>, mode: ActionMode)
        fun updateBackgroundColour(updateToWhite: Boolean)
        fun addMasterTaskPage(context: Context?)
        fun lockDrawers()
        fun unLockDrawers()
    }

    /**
     * Tasks selected in the action mode; the selection listener fills it, and onDestroyActionMode
     * and each bulk completion clear it.
     */
    val tasksToUpdate = ArrayList<MasterTask>()

    private val mActionModeCallback = object : AbsListView.MultiChoiceModeListener {
        // Number of selected tasks shown in the action mode title; onPrepareActionMode sets it
        // back to zero.
        var count = 0

        // Keeps the adapter highlight and tasksToUpdate in step with each check change; an uncheck
        // removes by task id, not position. Checking rows 2 and 5 gives count 2 and a title of "2
        // " plus the selected string; unchecking both sets the title to null.
        override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
            if (checked) {
                if (::mAdapter.isInitialized) {
                    mAdapter.addTaskSelectedItem(position)
                }
                tasksToUpdate.add(tasks[position])
            } else {
                if (::mAdapter.isInitialized) {
                    mAdapter.removeTaskSelectedItem(position)
                }
                removeTask(tasks[position].id)
            }
            count = tasksToUpdate.size

            if (count > 0) {
                mode.title = "$count " + getString(R.string.selected)
            } else {
                mode.title = null
            }

            if (::mAdapter.isInitialized) {
                mAdapter.notifyDataSetChanged()
            }
        }

        // Returns true for each handled item and false otherwise, and also false when a
        // NullPointerException is caught and logged. Hide and show finish the mode straight away
        // as well as in their completions.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            try {
                when (item.itemId) {
                    R.id.action_select_all -> {
                        selectAllTasks()
                        return true
                    }
                    R.id.action_delete_task -> {
                        deleteTasks(mode)
                        return true
                    }
                    R.id.action_change_category -> {
                        changeCategory(mode)
                        return true
                    }
                    R.id.action_hide_task -> {
                        hideTasks(mContext, mode)
                        mode.finish()
                        return true
                    }
                    R.id.action_show_task -> {
                        showTasks(mContext, mode)
                        mode.finish()
                        return true
                    }
                }
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return false
        }

        // Removes only the first entry with the given id.
        private fun removeTask(id: Int) {
            for (i in tasksToUpdate.indices) {
                if (tasksToUpdate[i].id == id) {
                    tasksToUpdate.removeAt(i)
                    break
                }
            }
        }

        private fun deleteTasks(mode: ActionMode) {
            if (!deleteInProgress) {
                deleteMasterTasks(mode)
            }
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.context_menu_master_multiple_tasks, menu)
            return true
        }

        // For the length of the selection it greys the tablet toolbar, hides the add button and
        // the section headers, and locks the drawers; onDestroyActionMode undoes each step.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                if (tabletLandscapeToolbar != null) {
                    tabletLandscapeToolbar!!.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_400))
                    mCallback.updateBackgroundColour(false)
                }
                count = 0
                if (fab != null) {
                    fab!!.visibility = View.GONE
                }
                if (::mAdapter.isInitialized) {
                    mAdapter.hideHeaders = true
                    mAdapter.notifyDataSetChanged()
                }
                mCallback.lockDrawers()
            } catch (e: NullPointerException) {
                Log.e(tag, tag, e)
            }
            return false
        }

        // Clearing tasksToUpdate and the adapter selection here means the next action mode starts
        // with nothing selected.
        override fun onDestroyActionMode(mode: ActionMode) {
            if (tabletLandscapeToolbar != null) {
                tabletLandscapeToolbar!!.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                mCallback.updateBackgroundColour(true)
            }
            if (fab != null) {
                fab!!.visibility = View.VISIBLE
            }
            if (::mAdapter.isInitialized) {
                mAdapter.hideHeaders = false
                mAdapter.resetTaskSelected()
                mAdapter.notifyDataSetChanged()
            }
            tasksToUpdate.clear()
            mCallback.unLockDrawers()
        }

        private fun selectAllTasks() {
            // Counts every row in tasks, header rows included.
            val allIds = tasks.size
            tasksToUpdate.clear()
            if (::mAdapter.isInitialized) {
                mAdapter.resetTaskSelected()
            }
            // Section header rows have no name and are left unchecked
            for (i in 0 until allIds) {
                if (tasks[i].name != null) {
                    getListView().setItemChecked(i, true)
                }
            }
        }

        // Hands the selection and the mode to the host before showing the category chooser as a
        // child fragment.
        private fun changeCategory(mode: ActionMode) {
            mCallback.resetCategoryId(tasksToUpdate, mode)
            colorDialog()
        }

        private fun colorDialog() {
            val fm = childFragmentManager
            CategoryFragment.newInstance(false).show(fm, "category_fragment")
        }

        // Marks every selected task as deleted, which is how hiding works here, and sends a copy
        // so clearing tasksToUpdate afterwards cannot change what the view model received.
        private fun hideTasks(context: Context?, mode: ActionMode) {
            for (task in tasksToUpdate) {
                task.setDeleted(true)
            }
            viewModel.updateTasks(
                ArrayList(tasksToUpdate),
                {
                    tasksToUpdate.clear()
                    mode.finish()
                }
            )
        }

        // Reverse of hideTasks: sets each selected task's deleted flag back to false and sends a
        // copy in the same way.
        private fun showTasks(context: Context?, mode: ActionMode) {
            for (task in tasksToUpdate) {
                task.setDeleted(false)
            }
            viewModel.updateTasks(
                ArrayList(tasksToUpdate),
                {
                    tasksToUpdate.clear()
                    mode.finish()
                }
            )
        }
    }

    /**
     * The completion clears the selection and the guard flag and then finishes the mode;
     * IllegalStateException or NullPointerException thrown there, for example once the fragment
     * has lost its host, is logged instead of raised.
     */
    fun deleteMasterTasks(mode: ActionMode) {
        deleteInProgress = true
        viewModel.deleteMasterTasks(
            ArrayList(tasksToUpdate),
            mContext,
            {
                try {
                    tasksToUpdate.clear()
                    deleteInProgress = false
                    mode.finish()
                } catch (e: IllegalStateException) {
                    Log.e(tag, tag, e)
                } catch (e: NullPointerException) {
                    Log.e(tag, tag, e)
                }
            }
        )
    }

    /**
     * The host context must implement Callbacks; otherwise the cast failure is thrown again with a
     * message naming the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as Callbacks
        } catch (cce: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    /**
     * The provider is tied to the view lifecycle and works only while RESUMED. In tablet landscape
     * the items go into the side toolbar's menu, inflated only when its show-hidden item is
     * missing, and that toolbar's clicks are sent to handleMenuItemSelected directly.
     */
    private fun addOptionsMenu(parent: MenuHost) {
        parent.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(m: Menu, menuInflater: MenuInflater) {
                var menu = m
                if (!mCallback.isTabletLandscape()) {
                    menuInflater.inflate(R.menu.menu_master_list, menu)
                } else {
                    // In tablet landscape the items live in the side toolbar's own menu
                    if (tabletLandscapeToolbar == null) {
                        tabletLandscapeToolbar = requireActivity().findViewById(R.id.toolbar_tablet_landscape)
                    }
                    if (tabletLandscapeToolbar != null) {
                        menu = tabletLandscapeToolbar!!.menu
                        if (menu.findItem(R.id.action_show_hidden) == null) {
                            tabletLandscapeToolbar!!.inflateMenu(R.menu.menu_master_list)
                            menu = tabletLandscapeToolbar!!.menu
                            tabletLandscapeToolbar!!.setOnMenuItemClickListener { handleMenuItemSelected(it) }
                        }
                    } else {
                        // If the landscape toolbar view cannot be found, the host menu is used
                        // instead and the filter item is forced visible.
                        menuInflater.inflate(R.menu.menu_master_list, menu)
                        if (menu.findItem(R.id.action_filter) != null) {
                            menu.findItem(R.id.action_filter).isVisible = true
                        }
                    }
                }

                // Leaves exactly one of the show-hidden and hide-hidden items visible, chosen by
                // the current showHidden.
                if (showHidden) {
                    menu.findItem(R.id.action_show_hidden).isVisible = false
                    menu.findItem(R.id.action_hide_hidden).isVisible = true
                } else {
                    if (menu.findItem(R.id.action_show_hidden) != null) {
                        menu.findItem(R.id.action_show_hidden).isVisible = true
                    }
                    if (menu.findItem(R.id.action_hide_hidden) != null) {
                        menu.findItem(R.id.action_hide_hidden).isVisible = false
                    }
                }

                // Tints the expand or collapse icon white so it shows on the toolbar.
                val expandItem = menu.findItem(R.id.action_expand_collapse_all)
                expandItem?.icon?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.white),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = handleMenuItemSelected(menuItem)
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Handles both the host menu and the tablet toolbar menu; it returns false for unknown ids so
     * other handlers can take them.
     */
    private fun handleMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_show_hidden -> {
                updateHidden(true)
                true
            }
            R.id.action_hide_hidden -> {
                updateHidden(false)
                true
            }
            R.id.action_restore_default_master_list -> {
                if (!restoreInProgress) {
                    restoreMasterList()
                }
                true
            }
            R.id.action_expand_collapse_all -> {
                toggleExpandCollapseAll(item)
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the hosting activity as the context for preferences, the adapter and view model
        // calls.
        mContext = activity!!
        showHidden = UtilPreferenceService.getBooleanPreferences(mContext, "show_hidden", false)
        tasks = ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentItemListBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        l.showContextMenuForChild(v)
    }

    /**
     * Drops multi-select and the context menu while paused; onResume registers them again.
     */
    override fun onPause() {
        super.onPause()
        if (listView == null) {
            listView = getListView()
        }
        listView!!.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView!!.setMultiChoiceModeListener(null)
        unregisterForContextMenu(listView!!)
    }

    /**
     * Modal multi-select is enabled only when both preference checks pass, while the context menu
     * is always registered.
     */
    override fun onResume() {
        super.onResume()
        mCallback.setTitle("Edit Master List")
        if (listView == null) {
            listView = getListView()
        }
        if (UtilPreferenceService.hasMultiSelectFeatures(mContext) && UtilPreferenceService.hasPremiumFeatures(mContext)) {
            listView!!.choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL
            listView!!.setMultiChoiceModeListener(mActionModeCallback)
        }
        registerForContextMenu(listView!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh list and adapter are made each time the view is created, so no rows carry over
        // from an earlier view.
        tasks = ArrayList()
        mAdapter = MasterTaskListAdapter(mContext, R.layout.row_task_master_task, tasks)
        listAdapter = mAdapter

        if (this.view == null) {
            this.view = view
        }
        val emptyView = requireView().findViewById<TextView>(android.R.id.empty)
        emptyView.text = getString(R.string.no_tasks_master_list)
        initialiseFloatingActionButton()
        if (snackBarView == null) {
            snackBarView = requireActivity().findViewById(R.id.coord_view)
        }
        if (mCallback.isTabletLandscape() && tabletLandscapeToolbar == null) {
            if (activity != null) {
                tabletLandscapeToolbar = requireActivity().findViewById(R.id.toolbar_tablet_landscape)
            }
        }
        listView = getListView()
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (tasks.size >= position) {
                mCallback.editTask(mContext, tasks[position].id)
            }
        }
        // Tapping a header moves its text in or out of collapsedCategories and rebuilds from
        // rawMasterTasks, with no new emission needed.
        mAdapter.onHeaderClick = { headerText ->
            if (collapsedCategories.contains(headerText)) {
                collapsedCategories.remove(headerText)
            } else {
                collapsedCategories.add(headerText)
            }
            rebuildList()
        }
        addOptionsMenu(requireActivity())
        // Collection runs only while the view is at least STARTED and starts again after each
        // restart.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.masterTasks.collect { populateFromMasterTasks(it) }
            }
        }
    }

    private fun initialiseFloatingActionButton() {
        binding.fab.setOnClickListener { mCallback.addMasterTaskPage(mContext) }
        binding.fab.visibility = View.VISIBLE
    }

    /**
     * Hidden tasks are left out unless showHidden is set, so a category holding only hidden tasks
     * is not counted. With categories Kitchen, Bathroom and Garden in first-seen order, Bathroom
     * and Garden start collapsed and Kitchen stays open.
     */
    private fun discoverCategoryNamesAndCollapse(masterTasks: List<MasterTask>) {
        val filtered = if (!showHidden) masterTasks.filter { it.deleted == 0 } else masterTasks
        allCategoryNames = filtered.map { it.categoryName.toString() }.distinct()
        // Only the first category starts expanded
        if (allCategoryNames.size > 1) {
            collapsedCategories.addAll(allCategoryNames.subList(1, allCategoryNames.size))
        }
        initialCollapseApplied = true
    }

    fun populateFromMasterTasks(masterTasks: List<MasterTask>) {
        try {
            // Emissions that arrive before the adapter exists are dropped. Otherwise the raw list
            // is kept so that header toggles can rebuild without a new emission. The empty list
            // the view model holds before its first read does not use up the initial collapse.
            if (::mAdapter.isInitialized) {
                this.rawMasterTasks = masterTasks
                if (!initialCollapseApplied && masterTasks.isNotEmpty()) {
                    discoverCategoryNamesAndCollapse(masterTasks)
                }
                rebuildList()
            }
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        } catch (e: IllegalArgumentException) {
            Log.e(tag, tag, e)
        }
    }

    /**
     * Both lateinit fields are checked because header clicks and menu actions can reach this
     * before setup has finished. The view model returns the filtered rows and the headers; the
     * callback refills the shared tasks list in place, adds the headers again and then notifies
     * the adapter.
     */
    private fun rebuildList() {
        if (::mAdapter.isInitialized && ::mContext.isInitialized) {
            viewModel.populateMasterTasks(rawMasterTasks, showHidden, mContext, collapsedCategories) { filteredList, headers ->
                tasks.clear()
                mAdapter.resetSectionHeader()
                mAdapter.collapsedCategories = collapsedCategories
                for (header in headers) {
                    mAdapter.addSectionHeaderItem(header)
                }
                tasks.addAll(filteredList)
                mAdapter.notifyDataSetChanged()
                // Keeps only the headings of the rows now shown, so expand and collapse all act on
                // the categories on screen.
                allCategoryNames = filteredList.filter { it.heading != null }.mapNotNull { it.heading }
            }
        }
    }

    /**
     * With 3 visible categories and 1 collapsed, 1 < 3, so all 3 collapse and the item becomes
     * "expand all"; once every one is collapsed, the next tap clears the set. The icon is tinted
     * again because setIcon swaps in a new drawable.
     */
    fun toggleExpandCollapseAll(menuItem: MenuItem) {
        if (collapsedCategories.size < allCategoryNames.size) {
            collapsedCategories.addAll(allCategoryNames)
            menuItem.title = getString(R.string.action_expand_all)
            menuItem.setIcon(R.drawable.ic_unfold_more_24dp)
        } else {
            collapsedCategories.clear()
            menuItem.title = getString(R.string.action_collapse_all)
            menuItem.setIcon(R.drawable.ic_unfold_less_24dp)
        }
        menuItem.icon?.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.white),
            android.graphics.PorterDuff.Mode.SRC_ATOP
        )
        rebuildList()
    }

    /**
     * The view model gives the active task count; when it is above zero a confirmation dialog
     * comes first, and restoreInProgress is set only once the restore really begins.
     */
    private fun restoreMasterList() {
        viewModel.getActiveTaskCount { activeTaskCount ->
            // Existing tasks would be replaced, so ask first
            if (activeTaskCount > 0) {
                val dlgAlert = MaterialAlertDialogBuilder(mContext, R.style.AccentAlertDialog)
                dlgAlert.setMessage(getString(R.string.action_delete_master_list_warning))
                dlgAlert.setPositiveButton(R.string.action_confirm_delete, { _, _ ->
                    restoreInProgress = true
                    restoreMasterList(null)
                })
                dlgAlert.setNegativeButton(android.R.string.cancel, { dialog, _ -> dialog.cancel() })
                dlgAlert.create().show()
            } else {
                restoreInProgress = true
                restoreMasterList(null)
            }
        }
    }

    /**
     * A please-wait sheet shows during the restore, and the completion reuses it to show the
     * result. The IllegalStateException that getString throws when the fragment has no host is
     * logged.
     */
    fun restoreMasterList(vararg params: String?) {
        val loadingSheet = BackupResultSheet.newInstance(getString(R.string.please_wait))
        loadingSheet.show(childFragmentManager, "restore_master_list")
        viewModel.restoreDefaultMasterList(
            mContext,
            {
                try {
                    if (::mContext.isInitialized) {
                        restoreInProgress = false
                        loadingSheet.showMessage(getString(R.string.default_master_list_restored))
                    }
                } catch (e: IllegalStateException) {
                    Log.e(tag, tag, e)
                }
            }
        )
    }

    /**
     * Saves the choice, filters the list again, and invalidates the options menu so onCreateMenu
     * switches which hidden-tasks item is shown.
     */
    internal fun updateHidden(show: Boolean) {
        showHidden = show
        UtilPreferenceService.setBooleanPreferences(mContext, "show_hidden", showHidden)
        rebuildList()
        val activity: Activity? = activity
        activity?.invalidateOptionsMenu()
    }

    companion object {
        fun newInstance(): MasterTaskListFragment {
            return MasterTaskListFragment()
        }
    }
}
