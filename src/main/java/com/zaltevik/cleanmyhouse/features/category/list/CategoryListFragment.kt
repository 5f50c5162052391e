/*
 * Shows the category list in a RecyclerView, lets the user drag rows or sort them from the options
 * menu, then asks whether to keep the new order. Categories arrive from the view model's
 * categories flow and are copied into the fragment's own list. Before each sort, the current order
 * is copied to a snapshot list. The dialog either hands the sorted list to the view model or puts
 * the snapshot back. The host activity must implement Callbacks, which onAttach checks, and
 * onViewCreated must build the adapter before any sort runs, since the sort methods force-unwrap
 * it.
 */
package com.zaltevik.cleanmyhouse.features.category.list

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.databinding.ActivityCategoriesBinding
import com.zaltevik.cleanmyhouse.features.category.list.ui.OnStartDragListener
import com.zaltevik.cleanmyhouse.features.category.list.ui.SimpleItemTouchHelperCallback
import kotlinx.coroutines.launch

class CategoryListFragment : Fragment(), OnStartDragListener, CategoryRecyclerAdapter.Callbacks {
    private var mAdapter: CategoryRecyclerAdapter? = null
    private var mCallback: Callbacks? = null
    private var mContext: Context? = null
    private var mItemTouchHelper: ItemTouchHelper? = null

    /**
     * Working list shown by the list; it is filled in place by the collector and the sort methods,
     * and replaced with a fresh ArrayList in each onViewCreated before the adapter is built.
     */
    private lateinit var categories: MutableList<Category>
    /**
     * Order captured just before a menu sort, so that cancelling the dialog can return to it.
     */
    private lateinit var mCategoriesBeforeSorting: ArrayList<Category>
    /**
     * Set by each sort branch of the menu, then read by popDialogKeep as the dialog title.
     */
    private var dialogTitle = ""

    private var _binding: ActivityCategoriesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val viewModel: CategoryListViewModel by viewModels()

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     */
    interface Callbacks {
        fun setTitle(title: String)

        fun addCategory()

        fun editCategory(category: Category)
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must either save the
     * sorted order or cancel, which restores the snapshot.
     */
    private fun popDialogKeep() {
        val saveDialog =
            MaterialAlertDialogBuilder(
                requireActivity(),
                R.style.AccentAlertDialog,
            )
        saveDialog.setMessage(R.string.keep_order)
        saveDialog.setTitle(dialogTitle)
        saveDialog.setCancelable(false)

        saveDialog.setPositiveButton(R.string.save) { _, _ -> saveSortOrder() }

        saveDialog.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            resetCategories()
            dialog.cancel()
        }
        saveDialog.create().show()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeCategories() {
        // Collection runs only while the view is at least STARTED and restarts when it returns
        // there; each emission replaces the whole list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.categories.collect { categories ->
                    this@CategoryListFragment.categories.clear()
                    this@CategoryListFragment.categories.addAll(categories)
                    mAdapter?.notifyDataSetChanged()
                    // The empty placeholder and its text show together only when the emitted list
                    // has no items.
                    binding.viewEmpty.visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
                    binding.empty.visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun resetCategories() {
        categories.clear()
        categories.addAll(mCategoriesBeforeSorting)
        mAdapter?.setCategories(mCategoriesBeforeSorting)
    }

    fun saveSortOrder() {
        // Hands the view model a separate ArrayList, so later changes to the working list do not
        // alter what was passed.
        viewModel.saveSortOrder(ArrayList(categories))
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortCategoriesAlphaAscending() {
        // The view model sorts a copy, and the result then replaces the working list's contents.
        // This needs the adapter created in onViewCreated.
        val sorted = viewModel.sortCategoriesAlphaAscending(categories.toMutableList())
        categories.clear()
        categories.addAll(sorted)
        mAdapter!!.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortCategoriesAlphaDescending() {
        val sorted = viewModel.sortCategoriesAlphaDescending(categories.toMutableList())
        categories.clear()
        categories.addAll(sorted)
        mAdapter!!.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortCategoriesMostTasks() {
        val sorted = viewModel.sortCategoriesMostTasks(categories.toMutableList())
        categories.clear()
        categories.addAll(sorted)
        mAdapter!!.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A failed cast is rethrown as a ClassCastException whose message includes the context's
        // description.
        mCallback = try {
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement CategoriesFragment callbacks")
        }
    }

    /**
     * Called by the adapter when a row's category changes; the change goes straight to the view
     * model.
     */
    override fun onCategoryChanged(category: Category) {
        viewModel.updateCategory(category)
    }

    override fun onCategorySelected(category: Category) {
        mCallback!!.editCategory(category)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = activity
        categories = ArrayList()
        mCategoriesBeforeSorting = ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ActivityCategoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Re-sets the host title on every resume, so the title returns after the user comes back
        // from another screen.
        mCallback!!.setTitle(getString(R.string.title_categories))
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        // A null holder is ignored, so no drag starts.
        if (viewHolder != null) {
            mItemTouchHelper!!.startDrag(viewHolder)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.fab.setOnClickListener { mCallback!!.addCategory() }

        categories = ArrayList()

        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mContext)
        binding.recyclerCategories.layoutManager = layoutManager
        mAdapter = CategoryRecyclerAdapter(categories, R.layout.row_category, this)
        binding.recyclerCategories.adapter = mAdapter

        // The touch helper uses a callback built around the adapter, and onStartDrag starts drags
        // through this helper.
        val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(mAdapter!!)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper!!.attachToRecyclerView(binding.recyclerCategories)
        binding.empty.text = getString(R.string.no_category)
        observeCategories()
        // The requireActivity() call throws an IllegalStateException if the fragment is not
        // attached to an activity.
        addOptionsMenu(requireActivity())
    }

    private fun addOptionsMenu(menuHost: MenuHost) {
        menuHost.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_edit_categories, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Snapshot taken before the branch runs. For example, with the list [C, A, B],
                    // A–Z sorting shows [A, B, C], and Cancel puts back [C, A, B]. Item IDs that
                    // are not matched below still overwrite the snapshot.
                    mCategoriesBeforeSorting.clear()
                    mCategoriesBeforeSorting.addAll(categories)
                    return when (menuItem.itemId) {
                        R.id.action_sort_a_z -> {
                            dialogTitle = getString(R.string.action_sorted_a_z)
                            sortCategoriesAlphaAscending()
                            popDialogKeep()
                            true
                        }

                        R.id.action_sort_z_a -> {
                            dialogTitle = getString(R.string.action_sorted_z_a)
                            sortCategoriesAlphaDescending()
                            popDialogKeep()
                            true
                        }

                        R.id.action_sort_task_count -> {
                            dialogTitle = getString(R.string.action_sorted_task_count)
                            sortCategoriesMostTasks()
                            popDialogKeep()
                            true
                        }

                        else -> false
                    }
                }

                override fun onPrepareMenu(menu: Menu) {
                }

                override fun onMenuClosed(menu: Menu) {
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )
    }

    companion object {
        /**
         * Creates a fragment with no arguments; all state is built in onCreate and onViewCreated.
         */
        fun newInstance(): CategoryListFragment = CategoryListFragment()
    }
}
