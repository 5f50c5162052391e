/*
 * Shows one of three feature pages, picked by the tab position that newInstance stores in the
 * arguments, and drives the hosting activity through the Callbacks interface it must implement.
 * onAttach stores the host as the callback. onViewCreated then marks the nav drawer entry and
 * hides the search and sort views. On each resume the fragment sets the activity title and, on
 * tablet landscape, also styles a separate toolbar.
 */
package com.zaltevik.cleanmyhouse.features.main.billing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zaltevik.cleanmyhouse.R

class FeatureFragment : Fragment() {

    private var mContext: Context? = null

    private var tabletLandscapeToolbar: Toolbar? = null
    private var mCallback: Callbacks? = null
    private var cachedView: View? = null

    /**
     * Reads a string resource, so the answer follows the resource qualifiers of the current
     * configuration; true only when the value is exactly "1".
     */
    private val isLandscape: Boolean
        get() {
            val currentlyTabletLandscape = getString(R.string.landscape)

            return currentlyTabletLandscape == "1"
        }

    interface Callbacks {
        fun setTitle(title: CharSequence)

        fun setNavDrawer(name: String)

        fun hideSearchView()

        fun hideSortTaskView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The cast throws when the host does not implement Callbacks; the catch rethrows with
            // a message naming the context.
            mCallback = context as Callbacks?
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement Callbacks")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onResume dereferences mContext with !!, so it relies on this assignment having happened.
        mContext = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! on arguments means the fragment must be built via newInstance. Any position other
        // than 0 or 1 falls to layout 3; for example, 5 or -1 shows fragment_feature_3.
        val position = arguments!!.getInt(ARG_POSITION)
        return when (position) {
            0 -> inflater.inflate(R.layout.fragment_feature_1, container, false)
            1 -> inflater.inflate(R.layout.fragment_feature_2, container, false)
            2 -> inflater.inflate(R.layout.fragment_feature_3, container, false)
            else -> inflater.inflate(R.layout.fragment_feature_3, container, false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Tablet landscape layouts carry their own toolbar
        if (isLandscape) {
            // The toolbar is looked up once and cached, and only while an activity is attached.
            if (activity != null && tabletLandscapeToolbar == null) {
                tabletLandscapeToolbar = requireActivity().findViewById(R.id.toolbar_tablet_landscape)
            }

            if (tabletLandscapeToolbar != null) {
                tabletLandscapeToolbar!!.setTitleTextColor(
                    ContextCompat.getColor(
                        mContext!!,
                        R.color.header_font
                    )
                )
                tabletLandscapeToolbar!!.title = mContext!!.getString(R.string.more_features)
            }
        }

        if (cachedView == null)
            // Keeps the first non-null view and is never replaced afterwards.
            cachedView = view

        // The title is reset to the app name on every resume, in both orientations.
        mCallback!!.setTitle(mContext!!.getString(R.string.app_name))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mCallback is set in onAttach, which runs before this.
        mCallback!!.setNavDrawer(NAV_DRAWER_FEATURE)
        mCallback!!.hideSearchView()
        mCallback!!.hideSortTaskView()
    }

    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)

        // The safe call skips the update when this runs before onAttach, while mCallback is still
        // null.
        mCallback?.setNavDrawer(NAV_DRAWER_FEATURE)
    }

    companion object {

        /**
         * The fragment argument holding the tab position for this fragment.
         */
        private const val ARG_POSITION = "tabPosition"
        private const val NAV_DRAWER_FEATURE = "feature"

        /**
         * Returns a new instance of this fragment for the given tab position.
         */
        fun newInstance(position: Int): FeatureFragment {
            val fragment = FeatureFragment()
            val args = Bundle()
            args.putInt(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}
