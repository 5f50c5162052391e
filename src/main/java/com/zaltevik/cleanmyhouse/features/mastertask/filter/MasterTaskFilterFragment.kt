package com.zaltevik.cleanmyhouse.features.mastertask.filter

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

class MasterTaskFilterFragment : Fragment(), CategoryMasterTaskFilterAdapter.Callback {

    internal val viewModel: MasterTaskFilterViewModel by viewModels()
    private var listView: ListView? = null
    private var mContext: Context? = null
    /**
     * The adapter holds this same list instance, so updates must clear and refill it, then notify,
     * rather than replace it.
     */
    private val categories = ArrayList<Category>()
    private var mAdapter: CategoryMasterTaskFilterAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is kept as the context because the adapter built in onViewCreated needs a
        // non-null one.
        mContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_category_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(android.R.id.list)
        view.findViewById<TextView>(R.id.action_clear)
            .setOnClickListener { clearAll() }
        view.findViewById<TextView>(R.id.action_reset)
            .setOnClickListener { selectAll() }

        mAdapter = CategoryMasterTaskFilterAdapter(mContext!!, categories, this)
        listView!!.adapter = mAdapter
        observeCategories()
    }

    private fun observeCategories() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.DESTROYED) {
                // Each emission replaces all rows and then redraws them. An empty list leaves no
                // rows.
                viewModel.categories.collect { list ->
                    categories.clear()
                    categories.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The adapter has already set the selection flag on this category, so the view model only has
     * to store it.
     */
    override fun onCategoryToggled(category: Category) {
        viewModel.updateCategory(category)
    }

    fun clearAll() {
        viewModel.clearMasterListFilters()
    }

    fun selectAll() {
        viewModel.resetMasterListFilters()
    }
}
