/*
 * Sets up a themed, edge-to-edge screen whose single container holds the category list fragment,
 * and acts on the fragment's callbacks: title changes, adding a category and editing one. Theme,
 * recents entry and bar styles are all set before super.onCreate. The fragment is added only on a
 * fresh start. Every exit goes through finish, so the slide-out animation plays.
 */
package com.zaltevik.cleanmyhouse.features.category

import android.app.ActivityManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.features.category.edit.EditCategoryActivity
import com.zaltevik.cleanmyhouse.features.category.list.CategoryListFragment

/**
 * Hosts CategoryListFragment and opens EditCategoryActivity to add a category or, with the
 * "category_id" extra, to edit one.
 */
class CategoriesActivity : AppCompatActivity(), CategoryListFragment.Callbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView for the views to be
        // inflated with it.
        setTheme(MyApplication.getStyleSettingId())
        // Sets the label, icon and colour shown for this screen in the recent apps list.
        setTaskDescription(
            ActivityManager.TaskDescription(
                getString(R.string.app_name),
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher),
                MyApplication.getTaskDescriptionColour(this)
            )
        )
        val color = ContextCompat.getColor(this, R.color.settings_action_bar)
        val colorNav = ContextCompat.getColor(this, R.color.navigation_bar_color)
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // The status bar always uses the dark style on the action bar colour; the navigation bar
        // follows night mode, dark style in dark mode and light style otherwise.
        enableEdgeToEdge(
            SystemBarStyle.dark(color),
            if (isDarkMode) SystemBarStyle.dark(colorNav) else SystemBarStyle.light(colorNav, colorNav)
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)
        // With edge-to-edge on, content would draw under the system bars; padding the container by
        // their insets keeps it clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.activity_container)) { v: View, insets: WindowInsetsCompat ->
            val padding = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            insets
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setBackgroundDrawable(ColorDrawable(color))
        }

        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_container, CategoryListFragment.newInstance(), "CategoryList")
                .commit()
        }

        // Back goes through finish so it gets the same exit animation as the up button.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )
    }

    override fun finish() {
        super.finish()
        // Runs after every finish, whether by back, by up or from elsewhere, so the screen always
        // slides out to the left.
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_left)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the list fragment; only the action bar title changes.
     */
    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun addCategory() {
        startActivity(Intent(this, EditCategoryActivity::class.java))
        // The editor slides in from the right while this screen stays in place.
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_change)
    }

    override fun editCategory(category: Category) {
        val intent = Intent(this, EditCategoryActivity::class.java)
        intent.putExtra("category_id", category.id)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_change)
    }
}
