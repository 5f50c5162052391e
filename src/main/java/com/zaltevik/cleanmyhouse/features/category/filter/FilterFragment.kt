/*
 * Shows a list of categories that the user can toggle as task filters, and tells the host activity
 * to refresh its task list after each change. The FilterViewModel owns the filter state, while
 * this fragment keeps a local category list that the adapter displays. Clear and reset buttons,
 * along with per-category toggles from the adapter, each update the view model first and then call
 * the host's updateTaskList.
 */
package com.zaltevik.cleanmyhouse.features.category.filter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import kotlinx.coroutines.launch

class FilterFragment : Fragment(), CategoryFilterAdapter.Callback {

    private val viewModel: FilterViewModel by viewModels()
    /**
     * The adapter is given this same ArrayList, so the list must be changed in place rather than
     * replaced for the adapter to see new data.
     */
    internal val categories: ArrayList<Category> = ArrayList()
    private var mContext: Context? = null
    private var mCallback: Callbacks? = null
    private var listView: ListView? = null
    internal var mAdapter: CategoryFilterAdapter? = null

    interface Callbacks {
        fun updateTaskList()
    }

    fun clearAll() {
        viewModel.clearFilters()
        mCallback?.updateTaskList()
    }

    fun selectAll() {
        viewModel.resetFilters()
        mCallback?.updateTaskList()
    }

    private fun observeCategories() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts when the view reaches STARTED and is cancelled when it stops, so
            // updates are not applied to a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.categories.collect { categoriesList ->
                    this@FilterFragment.categories.clear()
                    this@FilterFragment.categories.addAll(categoriesList)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callbacks fails here with a message naming the context,
        // rather than failing later at a callback.
        try {
            mCallback = context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    override fun onCategoryToggled(category: Category) {
        viewModel.updateCategory(category)
        mCallback?.updateTaskList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_filter, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        listView = v.findViewById(android.R.id.list)
        val mClearButton = v.findViewById<TextView>(R.id.action_clear)
        val mResetButton = v.findViewById<TextView>(R.id.action_reset)

        mClearButton.setOnClickListener { clearAll() }
        mResetButton.setOnClickListener { selectAll() }

        // mContext was set to the activity in onCreate, which runs before this method.
        mAdapter = CategoryFilterAdapter(mContext!!, categories, this)
        listView!!.adapter = mAdapter

        // Collection starts after the adapter exists, so the first emission can notify it.
        observeCategories()
    }

    override fun updateTaskList() {
        mCallback!!.updateTaskList()
    }
}
