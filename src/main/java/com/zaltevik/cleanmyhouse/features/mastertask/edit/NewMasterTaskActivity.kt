/*
 * Runs a form that creates a new master task or edits an existing one, passing all loading and
 * saving to NewMasterTaskViewModel through callbacks. onCreate reads the task id, and for an
 * existing task editTask fills the form once the view model returns it. onResume resolves the
 * category by id. onSave checks the fields, builds a fresh MasterTask and either inserts it or
 * updates the stored one, finishing when the view model calls back. The methods share holder,
 * category, originalTask, mTaskId and previousFrequencyPosition, so holder must exist before any
 * view-touching method runs.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.edit

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.features.category.CategoriesActivity
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.service.util.TaskTextHelper
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService

class NewMasterTaskActivity : AppCompatActivity(), CategoryFragment.OnFragmentInteractionListener {
    /**
     * Null until onResume or the editTask callback builds it after setContentView; every holder!!
     * in the click handlers depends on one of those having run.
     */
    var holder: ViewHolder? = null

    private var mContext: Context? = null
    private var tag: String? = null
    /**
     * -1 means create mode; any other value switches on edit mode, loading the task and showing
     * the delete action.
     */
    private var mTaskId = -1
    /**
     * Last frequency position the spinner reported; -1 until the first selection, so that
     * selection is never treated as a switch from days.
     */
    private var previousFrequencyPosition = -1
    private var category: Category? = null
    private val utilDateService = UtilDateService()
    /**
     * Starts as a blank MasterTask, so in create mode hide and show change a throwaway object, and
     * the delete handler's null check passes.
     */
    private var originalTask: MasterTask? = MasterTask()
    private lateinit var viewModel: NewMasterTaskViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        tag = "CMH-NewMasterTaskActivity"
        // Must be assigned before setTheme, because the private setTheme dereferences mContext
        // with !!.
        mContext = this@NewMasterTaskActivity
        // The theme is applied before super.onCreate and setContentView, so the views are inflated
        // with it.
        setTheme()
        val statusBarColor = ContextCompat.getColor(this, R.color.settings_action_bar)
        val navigationBarColor = ContextCompat.getColor(this, R.color.navigation_bar_color)
        val isNightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        enableEdgeToEdge(
            SystemBarStyle.dark(statusBarColor),
            if (isNightMode) SystemBarStyle.dark(navigationBarColor)
            else SystemBarStyle.light(navigationBarColor, navigationBarColor)
        )
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
        // Light navigation bar icons are used only in day mode, matching the light SystemBarStyle
        // picked above.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = !isNightMode
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this)[NewMasterTaskViewModel::class.java]

        try {
            setContentView(R.layout.activity_new_master_task)
            val actionBar = supportActionBar
            if (actionBar != null) {
                val actionBarColor = ContextCompat.getColor(
                    this@NewMasterTaskActivity, R.color.settings_action_bar
                )
                actionBar.setBackgroundDrawable(actionBarColor.toDrawable())
            }
            initialiseActionBar()
            val extras = intent.extras
            if (extras != null) {
                // If extras exist but lack "task_id", getInt returns 0 rather than -1.
                mTaskId = extras.getInt("task_id")
            }
            if (mTaskId != -1) {
                editTask()
            }
            setUpSpinner()
        } catch (e: RuntimeException) {
            Toast.makeText(mContext, getString(R.string.unable_to_load), Toast.LENGTH_SHORT).show()
            finish()
            Log.e(tag, tag, e)
        }
    }

    override fun onResume() {
        super.onResume()
        // The holder is built lazily here, after setContentView, because ViewHolder looks up its
        // views when it is constructed.
        if (holder == null) {
            holder = ViewHolder()
        }
        // With no category yet, -1 goes to the view model. Otherwise the stored category is
        // resolved again by its id, so the object is not reused as it stands.
        if (category == null) {
            setCategory(-1)
        } else {
            setCategory(category!!.id)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_master_task, menu)
        val menuItem = menu.findItem(R.id.action_delete_task)
        // Deleting only makes sense for a stored task, so the action shows only when a task id was
        // passed in.
        menuItem.isVisible = mTaskId != -1
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit_categories -> startEditCategories()
            R.id.action_delete_task -> if (mContext != null && originalTask != null) {
                    val existingTask = originalTask!!
                    // The view model receives the loaded task, not a copy of the form, and the
                    // activity closes only when its callback runs.
                    viewModel.softDeleteTask(
                        existingTask,
                        mContext!!
                    ) { finish() }
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun initialiseActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.elevation = 0f
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }


    fun plusOne(view: View?) {
        // "No repeat" text counts as 0, so one press gives 1, and "3" gives 4. Unparsable text
        // shows a toast and writes 0, which the text watcher then turns back into the no-repeat
        // text.
        var repeatNumberInt: Int
        val repeatNumberString = holder!!.repeatNumberValueView.text.toString()
        repeatNumberInt = if (repeatNumberString == getString(R.string.no_repeat_text)) {
            1
        } else {
            try {
                Integer.parseInt(repeatNumberString) + 1
            } catch (e: NumberFormatException) {
                Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT)
                    .show()
                0
            }
        }
        holder!!.repeatNumberValueView.setText(repeatNumberInt.toString())
    }

    fun minusOne(view: View?) {
        val repeatNumberString = holder!!.repeatNumberValueView.text.toString()
        // Nothing to subtract at no-repeat or "0". From "1" the value drops to 0, and the
        // no-repeat text is shown instead of a zero.
        if (repeatNumberString == getString(R.string.no_repeat_text) || repeatNumberString == "0") {
            return
        }
        try {
            var repeatNumberInt = Integer.parseInt(repeatNumberString)
            repeatNumberInt -= 1
            if (repeatNumberInt < 0 || repeatNumberInt == 0) {
                holder!!.repeatNumberValueView.setText(getString(R.string.no_repeat_text))
            } else {
                holder!!.repeatNumberValueView.setText(repeatNumberInt.toString())
            }
        } catch (e: NumberFormatException) {
            Toast.makeText(mContext, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onFragmentInteraction(category: Int?) {
        setCategory(category)
    }

    private fun setCategory(categoryId: Int?) {
        // The view model reports the result through a callback; only a category with a name is
        // drawn, and anything else clears the stored category and shows the placeholder.
        viewModel.resolveCategory(categoryId) { resolvedCategory: Category? ->
            category = resolvedCategory
            if (resolvedCategory != null && resolvedCategory.name != null) {
                holder!!.circleView.text = category!!.code
                // The circle's background must be a GradientDrawable, or this cast throws.
                val drawable = holder!!.circleView.background as GradientDrawable
                var colour: Int? = null
                try {
                    val colourHexCode = category!!.colourHexCode
                    if (colourHexCode != null) {
                        // An invalid hex code is logged and leaves the previous fill and text
                        // colours in place.
                        colour = Color.parseColor(colourHexCode)
                    }
                } catch (e: IllegalArgumentException) {
                    Log.e(tag, tag, e)
                    Log.e("NewTaskActivity", category!!.colourHexCode!!)
                }
                if (colour != null) {
                    // The text colour is derived from the fill so the code stays readable on it.
                    holder!!.circleView.setTextColor(UtilStaticService.getCircleTextColor(colour))
                    drawable.setColor(colour)
                }
                holder!!.categoryNameView.text = category!!.name
                // Each category drawn here is also saved as the last used master category.
                UtilPreferenceService.updateLastMasterCategoryId(mContext!!, category!!.id)
            } else {
                holder!!.circleView.text = getString(R.string.category_placeholder)
            }
        }
    }

    private fun startEditCategories() {
        val intent = Intent(this@NewMasterTaskActivity, CategoriesActivity::class.java)
        startActivity(intent)
        // The new screen slides in from the right while this one stays in place; finish below
        // plays the matching slide out.
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_change)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_left)
    }

    fun colorDialog(view: View?) {
        val fragmentManager = supportFragmentManager
        // A chosen id comes back through onFragmentInteraction, the listener method this activity
        // implements, which resolves it like any other id.
        val categoryDialog = CategoryFragment.newInstance(false)
        categoryDialog.show(fragmentManager, "category_fragment")
    }


    private fun setUpSpinner() {
        // Positions 0 to 3 are day, week, month and year; repeatFrequency, editTask and the week
        // conversion in ViewHolder all rely on this order.
        val spinnerArray = arrayOfNulls<String>(4)
        spinnerArray[0] = getString(R.string.day)
        spinnerArray[1] = getString(R.string.week)
        spinnerArray[2] = getString(R.string.month)
        spinnerArray[3] = getString(R.string.year)
        val spinner = findViewById<Spinner>(R.id.repeat_value)
        val adapter = ArrayAdapter(this, R.layout.spinner_textview, spinnerArray)
        adapter.setDropDownViewResource(R.layout.spinner_textview)
        spinner.adapter = adapter
    }

    fun onSave(view: View?) {
        val name: String
        val newTask = MasterTask()
        name = holder!!.nameValueView.text.toString()
        newTask.name = name
        val repeatNumberString = holder!!.repeatNumberValueView.text.toString()
        // The name comes from toString, so it is never null here, only possibly empty.
        if (newTask.name!!.isEmpty()) {
            Toast.makeText(mContext, getString(R.string.dialog_valid_task_name), Toast.LENGTH_SHORT)
                .show()
            return
        }
        if (repeatNumberString.isNotEmpty()) {
            // Either no-repeat string saves a repeat of 0 with a day frequency, whatever the
            // spinner shows.
            if (repeatNumberString == getString(R.string.no_repeat_text)
                || repeatNumberString == getString(R.string.no_repeat)
            ) {
                newTask.repeatNumber = 0
                newTask.repeatFrequency = "D"
            } else {
                try {
                    newTask.repeatNumber = Integer.parseInt(repeatNumberString)
                    newTask.repeatFrequency = repeatFrequency
                } catch (e: NumberFormatException) {
                    Toast.makeText(
                        mContext,
                        getString(R.string.dialog_valid_number),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }
            }
            // This needs a category to have been resolved already. The view model resolves it in
            // onResume or after a choice in the chooser. Without one, the chooser is shown.
            if (category == null) {
                colorDialog(view)
                return
            }
            newTask.categoryId = category!!.id
            newTask.categoryName = category!!.name
            // The hidden state is read from the checkbox, not from originalTask, so it also
            // applies to new tasks.
            newTask.isDeleted = holder!!.hiddenValueView.isChecked
            if (mTaskId == -1) {
                insertNewTask(newTask)
            } else {
                editExistingTask(newTask)
            }
        } else {
            Toast.makeText(mContext, getString(R.string.dialog_valid_days), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun editExistingTask(newTask: MasterTask) {
        // The id taken from the intent makes the update target the stored row instead of creating
        // a new one.
        newTask.id = mTaskId
        val existingTask = originalTask!!
        // The new object carries no old category or template link, so both come from the loaded task.
        val oldCategoryId = existingTask.categoryId
        newTask.masterTaskId = existingTask.masterTaskId
        viewModel.updateExistingTask(
            newTask, oldCategoryId
        ) { finish() }
    }

    private fun insertNewTask(newTask: MasterTask) {
        viewModel.checkAndInsertNewTask(
            newTask,
            { deletedTask: MasterTask ->
                viewModel.restoreDeletedTask(deletedTask.id) { finish() }
            },
            {
                // A task with the same name already exists: ask before adding another one
                val builder = MaterialAlertDialogBuilder(mContext!!, R.style.AccentAlertDialog)
                builder.setMessage("${newTask.name} ${getString(R.string.action_task_exists_add)}")
                builder.setCancelable(true)
                builder.setPositiveButton(R.string.yes_upper) { _, _ ->
                    viewModel.insertTask(newTask) { finish() }
                }
                builder.setNegativeButton(R.string.no_upper) { dialog, _ -> dialog.cancel() }
                builder.create().show()
            },
            { finish() }
        )
    }


    private val repeatFrequency: String
        get() {
            // For an ArrayAdapter the item id equals the position, so "Month" at 2 gives "M". With
            // no selection the id is -1, which falls through to "D".
            val position = holder!!.repeatFrequencyView.selectedItemId.toInt()

            return when (position) {
                0 -> "D"
                1 -> "W"
                2 -> "M"
                3 -> "Y"
                else -> "D"
            }
        }

    val repeatNumber: Int
        get() {
            // Returns 0 for the no-repeat text and -1 for anything unparsable, including an empty
            // field, so callers can tell "no repeat" from invalid input.
            if (holder!!.repeatNumberValueView.text.toString() == getString(R.string.no_repeat_text)) {
                return 0
            }
            try {
                return holder!!.repeatNumberValueView.text.toString().toInt()
            } catch (e: NumberFormatException) {
                return -1
            }

        }

    fun updateRepeatText() {
        // Rebuilds the preview sentence from the current number, frequency and today's date; it
        // runs after every number edit and frequency change.
        holder!!.repeatTextView.text = TaskTextHelper.updateRepeatText(
            mContext!!, repeatNumber, repeatFrequency, utilDateService.getCurrentDate(), false
        )
    }

    fun showHide(view: View?) {
        // When the checkbox is clicked its state has already toggled, so isChecked is the new
        // value, which is then mirrored into originalTask.
        if (holder!!.hiddenValueView.isChecked) {
            hide()
        } else {
            show()
        }
    }

    private fun hide() {
        if (originalTask != null) {
            originalTask!!.isDeleted = true
            holder!!.hiddenValueView.isChecked = true
        }
    }

    private fun show() {
        if (originalTask != null) {
            originalTask!!.isDeleted = false
            holder!!.hiddenValueView.isChecked = false
        }
    }


    private fun setTheme() {
        // The style id from MyApplication replaces the layout's default theme; the task
        // description sets the recent-apps label, icon and colour.
        setTheme(MyApplication.styleSettingId)
        val icon = BitmapFactory.decodeResource(
            resources, R.mipmap.ic_launcher
        )
        val colourValue = MyApplication.getTaskDescriptionColour(mContext!!)
        val description =
            ActivityManager.TaskDescription(getString(R.string.app_name), icon, colourValue)
        setTaskDescription(description)
    }

    private fun editTask() {
        try {
            // The callback may run before onResume, so it builds the holder itself if needed.
            viewModel.loadMasterTask(
                mTaskId
            ) { task: MasterTask? ->
                originalTask = task ?: MasterTask()
                if (holder == null) {
                    holder = ViewHolder()
                }
                holder!!.nameValueView.setText(originalTask!!.name)
                if (originalTask!!.name != null && originalTask!!.name!!.isNotEmpty()) {
                    // Puts the cursor after the loaded name, ready for appending.
                    holder!!.nameValueView.setSelection(holder!!.nameValueView.text.length)
                }
                val taskRepeatNumber = originalTask!!.repeatNumber
                // A stored 0 leaves the field at its layout default instead of writing "0".
                if (taskRepeatNumber != 0) {
                    holder!!.repeatNumberValueView.setText(taskRepeatNumber.toString())
                }
                setCategory(originalTask!!.categoryId)
                if (originalTask!!.repeatFrequency != null) {
                    val position = when (originalTask!!.repeatFrequency) {
                        "W" -> 1
                        "M" -> 2
                        "Y" -> 3
                        else -> 0
                    }
                    // Storing the position before setSelection means the listener does not see a
                    // switch from days. A stored 2 weeks keeps showing 2 and is not converted.
                    previousFrequencyPosition = position
                    holder!!.repeatFrequencyView.setSelection(position)
                } else {
                    previousFrequencyPosition = 0
                    holder!!.repeatFrequencyView.setSelection(0)
                }
                // The hidden controls appear only in edit mode; the divider may be absent from the
                // layout, hence the safe call.
                holder!!.hiddenDividerView?.visibility = View.VISIBLE
                holder!!.hiddenFrameView.visibility = View.VISIBLE
                holder!!.hiddenLabelView.visibility = View.VISIBLE
                holder!!.hiddenValueView.isChecked = originalTask!!.isDeleted
            }
        } catch (e: NullPointerException) {
            Log.e(tag, tag, e)
        }
    }


    /**
     * Each field looks up its view when the holder is built, so it must be created after
     * setContentView; every listener is attached once, in init.
     */
    inner class ViewHolder {
        val nameValueView: EditText = findViewById(R.id.task_name)
        val repeatNumberValueView: EditText = findViewById(R.id.no_of_days)
        val repeatFrequencyView: Spinner = findViewById(R.id.repeat_value)
        val circleView: TextView = findViewById(R.id.circle)
        val categoryNameView: TextView = findViewById(R.id.category_name)
        val repeatTextView: TextView = findViewById(R.id.repeat_text)
        val hiddenFrameView: View = findViewById(R.id.task_hidden_frame)
        val hiddenValueView: CheckBox = findViewById(R.id.task_hidden)
        val hiddenLabelView: TextView = findViewById(R.id.task_hidden_label)
        /**
         * Nullable because findViewById returns null when the layout has no view with this id.
         */
        val hiddenDividerView: View? = findViewById(R.id.line2)

        init {
            repeatNumberValueView.setOnClickListener {
                // Rewrites the first character in place, then selects the whole value
                val text = repeatNumberValueView.text!!
                if (text.isNotEmpty()) {
                    text.replace(0, 1, text.subSequence(0, 1), 0, 1)
                }
                repeatNumberValueView.selectAll()
            }
            repeatNumberValueView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    // A value that parses to 0, such as "0" or "00", is rewritten to the no-repeat
                    // text. setText here fires the watcher again, and the inequality check stops
                    // that second pass from looping.
                    val number = repeatNumber
                    if (number != -1) {
                        if (number == 0) {
                            if (repeatNumberValueView.text.toString() != getString(R.string.no_repeat_text)) {
                                repeatNumberValueView.setText(getString(R.string.no_repeat_text))
                            }
                        }
                    }
                    updateRepeatText()
                }
            }
            )
            repeatFrequencyView
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The no-repeat text and unparsable input both count as 0 here.
                    val keyValue = repeatNumberValueView.text.toString()
                    val noRepeatText = getString(R.string.no_repeat_text)
                    var currentValue: Int
                    currentValue = if (keyValue != noRepeatText) {
                        try {
                            Integer.parseInt(repeatNumberValueView.text.toString())
                        } catch (exception: NumberFormatException) {
                            0
                        }
                    } else {
                        0
                    }
                    // Switching to weeks converts a day count divisible by 7 into weeks
                    val switchedFromDays = previousFrequencyPosition == 0
                    previousFrequencyPosition = position
                    // Only a move from days to weeks converts the value, and only when it divides
                    // by 7: 14 days becomes 2 and 10 stays 10. A 0 stays at the no-repeat text; no
                    // other move changes the number.
                    if (id == 1L && switchedFromDays) {
                        if (currentValue % 7 == 0) {
                            currentValue /= 7
                            holder!!.repeatNumberValueView.setText(
                                if (currentValue == 0) getString(R.string.no_repeat_text) else currentValue.toString()
                            )
                        }
                    }
                    updateRepeatText()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }


}
