/*
 * Shows a form for adding or editing a category: its code, name, colour circle, and task counts,
 * with menu actions to delete those tasks. The host activity is captured as Callbacks in onAttach.
 * onCreate picks the layout variant and, when an "id" argument exists, loads the category through
 * the view model. Whichever finishes second, the load callback or onViewCreated, fills the views
 * through editCategory. The chosen colour lives in hexCode, survives recreation under the "hex"
 * key and is painted onto the circle. onSave checks the input, then inserts or updates and reports
 * back through onSaveComplete.
 */
package com.zaltevik.cleanmyhouse.features.category.edit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService

class NewCategoryFragment : Fragment() {

    /**
     * Scoped to this fragment; every load, insert, update and delete goes through it and reports
     * back by callback.
     */
    private val viewModel: NewCategoryViewModel by viewModels()

    /**
     * Null until a view exists; editCategory and setColorOnCircle dereference it with !!, so they
     * must not run before onViewCreated.
     */
    private var holder: ViewHolder? = null
    /**
     * Stays null in add mode, or until the load callback arrives.
     */
    private var category: Category? = null
    /**
     * Mirrors the category's counts; onPrepareMenu reads these three to enable the delete actions.
     */
    private var taskCount = 0
    private var masterTaskCount = 0
    private var finishedTaskCount = 0
    private var mContext: Context? = null
    var mCallback: Callbacks? = null
    /**
     * Fixed in onCreate; it selects the paid layout and makes editCategory show the use and
     * master-task rows.
     */
    private var masterListOn: Boolean = false
    /**
     * Kept across recreation; editCategory copies the stored colour only while this is null, so a
     * restored or freshly picked colour wins.
     */
    private var hexCode: String? = null
    /**
     * Captured when the category is shown and passed to updateCategory alongside the edited
     * category.
     */
    private var oldCategoryName: String? = null


    /**
     * Looks up the views of the fragment's current view when constructed, so it must be rebuilt
     * whenever the view is recreated; if there is no view, every field stays null.
     */
    inner class ViewHolder {
        // Views missing from the current layout stay null
        var code: TextView? = null
        var name: TextView? = null
        var circle: TextView? = null
        var use: TextView? = null
        var useLabel: TextView? = null
        var tasks: TextView? = null
        var tasksLabel: TextView? = null
        var masterTasks: TextView? = null
        var masterTasksLabel: TextView? = null
        var finishedTasks: TextView? = null
        var finishedTasksLabel: TextView? = null

        init {
            // This is the enclosing fragment's view, reached because the class is inner.
            val v = view
            if (v != null) {
                this.code = v.findViewById(R.id.category_code_value) as TextView?
                this.name = v.findViewById(R.id.category_name_value) as TextView?
                this.circle = v.findViewById(R.id.circle_colour_value) as TextView?
                this.use = v.findViewById(R.id.category_use_value) as TextView?
                this.useLabel = v.findViewById(R.id.category_use_label) as TextView?
                this.tasks = v.findViewById(R.id.category_task_value) as TextView?
                this.tasksLabel = v.findViewById(R.id.category_task_label) as TextView?
                this.masterTasks = v.findViewById(R.id.category_master_task_value) as TextView?
                this.masterTasksLabel = v.findViewById(R.id.category_master_task_label) as TextView?
                this.finishedTasks = v.findViewById(R.id.category_finished_task_value) as TextView?
                this.finishedTasksLabel =
                    v.findViewById(R.id.category_finished_task_label) as TextView?
            }
        }
    }


    interface Callbacks {
        fun onSaveComplete()
        fun setTitle(title: String)
        fun deleteCategory(category: Category?, masterListOn: Boolean)
        fun onSave()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callbacks fails at attach time with a message naming it.
        mCallback = try {
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement NewCategoryFragment callbacks")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
        if (UtilPreferenceService.hasPremiumFeatures(mContext as FragmentActivity?)) {
            masterListOn = true
        }
        // Only newInstance(category) sets arguments; getInt yields 0 if the "id" key is absent.
        val arguments = arguments
        if (arguments != null) {
            val id = arguments.getInt("id")
            // When the view is not ready yet, holder is null, so filling the views is left to
            // onViewCreated, which checks category.
            viewModel.loadCategory(id, mContext) { category ->
                this.category = category
                if (this.category != null) {
                    if (holder != null) editCategory()
                }
            }
        }
        // Restores a colour chosen before recreation; editCategory will then keep it instead of
        // the stored one.
        if (savedInstanceState != null) {
            hexCode = savedInstanceState.getString("hex")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The non-paid layout may lack the use and master-task views, which is why editCategory
        // touches them only when masterListOn is set.
        return if (masterListOn) {
            inflater.inflate(R.layout.fragment_add_edit_category_paid, container, false)
        } else {
            inflater.inflate(R.layout.fragment_add_edit_category, container, false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            // Assumes the host is an AppCompatActivity; a zero elevation flattens the action bar.
            val ab = (activity as AppCompatActivity).supportActionBar
            ab?.elevation = 0F
        }
        if (holder == null) {
            holder = ViewHolder()
        }

        // With no loaded category, an "id" argument still means edit mode while loading. Otherwise
        // this is add mode, which defaults the colour to the pink resource unless one was
        // restored.
        if (category == null) {
            val arguments = arguments
            if (arguments != null && arguments.containsKey("id")) {
                mCallback!!.setTitle(getString(R.string.action_category_edit))
            } else {
                if (hexCode == null) {
                    hexCode = resources.getString(R.string.pink)
                }
                mCallback!!.setTitle(getString(R.string.action_category_add))
            }
        } else {
            mCallback!!.setTitle(getString(R.string.action_category_edit))
        }
        // Repainted on every resume so the circle reflects the current hexCode.
        if (holder != null) {
            setColorOnCircle()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rebuilt here because views held from a previous view no longer belong to the screen.
        holder = ViewHolder()
        if (category != null) {
            editCategory()
        } else {
            // A new category starts with a task count of zero.
            holder!!.tasks!!.text = "0"
        }
        val fab = requireView().findViewById<FloatingActionButton>(R.id.fab)
        // The safe call skips wiring when the layout has no fab.
        fab?.setOnClickListener {
            mCallback?.onSave()
        }
        // Tied to viewLifecycleOwner at RESUMED, so the menu items appear only while the view is
        // resumed.
        addOptionsMenu(requireActivity())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("hex", hexCode)
        super.onSaveInstanceState(outState)
    }


    /**
     * Copies the category's counts, code and name into the views and makes the count rows visible.
     * It then refreshes the menu and title, and adopts the stored colour only when none is held.
     */
    private fun editCategory() {
        taskCount = category!!.taskCount
        finishedTaskCount = category!!.finishedTaskCount
        holder!!.tasks!!.text = taskCount.toString()
        holder!!.tasks!!.visibility = View.VISIBLE
        holder!!.tasksLabel!!.visibility = View.VISIBLE
        holder!!.code!!.text = category!!.code
        holder!!.name!!.text = category!!.name
        oldCategoryName = category!!.name
        if (masterListOn) {
            holder!!.use!!.visibility = View.VISIBLE
            holder!!.useLabel!!.visibility = View.VISIBLE
            holder!!.masterTasks!!.visibility = View.VISIBLE
            holder!!.masterTasksLabel!!.visibility = View.VISIBLE
            holder!!.use!!.text = category!!.getUse(mContext!!)
            masterTaskCount = category!!.masterTaskCount
            holder!!.masterTasks!!.text = masterTaskCount.toString()
        }
        holder!!.finishedTasks!!.visibility = View.VISIBLE
        holder!!.finishedTasksLabel!!.visibility = View.VISIBLE
        holder!!.finishedTasks!!.text = finishedTaskCount.toString()
        // Forces onPrepareMenu to recompute which delete actions are enabled from the new counts.
        activity?.invalidateOptionsMenu()
        mCallback!!.setTitle(getString(R.string.action_category_edit))
        if( hexCode == null){
            hexCode = category!!.colourHexCode
            setColorOnCircle()
        }
    }

    /**
     * Code is checked before name; each empty field shows its own toast and stops the save. A
     * category id of 0 is treated as not yet stored and routes to insert; any other id updates,
     * passing the name shown before editing. A NullPointerException from a missing view is only
     * logged.
     */
    fun onSave() {
        try {
            val newCode = holder!!.code!!.text.toString()
            if (newCode.isEmpty()) {
                Toast.makeText(mContext, R.string.dialog_category_code, Toast.LENGTH_SHORT).show()
                return
            }
            val newName = holder!!.name!!.text.toString()
            if (newName == "") {
                Toast.makeText(mContext, R.string.dialog_category_name, Toast.LENGTH_SHORT).show()
                return
            }
            // Add mode has no category yet, so a new one is created to receive the fields.
            if( category == null) category = Category()
            category!!.code = newCode
            category!!.name = newName
            // A null hexCode leaves the category's existing colour untouched.
            if (hexCode != null) category!!.colourHexCode = hexCode as String
            if (category!!.id == 0) {
                viewModel.insertCategory(category!!, mContext) { mCallback!!.onSaveComplete() }
            } else {
                viewModel.updateCategory(category!!, oldCategoryName, mContext) {
                    mCallback!!.onSaveComplete()
                }
            }
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
    }


    /**
     * Entry point for a colour chosen outside this fragment; it repaints the circle at once.
     */
    fun setHexCode(code: String?) {
        hexCode = code
        setColorOnCircle()
    }

    /**
     * Parses hexCode and tints the circle's GradientDrawable background. A string that fails to
     * parse is logged and leaves the circle unchanged. White and transparent get primary-colour
     * text plus a label, since white text would not show on them. Matching is exact, so
     * "#ffffffff" gets the white label, but "#FFFFFFFF" parses to the same colour and falls to the
     * plain branch.
     */
    private fun setColorOnCircle() {
        val drawable = holder!!.circle!!.background as GradientDrawable
        var colour: Int? = null
        try {
            if (hexCode != null) colour = Color.parseColor(hexCode)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, hexCode!!)
            Log.e(tag, tag, e)
        }
        if (colour != null) {
            if (hexCode == "#ffffffff") {
                holder!!.circle!!.setTextColor(
                    ContextCompat.getColor(
                        mContext!!,
                        R.color.primary_text
                    )
                )
                holder!!.circle!!.text = getString(R.string.white_code)
            } else if (hexCode == "#00000000") {
                holder!!.circle!!.setTextColor(
                    ContextCompat.getColor(
                        mContext!!,
                        R.color.primary_text
                    )
                )
                holder!!.circle!!.text = getString(R.string.transparent_code)
            } else {
                holder!!.circle!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
                holder!!.circle!!.text = ""
            }
            drawable.setColor(colour)
        }
    }

    private fun addOptionsMenu(menuHost: MenuHost) {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_category, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                // Each delete action is enabled only when its count is above zero.
                menu.findItem(R.id.action_delete_tasks).isEnabled = taskCount > 0
                menu.findItem(R.id.action_delete_master_tasks).isEnabled = masterTaskCount > 0
                menu.findItem(R.id.action_delete_finished_tasks).isEnabled = finishedTaskCount > 0
                // Deleting the category needs a stored category with all three counts at zero. For
                // example, taskCount 0 with finishedTaskCount 2 leaves it disabled.
                menu.findItem(R.id.action_delete_category).isEnabled =
                    category != null && taskCount == 0 && finishedTaskCount == 0 && masterTaskCount == 0
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_delete_tasks -> {
                        deleteTasks()
                        return true
                    }
                    R.id.action_delete_master_tasks -> {
                        deleteMasterTasks()
                        return true
                    }
                    R.id.action_delete_finished_tasks -> {
                        deleteFinishedTasks()
                        return true
                    }
                    R.id.action_delete_category -> {
                        // The host performs the deletion; masterListOn is passed along.
                        mCallback!!.deleteCategory(category, masterListOn)
                        return true
                    }
                }
                // Returning false lets other providers handle items this menu does not own.
                return false
            }

            override fun onMenuClosed(menu: Menu) {}
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Asks for confirmation before deleting. On the positive button, the count reported by the
     * view model replaces the local and category counts, and the menu is refreshed so its enabling
     * follows.
     */
    private fun deleteFinishedTasks() {
        val alertDialog = MaterialAlertDialogBuilder(mContext!!, R.style.AccentAlertDialog)
        val title = mContext!!.getString(R.string.action_confirm_delete)
        alertDialog.setTitle(title)
            .setCancelable(true)
            .setPositiveButton(R.string.action_delete) { dialog, _ ->
                val categoryId = category!!.id
                viewModel.deleteFinishedTasksByCategory(categoryId, mContext) { count ->
                    finishedTaskCount = count
                    category!!.finishedTaskCount = finishedTaskCount
                    holder!!.finishedTasks!!.text = finishedTaskCount.toString()
                    activity?.invalidateOptionsMenu()
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
        alertDialog.create().show()
    }

    /**
     * Same flow as deleteFinishedTasks, except the category name is also passed to the view model.
     */
    private fun deleteMasterTasks() {
        val alertDialog = MaterialAlertDialogBuilder(mContext!!, R.style.AccentAlertDialog)
        val title = mContext!!.getString(R.string.action_confirm_delete)
        alertDialog.setTitle(title)
            .setCancelable(true)
            .setPositiveButton(R.string.action_delete) { dialog, _ ->
                val categoryId = category!!.id
                viewModel.deleteMasterTasksByCategory(categoryId, category!!.name, mContext) { count ->
                    masterTaskCount = count
                    category!!.masterTaskCount = masterTaskCount
                    holder!!.masterTasks!!.text = masterTaskCount.toString()
                    activity?.invalidateOptionsMenu()
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
        alertDialog.create().show()
    }

    /**
     * Same flow as deleteFinishedTasks, applied to the task count and the tasks view.
     */
    private fun deleteTasks() {
        val alertDialog = MaterialAlertDialogBuilder(mContext!!, R.style.AccentAlertDialog)
        val title = mContext!!.getString(R.string.action_confirm_delete)
        alertDialog.setTitle(title)
            .setCancelable(true)
            .setPositiveButton(R.string.action_delete) { dialog, _ ->
                val categoryId = category!!.id
                viewModel.deleteTasksByCategory(categoryId, mContext) { count ->
                    taskCount = count
                    category!!.taskCount = taskCount
                    holder!!.tasks!!.text = taskCount.toString()
                    activity?.invalidateOptionsMenu()
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
        alertDialog.create().show()
    }

    companion object {

        private const val TAG = "AddEditCategoryFragment"

        /**
         * No arguments means add mode.
         */
        fun newInstance(): NewCategoryFragment {
            return NewCategoryFragment()
        }

        /**
         * Only the id is stored; onCreate reloads the full category through the view model.
         */
        fun newInstance(category: Category): NewCategoryFragment {
            val fragment = NewCategoryFragment()
            val args = Bundle()
            args.putInt("id", category.id)
            fragment.arguments = args
            return fragment
        }
    }


}
