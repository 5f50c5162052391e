/*
 * Shows the colour choices as a grid inside a bottom sheet and passes the tapped colour back to
 * the host activity. The host must implement OnColourFragmentInteractionListener, which onAttach
 * checks. onCreate keeps the activity as the context for the adapter built in onViewCreated.
 * onCreateDialog gives the navigation bar a white background in light mode and opens the sheet
 * fully when it is shown. A tap reports the COLOURS entry at that position and dismisses the
 * sheet.
 */
package com.zaltevik.cleanmyhouse.features.category.colour

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Colours.COLOURS
import com.zaltevik.cleanmyhouse.data.model.Colours.Colour

/**
 * A fragment for the user to choose a category colour.
 */
class ColourDialogFragment : BottomSheetDialogFragment(), AdapterView.OnItemClickListener {
    private var mListener: OnColourFragmentInteractionListener? = null
    private var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checking here lets onItemClick assume a listener is set, and attaching to a host without
        // the interface throws at once.
        if (context is OnColourFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnColourFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Masking uiMode keeps only the night bits, so only an explicit night setting counts as
        // dark mode.
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (!isDarkMode) {
            dialog.window?.let { window ->
                window.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.white)
                // Light navigation bars draw dark icons, which keeps the icons visible on the
                // white bar.
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
            }
        }
        // Show the bottom sheet fully expanded, skipping the collapsed state.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // design_bottom_sheet is the Material container that holds the content, and if it is
            // not found the sheet keeps its default state.
            val sheetView: View? = bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
            if (sheetView != null) {
                val behavior = BottomSheetBehavior.from(sheetView)
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item_grid, container, false)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The position indexes COLOURS directly, which works because the adapter shows that same
        // list in the same order.
        mListener!!.onColourChange(COLOURS[position])
        dismiss()
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnColourFragmentInteractionListener {
        fun onColourChange(colour: Colour?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ColourDialogAdapter(mContext!!)
        // The inflated layout must contain a GridView with the android list id and an empty view
        // with the android empty id.
        val list = requireView().findViewById<GridView>(android.R.id.list)
        list.adapter = adapter
        list.emptyView = view.findViewById(android.R.id.empty)
        list.onItemClickListener = this
    }

    companion object {
        fun newInstance(): ColourDialogFragment {
            return ColourDialogFragment()
        }
    }
}
