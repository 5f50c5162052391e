/*
 * Shows the completion history of one task in a ListView, filled from a Flow in the
 * activity-scoped view model, and reports edits, deletions and average completion days to the host
 * activity through Callbacks. onCreate reads the two task ids from the arguments. onViewCreated
 * builds the repository and list, registers the options menu and starts collecting. Each emission
 * refills taskHistories and its completed subset, then asks the repository for the average. The
 * callback lives in the companion object, so every instance of the fragment shares it.
 */
package com.zaltevik.cleanmyhouse.features.taskhistory

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import kotlinx.coroutines.launch

class TaskHistoryListFragment : Fragment() {
    private val viewModel: TaskHistoryListViewModel by activityViewModels ()
    private var mContext: Context? = null
    /**
     * Only gates the delete-all dialog; null or -1 means the menu action does nothing.
     */
    private var mTaskId: Int? = -1
    private var taskHistoryRepo: TaskHistoryRepository? = null
    // The fragment's ListView.
    private var listView: ListView? = null

    /**
     * The Adapter which will be used to populate the ListView with
     * Views.
     */
    private var mAdapter: TaskHistoryListAdapter ? = null

    private val taskHistories = ArrayList<TaskHistory>()
    /**
     * Null until onViewCreated; holds only entries whose completionType is "C" and is the input
     * for the average-days calculation.
     */
    private var taskHistoriesCompleted: ArrayList<TaskHistory?>? = null
    /**
     * Set together with taskHistory in onCreateContextMenu and read in onContextItemSelected, so
     * both must describe the same long-pressed row.
     */
    private var position: Int = 0
    private var taskHistory: TaskHistory = TaskHistory()
    /**
     * Passed to getTaskHistories to choose which history to observe; stays -1 when no arguments
     * were supplied.
     */
    private var mHistoryTaskId: Int = -1

    /**
     * OK runs confirmDeleteAllTasksHistory and Cancel only dismisses the dialog; the dialog needs
     * mContext, which is set in onViewCreated.
     */
    private fun deleteAllTasksHistory() {
        if (mTaskId != null && mTaskId != -1) {
            val builder = MaterialAlertDialogBuilder(mContext!!, R.style.AccentAlertDialog)
            builder.setTitle(R.string.delete_all_task_history)
            builder.setCancelable(true)
            builder.setPositiveButton(
                getString(android.R.string.ok)
            ) { dialog: DialogInterface, _: Int -> confirmDeleteAllTasksHistory(dialog) }
            builder.setNegativeButton(android.R.string.cancel
            ) { dialog: DialogInterface, _: Int ->
                cancelDeleteAllDialog(
                    dialog
                )
            }

            builder.create().show()
        }
    }

    /**
     * Clears the local list before asking the activity to delete everything, so the list empties
     * at once instead of waiting for the next emission.
     */
    fun confirmDeleteAllTasksHistory(dialog: DialogInterface) {
        taskHistories.clear()
        mCallback!!.deleteAllTaskHistory()
        mAdapter?.notifyDataSetChanged()
    }

    private fun cancelDeleteAllDialog(dialog: DialogInterface) {
        dialog.cancel()
    }

    private fun addOptionsMenu(menuHost: MenuHost) {

        // Bound to viewLifecycleOwner at RESUMED, so the menu item exists only while the view is
        // resumed and is removed when the view is destroyed.
        menuHost.addMenuProvider(object : MenuProvider {

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_task_history, menu)
            }

            override fun onPrepareMenu(menu: Menu) {}

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_delete_all_task_history -> {
                        deleteAllTasksHistory()
                        return true
                    }
                    else -> {
                        // Not handling this event
                    }
                }

                // Returning false lets the activity or other providers handle items this provider
                // does not know.
                return false
            }

            override fun onMenuClosed(menu: Menu) {}
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun observeTaskHistories() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled below it, so
            // populateFromTaskHistories never runs for a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getTaskHistories(mHistoryTaskId).collect { list ->
                    populateFromTaskHistories(list)
                }
            }
        }
    }

    /**
     * The adapter wraps the same taskHistories object, so refilling it in place and calling
     * notifyDataSetChanged is enough after the first emission. For example, three records with two
     * marked "C" leave three rows and two completed entries for the average.
     */
    private fun populateFromTaskHistories(list: List<TaskHistory>) {
        try {
            taskHistoriesCompleted?.clear()
            taskHistories.clear()
            list.onEach {
                taskHistories.add(it)
                if (taskHistoriesCompleted != null && it.completionType == "C") taskHistoriesCompleted!!.add(it)
            }
            if (mAdapter == null) {
                mAdapter = TaskHistoryListAdapter(mContext!!, taskHistories)
                listView?.adapter = mAdapter
            } else {
                mAdapter?.notifyDataSetChanged()
            }
            if (taskHistoriesCompleted != null) setAverageDays()
        } catch (e: IllegalArgumentException) {
            Log.e(tag, tag, e)
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
    }

    /**
     * Averaging is done by the repository over the completed entries, and the result is handed to
     * the activity.
     */
    private fun setAverageDays() {
        val callback = mCallback!!
        val averageDays = taskHistoryRepo!!.getAverageDaysCompletion(taskHistoriesCompleted)
        callback.getAverageDaysCompletion(averageDays)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Activities containing this fragment must implement its callbacks.
        mCallback = try {
            // A host that does not implement Callbacks fails here at attach time, with a clearer
            // message than the bare cast would give.
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement Callbacks"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the shared callback only if it still points at this fragment's activity, because
        // another attachment may have replaced it.
        if (mCallback === activity) mCallback = null
    }

    /**
     * Update the task history list
     */
    fun updateTaskHistory() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_task_history -> {
                // Removes the row locally, then asks the activity to delete the record by id, type
                // and task id; a null taskId throws here.
                taskHistories.removeAt(position)
                mCallback!!.deleteTaskHistory(taskHistory.id, taskHistory.completionType, taskHistory.taskId!!)
                mAdapter?.notifyDataSetChanged()
                return true
            }
            else ->                 // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onContextItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so the -1 defaults are kept only when
            // arguments are absent.
            mTaskId = arguments!!.getInt(ARG_TASK_ID)
            mHistoryTaskId = arguments!!.getInt(ARG_HISTORY_TASK_ID)
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Takes the long-pressed row index from the adapter's menu info; a null menuInfo throws.
        position = (menuInfo as AdapterView.AdapterContextMenuInfo?)!!.position
        taskHistory = taskHistories[position]
        val activity = activity
        if (activity != null) {
            val inflater = activity.menuInflater
            inflater.inflate(R.menu.menu_edit_task_history, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_task_history_list, container, false)

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the context menu is active only while the
        // fragment is resumed.
        listView?.let { unregisterForContextMenu(it) }
    }

    override fun onResume() {
        super.onResume()
        // Relies on onViewCreated having set listView, which the fragment lifecycle runs before
        // onResume.
        registerForContextMenu(listView!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskHistoriesCompleted = ArrayList()
        val activity = activity
        mContext = activity
        val db = AppDatabase.getInstance(activity!!)
        taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())
        // Reset so the first emission for a new view builds a fresh adapter and attaches it to the
        // new ListView.
        mAdapter = null
        // The layout must contain a ListView with android.R.id.list, or the next line throws.
        listView = view.findViewById(android.R.id.list)

        // Set OnItemClickListener so we can be notified on item clicks
        listView!!.setOnItemClickListener { _: AdapterView<*>?, _: View?, itemPosition: Int, _: Long ->
            onHistoryItemClick(itemPosition)
        }
        addOptionsMenu(requireActivity())
        observeTaskHistories()
    }

    /**
     * Hands the clicked record to the activity for editing; the fragment does not change it
     * itself.
     */
    private fun onHistoryItemClick(itemPosition: Int) {
        val taskHistory = taskHistories[itemPosition]
        mCallback!!.editTaskHistory(taskHistory)
    }

    /**
     * Must be implemented by the host activity, as checked in onAttach.
     */
    interface Callbacks {
        /**
         * Delete task history record
         *
         * @param id             Task history record id
         * @param completionType C for complete
         * @param taskId         Task identifier
         */
        fun deleteTaskHistory(id: Int?, completionType: String?, taskId: Int)

        fun editTaskHistory(taskHistory: TaskHistory)
        fun getAverageDaysCompletion(averageDays: Int)
        fun deleteAllTaskHistory()
    }

    companion object {
        private const val ARG_TASK_ID = "mTaskId"
        private const val ARG_HISTORY_TASK_ID = "mHistoryTaskId"
        /**
         * Static, so it outlives individual fragments until onDetach clears it.
         */
        private var mCallback: Callbacks? = null

        /**
         * Create a task history list fragment for the given task ids
         */
        fun newInstance(taskId: Int, historyTaskId: Int): TaskHistoryListFragment {
            // The ids travel as arguments so they survive fragment recreation and are read back in
            // onCreate.
            val fragment = TaskHistoryListFragment()
            val args = Bundle()
            args.putInt(ARG_TASK_ID, taskId)
            args.putInt(ARG_HISTORY_TASK_ID, historyTaskId)
            fragment.arguments = args
            return fragment
        }
    }
}
