/*
 * Hosts one NewCategoryFragment for adding or editing a category, and picks edit mode when the
 * launching intent carries a "category_id" extra other than -1. attachBaseContext applies a saved
 * locale first. onCreate then applies the stored theme, the system bar colours and the insets, and
 * adds the fragment under a tag that the later lookups use to find it again. The fragment calls
 * back into onSave, onSaveComplete, setTitle and deleteCategory. A colour chosen in
 * ColourDialogFragment comes back through onColourChange and is written to both the held category
 * and the fragment. Back, Up, save completion and a confirmed delete all end in finish, which
 * plays the slide-out animation.
 */
package com.zaltevik.cleanmyhouse.features.category.edit

import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Colours
import com.zaltevik.cleanmyhouse.features.category.CategoriesActivityViewModel
import com.zaltevik.cleanmyhouse.features.category.colour.ColourDialogFragment

import java.util.Locale

class EditCategoryActivity : AppCompatActivity(), NewCategoryFragment.Callbacks,
    ColourDialogFragment.OnColourFragmentInteractionListener {
    private lateinit var viewModel: CategoriesActivityViewModel
    private lateinit var mContext: Context
    /**
     * Starts as an empty Category and collects the name, code and colour hex entered while the
     * colour dialog is used; it is a separate object from the Category handed to the fragment in
     * onCreate.
     */
    private var category: Category? = Category()
    /**
     * Set to "EditCategory" or "AddCategory" in onCreate before the fragment is added or looked
     * up.
     */
    private var tag: String? = null

    /**
     * Uses mContext for the task colour, so it can run only after onCreate has assigned mContext.
     */
    private fun setTheme() {
        setTheme(MyApplication.getStyleSettingId())

        val icon: Bitmap =
            BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher)

        val color = MyApplication.getTaskDescriptionColour(mContext)

        val taskDescription = android.app.ActivityManager.TaskDescription(
            getString(R.string.app_name),
            icon,
            color
        )
        setTaskDescription(taskDescription)
    }

    /**
     * Runs before onCreate, so every resource the activity loads uses this locale. A stored tag
     * such as "ru-UA" becomes a Locale and is set on a copied Configuration, so the base
     * configuration is not changed; with nothing stored, the base context is passed through
     * unchanged.
     */
    override fun attachBaseContext(base: Context) {
        val sharedPrefs: SharedPreferences = base.getSharedPreferences("test_locale", Context.MODE_PRIVATE)
        val language = sharedPrefs.getString("locale", null)

        if (language != null) {
            // Parse the saved locale string
            val locale = Locale.forLanguageTag(language) // e.g. "ru-UA"
            val config = Configuration(base.resources.configuration)
            config.setLocale(locale)

            val context = base.createConfigurationContext(config)
            super.attachBaseContext(context)
        } else {
            super.attachBaseContext(base)
        }
    }

    /**
     * Every close path comes here, so the slide-out exit animation plays whichever way the user
     * leaves.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_left)
    }

    /**
     * The title reads "<name> - <confirm text>", or only the confirm text when the name is null.
     * The activity closes only in the view model's completion callback, after the delete has run.
     */
    override fun deleteCategory(category: Category?, completelyDeleteTask: Boolean) {
        val alert = MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
        var title = ""
        if (category?.name != null) {
            title += category.name + " - "
        }
        title += getString(R.string.action_confirm_delete)
        alert.setTitle(title)
        alert.setCancelable(true)
        alert.setPositiveButton(R.string.action_delete) { _: DialogInterface?, _: Int ->
            if (category != null) {
                viewModel.deleteCategory(category.id) {
                    finish()
                }
            }
        }
        alert.setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        alert.create().show()
    }

    /**
     * Before opening the colour dialog, copies the name and code currently typed in the fragment
     * into category. If the fragment or its view is missing, the copy is skipped and the dialog
     * still opens.
     */
    fun getColours(view: View?) {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag(tag) as NewCategoryFragment?

        if (fragment != null) {
            val fragmentView = fragment.view

            if (fragmentView != null) {
                val nameTextView: TextView = fragmentView.findViewById(R.id.category_name_value)
                if (category != null) {
                    category!!.name = nameTextView.text.toString()
                }
                val codeTextView: TextView = fragmentView.findViewById(R.id.category_code_value)
                if (category != null) {
                    category!!.code = codeTextView.text.toString()
                }
            }
        }

        // The dialog gets its own tag, so the lookups by tag that expect a NewCategoryFragment do
        // not find it.
        ColourDialogFragment.newInstance().show(supportFragmentManager, "category_fragment")
    }

    /**
     * Writes the chosen colour to both category and the visible fragment, so the two hold the same
     * hex code.
     */
    override fun onColourChange(colour: Colours.Colour?) {
        if (category != null) {
            category!!.colourHexCode = colour?.colour.toString()
        }
        val fragment =
            supportFragmentManager.findFragmentByTag(tag) as NewCategoryFragment?
        if (fragment != null) {
            fragment.setHexCode(colour!!.colour)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        // Must come before super.onCreate so the chosen theme is in force when views are inflated.
        setTheme()

        val color = ContextCompat.getColor(mContext, R.color.settings_action_bar)
        val colorNav = ContextCompat.getColor(mContext, R.color.navigation_bar_color)

        // Masks out the night bits of uiMode; for example, a value with UI_MODE_NIGHT_YES set
        // compares equal and selects the dark navigation bar style.
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        // Enable edge-to-edge before activity creation
        enableEdgeToEdge(
            SystemBarStyle.dark(color),
            if (isDarkMode) {
                SystemBarStyle.dark(colorNav)
            } else {
                SystemBarStyle.light(colorNav, colorNav)
            }
        )

        window.setStatusBarColor(color)
        window.setNavigationBarColor(colorNav)

        val controller = WindowCompat.getInsetsController(
            window,
            window.decorView
        )
        // Dark status bar icons in light mode and light icons in dark mode.
        controller.isAppearanceLightStatusBars = !isDarkMode

        super.onCreate(savedInstanceState)

        // Initialize ViewModel
        viewModel = ViewModelProvider(this)[CategoriesActivityViewModel::class.java]

        setContentView(R.layout.activity_container)

        // Pad the container by the system bar insets
        val layout = findViewById<View>(R.id.activity_container)
        // Returns the insets unconsumed, so child views still receive them after the container is
        // padded.
        ViewCompat.setOnApplyWindowInsetsListener(layout) { v: View, insets: WindowInsetsCompat ->
            val padding =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            insets
        }

        // setup action bar
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            val bgColor = ContextCompat.getColor(this, R.color.settings_action_bar)
            actionBar.setBackgroundDrawable(ColorDrawable(bgColor))
        }

        // The tag is set on every start, as the fragment restored after recreation is found by it.
        val categoryId = intent.getIntExtra("category_id", -1)
        tag = if (categoryId != -1) "EditCategory" else "AddCategory"
        // If savedInstanceState is non-null, then the fragment is
        // restored by the framework
        if (savedInstanceState == null) {
            // Runs only on first creation. For edit mode the fragment receives a Category with
            // only its id set.
            var fragment: NewCategoryFragment?
            // create a new fragment

            if (categoryId != -1) {
                val categoryToUpdate = Category().apply {
                    id = categoryId
                }

                fragment = NewCategoryFragment.newInstance(categoryToUpdate)
            } else {
                fragment = NewCategoryFragment.newInstance()
            }

            val fm = supportFragmentManager
            // replace leaves exactly one fragment in the container, under the tag the other
            // methods search for.
            fm.beginTransaction().replace(
                R.id.activity_container,
                fragment,
                tag
            ).commit()
        }

        // Always enabled, so Back closes the activity with its animation instead of popping the
        // fragment back stack.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Forwards the save request to the fragment found by tag; if no fragment is found, nothing
     * happens.
     */
    override fun onSave() {
        val fragment =
            supportFragmentManager.findFragmentByTag(tag) as NewCategoryFragment?
        if (fragment != null) {
            fragment.onSave()
        }
    }

    override fun onSaveComplete() {
        finish()
    }

    /**
     * Sets the action bar title and does nothing when there is no action bar.
     */
    override fun setTitle(title: String) {
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.title = title
        }
    }
}
