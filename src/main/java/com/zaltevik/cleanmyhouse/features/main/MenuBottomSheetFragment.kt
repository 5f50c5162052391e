/*
 * Shows a bottom-sheet menu with four entries, and each entry closes the sheet and then passes the
 * choice to the hosting context through Callbacks. The host is stored in onAttach and cleared in
 * onDetach, so clicks reach it only while the fragment is attached. onCreateDialog opens the sheet
 * fully expanded and, outside night mode, makes the navigation bar white with dark icons.
 * onViewCreated attaches the handlers and removes the two list entries unless the master-list
 * preference and premium features are both on.
 */
package com.zaltevik.cleanmyhouse.features.main

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import androidx.core.view.WindowCompat

class MenuBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * The context the fragment attaches to must implement this, or onAttach throws.
     */
    interface Callbacks {
        fun onMenuAddTask()
        fun onMenuAddFromList()
        fun onMenuEditSuggestionList()
        fun onMenuEditCategories()
    }

    /**
     * The handlers read this with a safe call, so a click after onDetach notifies no one.
     */
    private var mCallback: Callbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as Callbacks
        } catch (e: ClassCastException) {
            // Rethrown with a message naming the context, so a host without Callbacks fails at
            // attach time instead of silently getting no clicks.
            throw ClassCastException("$context must implement MenuBottomSheetFragment.Callbacks")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expansion waits for the show listener, and expandBottomSheet does nothing if the
        // bottom-sheet view cannot be found.
        dialog.setOnShowListener { dialogInterface -> expandBottomSheet(dialog, dialogInterface) }
        // Only the night bits of uiMode are compared, so the UI-type bits in the same field do not
        // affect the check.
        val isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        // Outside night mode the navigation bar is drawn white
        if (!isNightMode) {
            dialog.window?.let { window ->
                window.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.white)
                val decorView: View = window.decorView
                val edgeToEdge = WindowCompat.getInsetsController(window, decorView)
                // Dark navigation-bar icons keep the buttons visible against the white bar set
                // above.
                edgeToEdge.isAppearanceLightNavigationBars = true
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_menu, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        mCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.menu_add_task).setOnClickListener { onMenuAddTaskClick(this, it) }

        // With no stored value the preference counts as true, so premium status alone decides.
        val masterListEnabled = UtilPreferenceService.getBooleanDefaultPreferences(requireContext(), "prefs_master_list", true)
        val hasPremium = UtilPreferenceService.hasPremiumFeatures(requireContext())
        val addFromList = view.findViewById<View>(R.id.menu_add_from_list)
        val editSuggestionList = view.findViewById<View>(R.id.menu_edit_suggestion_list)
        // Both entries need both conditions; otherwise they get no listener and GONE removes them
        // from the layout entirely.
        if (masterListEnabled && hasPremium) {
            addFromList.setOnClickListener { onMenuAddFromListClick(this, it) }
            editSuggestionList.setOnClickListener { onMenuEditSuggestionListClick(this, it) }
        } else {
            addFromList.visibility = View.GONE
            editSuggestionList.visibility = View.GONE
        }

        view.findViewById<View>(R.id.menu_edit_categories).setOnClickListener { onMenuEditCategoriesClick(this, it) }
    }

    companion object {
        const val TAG = "MenuBottomSheet"

        fun newInstance(): MenuBottomSheetFragment = MenuBottomSheetFragment()

        @JvmStatic
        fun expandBottomSheet(dialog: BottomSheetDialog, dialogInterface: DialogInterface) {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // With skipCollapsed, dragging the sheet down dismisses it instead of stopping at
                // a collapsed height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }

        @JvmStatic
        fun onMenuAddTaskClick(fragment: MenuBottomSheetFragment, view: View) {
            // Each of the four handlers dismisses first and then notifies the host if one is
            // attached.
            fragment.dismiss()
            fragment.mCallback?.onMenuAddTask()
        }

        @JvmStatic
        fun onMenuAddFromListClick(fragment: MenuBottomSheetFragment, view: View) {
            fragment.dismiss()
            fragment.mCallback?.onMenuAddFromList()
        }

        @JvmStatic
        fun onMenuEditSuggestionListClick(fragment: MenuBottomSheetFragment, view: View) {
            fragment.dismiss()
            fragment.mCallback?.onMenuEditSuggestionList()
        }

        @JvmStatic
        fun onMenuEditCategoriesClick(fragment: MenuBottomSheetFragment, view: View) {
            fragment.dismiss()
            fragment.mCallback?.onMenuEditCategories()
        }
    }
}
