/*
 * Turns each entry of names into one menu row. The four known screen keys become string resources,
 * and any other entry is shown as it stands. The two setters only change fields that getView
 * reads, so the rows show the change once the list redraws them.
 */
package com.zaltevik.cleanmyhouse.ui.menu

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.databinding.FragmentMenuRowBinding

/**
 * The tablet side menu: one row per screen key in [names] (row position = index in names), the
 * selected screen in bold.
 */
class MenuListAdapter(private val context: Context, private val names: ArrayList<String>) : BaseAdapter() {

    private var showMoreAppsMenu = true
    private var menuSelected: String? = null

    fun setShowMoreAppsMenu(show: Boolean) {
        showMoreAppsMenu = show
    }

    fun setMenuSelected(screenName: String?) {
        menuSelected = screenName
    }

    override fun getCount(): Int = names.size

    override fun getItem(position: Int): Any = names[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is rebound instead of being inflated again, so it must come from this
        // same row layout.
        val binding = if (convertView == null) {
            FragmentMenuRowBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            FragmentMenuRowBinding.bind(convertView)
        }
        val name = names[position]
        binding.menuName.text = when (name) {
            "TODAY" -> context.getString(R.string.nav_bottom_today)
            "ALL_TASKS" -> context.getString(R.string.titles_all)
            "ARCHIVE_TASKS" -> context.getString(R.string.nav_bottom_archive)
            "SETTINGS" -> context.getString(R.string.nav_bottom_settings)
            else -> name
        }
        // The raw key is compared, not the shown text, so menuSelected must hold a key such as
        // TODAY.
        binding.menuName.setTypeface(null, if (name == menuSelected) Typeface.BOLD else Typeface.NORMAL)
        // A hidden More Apps row still counts in getCount and keeps its position; it is only drawn
        // as GONE.
        binding.root.visibility = if (name == "More Apps" && !showMoreAppsMenu) View.GONE else View.VISIBLE
        return binding.root
    }
}
