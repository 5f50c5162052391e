/*
 * Shows the category list in a bottom sheet and reports the chosen category's id to the host
 * activity, which must implement OnFragmentInteractionListener. newInstance stores a flag that
 * onCreate reads and observeCategories uses to choose between the view model's by-order and
 * by-name flows. Each emission, collected while the view is started, refills the shared categories
 * list: the first one creates the adapter and later ones notify it. A row tap calls the listener
 * and dismisses the sheet, which is forced expanded when shown and after each update.
 */
package com.zaltevik.cleanmyhouse.features.category.chooser

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import kotlinx.coroutines.launch

/**
 * A bottom sheet dialog fragment that lets the user choose a category.
 * Activities that create an instance of this dialog fragment must
 * implement [OnFragmentInteractionListener]
 */
class CategoryFragment : BottomSheetDialogFragment() {
    private val viewModel: CategoryFragmentViewModel by viewModels()
    private var mListener: OnFragmentInteractionListener? = null
    private var mContext: Context? = null
    /**
     * This list is shared with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val categories = ArrayList<Category>()
    private var mAdapter: CategoryCursorAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Stays true when no arguments are set.
     */
    private var newTaskScreen = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface fails at attach with a message naming the host.
        mListener = try {
            context as OnFragmentInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() +
                        " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept for building the adapter in populateFromCategories.
        mContext = activity
        val args = arguments
        if (args != null) {
            // The key must match newInstance; if arguments exist without it, getBoolean gives
            // false.
            newTaskScreen = args.getBoolean("new_tasks_screen")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // On show, the sheet opens fully expanded instead of at its peek height.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = true
            }
        }
        // Only outside night mode, the navigation bar gets the light colour and dark icons so they
        // stay visible.
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            val window = dialog.window
            if (window != null) {
                val black = R.color.white
                window.navigationBarColor = ContextCompat.getColor(requireContext(), black)
                val decorView = window.decorView
                val insetsController = WindowInsetsControllerCompat(window, decorView)
                insetsController.isAppearanceLightNavigationBars = true
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater
            .inflate(R.layout.fragment_category_list, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a tap after detach only dismisses, since the adapter calls it with `?.`.
        mListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = requireView().findViewById(R.id.recycler_categories)
        recyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        observeCategories()
    }

    private fun observeCategories() {
        // The flow is picked once per view creation from the flag read in onCreate.
        val categoryFlow = if (newTaskScreen) {
            viewModel.categoriesByOrder
        } else {
            viewModel.categoriesByName
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED, restarts when it returns,
            // and ends with the view's lifecycle.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                categoryFlow.collect { result ->
                    populateFromCategories(result)
                }
            }
        }
    }

    fun populateFromCategories(result: List<Category>) {
        try {
            categories.clear()
            categories.addAll(result)
            // The adapter is created on the first emission, after onViewCreated has set
            // recyclerView.
            if (mAdapter == null) {
                mAdapter = CategoryCursorAdapter(mContext!!, categories) { id ->
                    mListener?.onFragmentInteraction(id)
                    // Allowing state loss lets the sheet dismiss even after the host has saved its
                    // state.
                    dismissAllowingStateLoss()
                }
                recyclerView?.adapter = mAdapter
            } else {
                mAdapter!!.notifyDataSetChanged()
            }
            val dialog = dialog
            // The sheet is re-measured for the new row count and expanded again.
            dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { view ->
                view.requestLayout()
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } catch (iae: IllegalArgumentException) {
            // Errors are logged and not thrown, so the dialog stays open.
            Log.e(tag, tag, iae)
        } catch (npe: NullPointerException) {
            Log.e(tag, tag, npe)
        }
    }

    interface OnFragmentInteractionListener {
        /**
         * The id is nullable here, though the adapter always passes a category's id.
         */
        fun onFragmentInteraction(id: Int?)
    }

    companion object {
        /**
         * Stores the flag under the key onCreate reads; pass true for the by-order list and false
         * for the by-name list.
         */
        fun newInstance(newTaskScreen: Boolean): CategoryFragment {
            val f = CategoryFragment()
            val b = Bundle()
            b.putBoolean("new_tasks_screen", newTaskScreen)
            f.arguments = b

            return f
        }
    }
}
