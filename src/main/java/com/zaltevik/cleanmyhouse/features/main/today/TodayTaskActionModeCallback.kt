/*
 * Runs the contextual action bar used to select several tasks in today's list. onPrepareActionMode
 * puts the fragment into selection mode: headers are hidden, the fab is gone and the drawers are
 * locked. onActionItemClicked sends each menu item to a helper that acts on the fragment's shared
 * tasksToUpdate list, and onDestroyActionMode undoes all of this and empties the selection.
 * mode.finish() leads to onDestroyActionMode, which clears tasksToUpdate, so every helper copies
 * or counts the list before it finishes the mode. Delete and finish show a confirmation dialog
 * first, and the companion's confirm functions do the work.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.features.archive.DialogClickRouter
import java.util.Calendar

class TodayTaskActionModeCallback(private val fragment: TodayTaskListFragment) :
    ActionMode.Callback {
    /**
     * Set back to 0 every time onPrepareActionMode runs.
     */
    var count = 0

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning true lets the action mode start; false would cancel it.
        mode.menuInflater.inflate(R.menu.context_menu_multiple_tasks, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Any NullPointerException from the forced unwraps below is logged, and the setup steps
        // after it are skipped.
        try {
            // On the tablet landscape layout the toolbar turns grey and the callback gets false
            // here; onDestroyActionMode sets it back to white and passes true.
            if (fragment.tabletLandscapeToolbar != null) {
                fragment.tabletLandscapeToolbar!!.setBackgroundColor(
                    ContextCompat.getColor(
                        fragment.mContext!!,
                        R.color.grey_400
                    )
                )
                if (fragment.mCallback != null) {
                    fragment.mCallback!!.updateBackgroundColour(false)
                }
            }
            // Stored so selectAllTasks can change the title; cleared again in onDestroyActionMode.
            fragment.actionMode = mode
            fragment.binding.fab.visibility = View.GONE
            if (fragment.recyclerAdapter != null) {
                fragment.recyclerAdapter!!.hideHeaders = true
                fragment.recyclerAdapter!!.multiSelectActive = true
                // Rebinds every row so headers vanish and the selection UI shows on all visible
                // items.
                fragment.recyclerAdapter!!.notifyItemRangeChanged(0, fragment.recyclerAdapter!!.itemCount)
            }
            count = 0
            if (fragment.mCallback != null) {
                fragment.mCallback!!.lockDrawers()
            }
        } catch (e: NullPointerException) {
            Log.e(fragment.tag, fragment.tag, e)
        }
        // False tells the framework that nothing in the menu or mode was changed here.
        return false
    }

    /**
     * Returns true for each handled item; returns false for unknown ids, or when a
     * NullPointerException is caught and logged.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        try {
            when (item.itemId) {
                R.id.action_change_category -> {
                    changeCategory(mode)
                    return true
                }

                R.id.action_complete_choose_date -> {
                    // The helper copies the tasks into the view model before mode.finish() clears
                    // tasksToUpdate, so the date picker still has them.
                    markTasksCompletedChooseDate(fragment.tasksToUpdate)
                    mode.finish()
                    return true
                }

                R.id.action_complete_today -> {
                    markTasksCompletedToday(mode)
                    return true
                }

                R.id.action_complete_yesterday -> {
                    markTasksCompletedYesterday(mode)
                    return true
                }

                R.id.action_delete_task -> {
                    // Delete and finish leave the mode open; it ends only when the user confirms
                    // in the dialog.
                    deleteTasks(fragment.mContext, mode, fragment.tasksToUpdate)
                    return true
                }

                R.id.action_finished_task -> {
                    finishTasks(fragment.mContext, mode, fragment.tasksToUpdate)
                    return true
                }

                R.id.action_select_all -> {
                    selectAllTasks()
                    return true
                }

                R.id.action_share -> {
                    // The share runs before finish, because finishing empties tasksToUpdate.
                    shareTasks()
                    mode.finish()
                    return true
                }

                R.id.action_skip_task -> {
                    skipTasks(mode)
                    return true
                }

                else -> return false
            }
        } catch (e: NullPointerException) {
            Log.e(fragment.tag, fragment.tag, e)
        }
        return false
    }

    /**
     * Reverses onPrepareActionMode: clears the fragment's actionMode, shows the fab again, turns
     * headers and multi-select back on in the adapter, and unlocks the drawers.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        fragment.actionMode = null

        if (fragment.tabletLandscapeToolbar != null) {
            fragment.tabletLandscapeToolbar!!.setBackgroundColor(
                ContextCompat.getColor(
                    fragment.mContext!!,
                    R.color.white
                )
            )
            fragment.mCallback!!.updateBackgroundColour(true)
        }

        fragment.binding.fab.visibility = View.VISIBLE
        if (fragment.recyclerAdapter != null) {
            val numItems = fragment.recyclerAdapter!!.itemCount
            fragment.recyclerAdapter!!.hideHeaders = false
            fragment.recyclerAdapter!!.multiSelectActive = false
            // Emptying the id set makes every row rebind as unselected.
            fragment.recyclerAdapter!!.selectedTaskIds.clear()
            fragment.recyclerAdapter!!.notifyItemRangeChanged(0, numItems)
        }
        // Once this runs the selection is gone, so code that still needs the tasks must copy them
        // before calling mode.finish().
        fragment.tasksToUpdate.clear()
        fragment.mCallback!!.unLockDrawers()
    }

    private fun shareTasks() {
        fragment.mCallback!!.shareTasks(fragment.tasksToUpdate)
    }

    private fun changeCategory(mode: ActionMode) {
        fragment.mCallback!!.resetCategoryId(fragment.tasksToUpdate, mode)
        fragment.colorDialog()
    }

    private fun markTasksCompletedToday(mode: ActionMode) {
        // The count is taken before finish empties the list, so showAd gets the real number, for
        // example 3 for three selected tasks.
        val numTasksCompletedYesterday = fragment.tasksToUpdate.size
        // A copy is passed because mode.finish() on the next line clears the original list.
        fragment.mainViewModel.markTasksCompleted(
            fragment.mContext!!,
            ArrayList(fragment.tasksToUpdate),
            fragment.utilDateService.getCurrentDate())
        mode.finish()
        fragment.showAd(numTasksCompletedYesterday)
    }

    private fun markTasksCompletedYesterday(mode: ActionMode) {
        val cal = Calendar.getInstance()
        val year = cal[Calendar.YEAR]
        val month = cal[Calendar.MONTH]
        val day = cal[Calendar.DAY_OF_MONTH]
        val numTasksCompletedYesterday = fragment.tasksToUpdate.size
        // Yesterday is built from today's year and month with the day of the month minus one; on
        // the 1st this passes 0, and any rollover into the previous month is left to
        // formatDateForSaving.
        val formattedDate = fragment.utilDateService.formatDateForSaving(year, month, day - 1)
        fragment.mainViewModel.markTasksCompleted(
            fragment.mContext!!,
            ArrayList(fragment.tasksToUpdate),
            formattedDate)
        mode.finish()
        fragment.showAd(numTasksCompletedYesterday)
    }

    private fun markTasksCompletedChooseDate(tasksToComplete: ArrayList<Task>) {
        // A copy is needed because the caller finishes the mode right after this, which empties
        // tasksToUpdate.
        fragment.viewModel.pendingDatePickerTasks = ArrayList(tasksToComplete)
        fragment.showDatePicker(true)
    }

    /**
     * Rebuilds the selection from the adapter's current list. Only TaskItem rows whose task has a
     * non-null name are taken, so header rows are skipped.
     */
    private fun selectAllTasks() {
        fragment.tasksToUpdate.clear()
        fragment.recyclerAdapter?.selectedTaskIds?.clear()
        fragment.recyclerAdapter?.currentList?.forEach { item ->
            if (item is TodayListItem.TaskItem && item.task.name != null) {
                fragment.tasksToUpdate.add(item.task)
                fragment.recyclerAdapter?.selectedTaskIds?.add(item.task.id)
            }
        }
        val taskSelectedSize = fragment.tasksToUpdate.size
        if (taskSelectedSize > 0) {
            // For example, three tasks give "3 " followed by the selected string. With no tasks
            // the old title stays.
            val setTitle = taskSelectedSize.toString() + " " + fragment.getString(R.string.selected)
            fragment.actionMode?.title = setTitle
        }
        fragment.recyclerAdapter?.notifyItemRangeChanged(0, fragment.recyclerAdapter?.itemCount ?: 0)
    }

    /**
     * With a null context nothing happens: no dialog appears and the mode stays open.
     */
    private fun deleteTasks(context: Context?, mode: ActionMode, tasksToUpdate: ArrayList<Task>) {
        if (context == null) {
            return
        }
        val numTasksCompletedYesterday = tasksToUpdate.size
        var message: String
        // One task uses the singular string. Any other count, including 0, uses the plural string
        // with "xxx" replaced, so 4 tasks turn "xxx" into "4".
        if (numTasksCompletedYesterday == 1) {
            message = context.getString(R.string.action_confirm_delete_multiple_one)
        } else {
            message = context.getString(R.string.action_confirm_delete_multiple)
            message = message.replace("xxx", numTasksCompletedYesterday.toString())
        }

        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(
            context,
            R.style.AccentAlertDialog
        )
        builder.setMessage(message)
        builder.setCancelable(true)
        // The listener gets the fragment's own tasksToUpdate list, not a copy.
        builder.setPositiveButton(
            context.getString(R.string.action_delete),
            TodayTaskActionDialogListener(
                fragment,
                context,
                tasksToUpdate,
                mode,
                1
            )
        )
        builder.setNegativeButton(
            android.R.string.cancel,
            DialogClickRouter(15)
        )
        val alert: AlertDialog? = builder.create()
        alert!!.show()
    }

    /**
     * Works like deleteTasks, but with the finished strings and listener mode 0 instead of 1.
     */
    private fun finishTasks(context: Context?, mode: ActionMode, tasksToUpdate: ArrayList<Task>) {
        if (context == null) {
            return
        }
        val numTasksCompletedYesterday = tasksToUpdate.size
        var message: String
        if (numTasksCompletedYesterday == 1) {
            message = context.getString(R.string.action_confirm_finished_multiple_one)
        } else {
            message = context.getString(R.string.action_confirm_finished_multiple)
            message = message.replace("xxx", numTasksCompletedYesterday.toString())
        }

        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(
            context,
            R.style.AccentAlertDialog
        )
        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(
            context.getString(R.string.action_finished),
            TodayTaskActionDialogListener(
                fragment,
                context,
                tasksToUpdate,
                mode,
                0
            )
        )
        builder.setNegativeButton(
            android.R.string.cancel,
            DialogClickRouter(14)
        )
        val alert: AlertDialog? = builder.create()
        alert!!.show()
    }

    private fun skipTasks(mode: ActionMode) {
        // The list is copied before finish empties tasksToUpdate.
        fragment.mainViewModel.skipTasks(fragment.mContext!!, ArrayList(fragment.tasksToUpdate))
        mode.finish()
    }

    /**
     * These take the fragment, context, task list and mode explicitly, next to the dialog
     * callback's own arguments, so dialog listeners can call them.
     */
    companion object {
        fun confirmDeleteTasks(
            fragment: TodayTaskListFragment,
            context: Context,
            tasksToUpdate: ArrayList<Task>,
            mode: ActionMode,
            dialogInterface: DialogInterface?,
            i: Int,
        ) {
            // The list passed in can be fragment.tasksToUpdate itself, as in deleteTasks, so it
            // must be copied before the clear on the next line.
            fragment.mainViewModel.deleteTasks(context, ArrayList(tasksToUpdate))
            fragment.tasksToUpdate.clear()
            mode.finish()
        }

        fun cancelDeleteDialog(dialog: DialogInterface, i: Int) {
            dialog.cancel()
        }

        fun confirmFinishTasks(
            fragment: TodayTaskListFragment,
            context: Context,
            tasksToUpdate: ArrayList<Task>,
            mode: ActionMode,
            dialogInterface: DialogInterface?,
            i: Int,
        ) {
            // Copied for the same reason as in confirmDeleteTasks: the list can be the fragment's
            // own, which is cleared next.
            fragment.mainViewModel.finishTasks(context, ArrayList(tasksToUpdate))
            fragment.tasksToUpdate.clear()
            mode.finish()
        }

        fun cancelFinishDialog(dialog: DialogInterface, i: Int) {
            dialog.cancel()
        }
    }
}
