/*
 * Shows the main task screens in a swipeable pager: a leading run of previousDays + 1 pages, then
 * one page for each extra premium screen, then an all-tasks page last. On view creation and on
 * every resume, it reads the earliest completed date from the task history on an IO coroutine. It
 * turns that date into a day count and rebuilds the pager on the main thread. Page selection is
 * reported to the host activity through Callbacks, and the prev/next arrows step the pager.
 * screenName and screenPosition carry across rebuilds, so the same page is selected again.
 */
package com.zaltevik.cleanmyhouse.features.main

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class PlaceHolderFragment : Fragment() {
    /**
     * The host activity must implement this, or onAttach throws ClassCastException; it receives
     * the selected screen name and a stored position, or -1.
     */
    interface Callbacks {
        fun setMenuPosition(name: String?, position: Int)
    }


    private var mCallback: Callbacks? = null

    private val screenNames = ArrayList<String>()

    private var buttonNext: ImageView? = null
    private var buttonPrev: ImageView? = null
    private var count = 0
    private var previousDays = 0
    private var mContext: Context? = null
    private var userHasPaid = false
    private var view: View? = null

    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Remembered across pager rebuilds and used by setViewPager to pick the page; onViewCreated
     * overwrites it from the arguments.
     */
    private var screenName: String? = "TODAY"
    /**
     * Set only for leading pages below previousDays; -1 means the page is found by screenName
     * instead.
     */
    private var screenPosition = -1

    /**
     * Must match SectionsPagerAdapter's count: previousDays 3 with TODAY, TOMORROW and THIS_WEEK
     * gives 3 + 2 + 2 = 7 pages. TODAY is already one of the previousDays + 2 pages, hence the
     * minus one.
     */
    private fun calculateCount(): Int {
        var iCount = previousDays + 2
        if (screenNames.size > 0) {
            iCount = iCount + screenNames.size - 1
        }
        return iCount
    }

    private fun calculatePreviousDaysAsync(onResult: (Int) -> Unit) {
        val today = utilDateService.getCurrentDate()
        val db = AppDatabase.getInstance(mContext!!)
        val repository = TaskHistoryRepository(db.taskHistoryDao())

        // Uses the view's lifecycle scope, so it may only be called once the view exists, and the
        // job is cancelled with the view; no completed task yields 0 days.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val firstCompletedDate = repository.getFirstCompletedDate()
            val days = when {
                firstCompletedDate == null -> 0
                else -> utilDateService.daysDiff(firstCompletedDate, today)
            }
            withContext(Dispatchers.Main) {
                onResult(days)
            }
        }
    }

    /**
     * Maps a position back to a name and sets screenPosition as a side effect. With count 7,
     * previousDays 3 and three names, positions 0 to 3 give TODAY and 6 gives ALL_TASKS. Position
     * 5 gives index |7 - 1 - 3 - 5| = 2, THIS_WEEK.
     */
    private fun getScreenNameFromPosition(position: Int): String {
        screenName = "TODAY"

        if (position <= previousDays) {
            screenPosition = if (position < previousDays) position else -1
            return "TODAY"
        }

        if (position == count - 1) {
            screenPosition = -1
            screenName = "ALL_TASKS"
            return "ALL_TASKS"
        }

        screenPosition = -1
        try {
            screenName = screenNames[Math.abs(count - 1 - screenNames.size - position)]
        } catch (ex: IndexOutOfBoundsException) {
            Log.e(tag, tag, ex)
        }

        return screenName!!
    }

    /**
     * Inverse of getScreenNameFromPosition: a stored screenPosition wins; otherwise the index is
     * offset by previousDays, so TOMORROW at index 1 lands on page 4 when previousDays is 3. An
     * unknown or null name gives -1.
     */
    private fun getScreenNamePosition(name: String?): Int {
        if (screenPosition != -1) {
            return screenPosition
        }

        for (i in 0 until screenNames.size) {
            if (name == screenNames[i]) {
                return i + previousDays
            }
        }

        return -1
    }

    /**
     * Rebuilds only when the day count changed or the adapter is null, which onPause always
     * causes, so the load after a pause always rebuilds.
     */
    fun onPreviousDaysChanged(previousDays: Int) {
        if (previousDays != this.previousDays || mSectionsPagerAdapter == null) {
            this.previousDays = previousDays
            count = calculateCount()
            setViewPager()
        }
    }

    /**
     * Rebuilds unconditionally; used for the load started from onViewCreated.
     */
    fun onPreviousDaysLoaded(previousDays: Int) {
        this.previousDays = previousDays
        count = calculateCount()
        setViewPager()
    }

    /**
     * Premium screens in page order, each shown unless its preference is off; without premium
     * features the list stays empty and only leading pages plus all tasks remain.
     */
    private fun populateScreenNames() {
        screenNames.clear()
        if (userHasPaid) {
            screenNames.add("TODAY")
            if (UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_screen_tomorrow", true)) {
                screenNames.add("TOMORROW")
            }
            if (UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_screen_this_week", true)) {
                screenNames.add("THIS_WEEK")
            }
            if (UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_screen_this_month", true)) {
                screenNames.add("THIS_MONTH")
            }
            if (UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_screen_next_month", true)) {
                screenNames.add("NEXT_MONTH")
            }
        }
    }

    /**
     * Creates a new adapter on every call, so count, previousDays and screenNames must already be
     * current.
     */
    private fun setViewPager() {
        buttonNext = requireView().findViewById(R.id.btn_next)
        buttonPrev = requireView().findViewById(R.id.btn_prev)
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager, previousDays, screenNames, userHasPaid)
        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        // The margin is 2dp converted to whole pixels.
        pager.pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).roundToInt()
        pager.setPageMarginDrawable(R.color.light_grey)

        pager.adapter = mSectionsPagerAdapter
        pager.offscreenPageLimit = 1

        if (buttonPrev != null) {
            buttonPrev!!.setOnClickListener { v -> onPrevPageClick(pager, v) }
        }
        if (buttonNext != null) {
            buttonNext!!.setOnClickListener { v -> onNextPageClick(pager, v) }
        }

        // Drops the listener from an earlier call so rebuilds don't stack duplicate callbacks.
        pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Hides next on the last page and prev on the first, and reports the screen to the
            // host.
            override fun onPageSelected(position: Int) {
                if (position == count - 1) {
                    screenName = "ALL_TASKS"
                    screenPosition = -1
                    mCallback!!.setMenuPosition("ALL_TASKS", screenPosition)
                    buttonNext!!.visibility = View.GONE
                } else {
                    mCallback!!.setMenuPosition(getScreenNameFromPosition(position), screenPosition)
                    buttonNext!!.visibility = View.VISIBLE
                }
                if (position == 0) {
                    buttonPrev!!.visibility = View.GONE
                } else {
                    buttonPrev!!.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        pager.addOnPageChangeListener(pageChangeListener!!)

        // count - 2 is the page before all tasks; without premium screens it equals previousDays,
        // today's page.
        when {
            screenName == "ALL_TASKS" -> pager.currentItem = count - 1
            userHasPaid && screenNames.size > 0 -> {
                val namePosition = getScreenNamePosition(screenName)
                if (namePosition == -1) {
                    pager.currentItem = count - 2
                } else {
                    pager.currentItem = namePosition
                }
            }
            else -> pager.currentItem = count - 2
        }
    }

    private fun onPrevPageClick(pager: ViewPager, view: View) {
        val i = pager.currentItem - 1
        // Steps stop at the first page.
        if (i >= 0) {
            pager.currentItem = i
        }
    }

    private fun onNextPageClick(pager: ViewPager, view: View) {
        val i = pager.currentItem + 1
        // Steps stop at the last page, all tasks.
        if (i < count) {
            pager.currentItem = i
        }
    }
    val utilDateService = UtilDateService()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mCallback = try {
            context as Callbacks
        } catch (ex: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onResume skips loading while this is null; it is also needed for preferences and the
        // database.
        mContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return container?.let {
            inflater.inflate(R.layout.fragment_view_pager, it, false)
        }
    }

    override fun onPause() {
        super.onPause()
        // A null adapter forces onPreviousDaysChanged to rebuild on the next resume.
        mSectionsPagerAdapter = null
    }

    override fun onResume() {
        super.onResume()

        if (mContext == null) {
            return
        }

        calculatePreviousDaysAsync { days -> onPreviousDaysChanged(days) }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        arguments?.let { args ->
            screenName = args.getString("screen_name")
            screenPosition = args.getInt("screen_position")
        }
        view = v
        // Premium state and screen list are fixed here, before the async load that builds the
        // pager.
        userHasPaid = UtilPreferenceService.hasPremiumFeatures(mContext)
        populateScreenNames()
        calculatePreviousDaysAsync { days -> onPreviousDaysLoaded(days) }
    }

    companion object {

        /**
         * Returns a new instance of this fragment for the given screen
         * name and position.
         */
        fun newInstance(screenName: String?, screenPosition: Int): PlaceHolderFragment {
            val fragment = PlaceHolderFragment()
            val args = Bundle()
            args.putString("screen_name", screenName)
            args.putInt("screen_position", screenPosition)
            fragment.arguments = args
            return fragment
        }
    }
}
