/*
 * Edits a task form made up of name, category, repeat number and frequency, weekdays, times of
 * day, start date and a finished flag, and saves it as one or more Task rows. onCreate reads the
 * task id and builds ViewHolder, which wires every listener. It then either loads the task and its
 * linked set through NewTaskViewModel or resolves a default category. Saving turns the form into
 * one Task per spec from TaskCreationHelper. A new task is inserted after a duplicate check that
 * can show dialogs; an edit updates the linked set in place or replaces it. Mutable fields such as
 * startDate, freqPosition and category carry the form's current values between listeners, dialogs
 * and background callbacks.
 */
package com.zaltevik.cleanmyhouse.features.task

import android.app.ActivityManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zaltevik.cleanmyhouse.MyApplication
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.databinding.FragmentNewTaskBinding
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.service.util.TaskTextHelper
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import com.zaltevik.cleanmyhouse.ui.DatePickerFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Calendar

/**
 * Adds a task (extra "task_id" -1 or none) or edits the set of tasks linked to one (its
 * historyTaskId): name, category, repeat number and frequency, weekdays, times of day and the
 * date. A task is saved as one row per chosen day and time of day.
 */
class NewTaskActivity : AppCompatActivity(), CategoryFragment.OnFragmentInteractionListener, DatePickerFragment.Callbacks {
    /**
     * Null until onCreate builds it after setContentView; later code reads it with !!.
     */
    var holder: ViewHolder? = null
    /**
     * Spinner index 0 to 3, mapped to "D", "W", "M" and "Y" by repeatFrequency and back again in
     * showTask.
     */
    var freqPosition = 0
    /**
     * Set equal to freqPosition whenever a stored task is shown.
     */
    var prevFreqPosition = 0
    /**
     * A date string with year, month and day at fixed offsets, as showDatePicker parses it; null
     * means no date is chosen.
     */
    var startDate: String? = null
    var originalStartDate: String? = null
    /**
     * Reset to false each time a stored task is shown, then passed to editMultipleTasksUpdate when
     * the same number of rows is saved.
     */
    var nextDateChanged = false
    val utilDateService = UtilDateService()

    private lateinit var binding: FragmentNewTaskBinding
    private lateinit var viewModel: NewTaskViewModel
    /**
     * -1 means a new task; any other value is the id of the task being edited.
     */
    private var mTaskId = -1
    private var category: Category? = null
    private var originalTask: Task? = null
    /**
     * The linked set the edit started from; it holds at least the loaded task itself.
     */
    private var originalTasks: List<Task> = emptyList()
    private val tag = "NewTaskActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the views created afterwards use it.
        setTheme(MyApplication.styleSettingId)
        setTaskDescription(
            ActivityManager.TaskDescription(
                getString(R.string.app_name), BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher),
                MyApplication.getTaskDescriptionColour(this)
            )
        )
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[NewTaskViewModel::class.java]
        binding = FragmentNewTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The widget starts this screen without extras: that is a new task too.
        mTaskId = intent.getIntExtra("task_id", -1)
        // ViewHolder reads binding views and attaches listeners in its initialiser, so it must
        // come after binding is inflated and set as content.
        holder = ViewHolder()
        setTitle(if (mTaskId == -1) R.string.add_task else R.string.action_edit_task)
        // The finished checkbox and its divider are shown only when editing.
        binding.taskFinishedFrame.visibility = if (mTaskId == -1) View.GONE else View.VISIBLE
        binding.lineFinished.visibility = binding.taskFinishedFrame.visibility
        if (mTaskId != -1) {
            editTask()
        } else {
            setCategory(null)
        }
        // For a new task this shows the text for no repeat, because ViewHolder has just set the
        // number field to the no-repeat text; showTask calls it again once a stored task has
        // loaded.
        updateRepeatText()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_new_task, menu)
        // Delete is only offered when an existing task is being edited.
        menu.findItem(R.id.action_delete_task).isVisible = mTaskId != -1
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_delete_task -> confirmDelete()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onFragmentInteraction(id: Int?) {
        setCategory(id)
    }

    override fun finishActivity() {
        finish()
    }

    /**
     * Date picker callback; only the string is kept, and the Calendar argument is not used.
     */
    override fun updateStartDate(dateStartStr: String, cal: Calendar) {
        startDate = dateStartStr
        binding.dateValue.text = utilDateService.formatDateForDisplay(dateStartStr)
    }

    fun setEmptyDateToToday() {
        updateStartDate(utilDateService.getCurrentDate(), Calendar.getInstance())
    }

    fun showDaysCheckboxes() {
        binding.fragmentRepeatFrequency.root.findViewById<View>(R.id.days_row).visibility = View.VISIBLE
    }

    fun hideDaysCheckboxes() {
        binding.fragmentRepeatFrequency.root.findViewById<View>(R.id.days_row).visibility = View.GONE
    }

    fun clearDaysCheckboxes() {
        holder!!.dayBoxes.forEach { it.isChecked = false }
    }

    /** 0 for the no-repeat text, -1 for text that doesn't parse. */
    val repeatNumber: Int
        get() {
            val text = holder!!.repeatNumberValueView.text.toString()
            if (text == getString(R.string.no_repeat_text)) return 0
            // Text that doesn't parse, such as "" or "x", becomes -1; "3" gives 3.
            return text.toIntOrNull() ?: -1
        }

    /**
     * Any position outside 1 to 3 gives "D"; the order must match the frequencies array built in
     * ViewHolder (day, week, month, year).
     */
    private val repeatFrequency: String
        get() = when (freqPosition) {
            1 -> "W"
            2 -> "M"
            3 -> "Y"
            else -> "D"
        }

    override fun updateRepeatText() {
        val number = repeatNumber
        // When the number field doesn't parse, the repeat text is left blank instead of being
        // built from -1.
        binding.repeatText.text = if (number == -1) "" else
            TaskTextHelper.updateRepeatText(this, number, repeatFrequency, startDate, false)
    }

    private fun setCategory(categoryId: Int?) {
        // The category is resolved on the IO dispatcher and handed to showCategory through the
        // callback.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            resolveCategoryBlock(categoryId, viewModel) { resolved -> showCategory(resolved) }
        }
    }

    private fun showCategory(resolved: Category?) {
        category = resolved
        // With no category, only the circle gets the placeholder; the category field stays null,
        // so onSave will not save.
        if (resolved == null) {
            binding.circle.text = getString(R.string.category_placeholder)
            return
        }
        binding.circle.text = resolved.code
        binding.categoryName.text = resolved.name
        // Color.parseColor throws IllegalArgumentException, a RuntimeException, on a malformed
        // code; catching it only skips the tint, because the code and name are already shown and
        // the last-used category is still stored.
        try {
            val colour = Color.parseColor(resolved.colourHexCode)
            (binding.circle.background as? GradientDrawable)?.setColor(colour)
            binding.circle.setTextColor(UtilStaticService.getCircleTextColor(colour))
        } catch (e: RuntimeException) {
            Log.e(tag, tag, e)
        }
        UtilPreferenceService.updateLastCategoryId(this, resolved.id)
    }

    private fun editTask() {
        // A task that no longer loads closes the screen instead of showing an empty edit form.
        viewModel.loadTask(mTaskId) { task ->
            if (task == null) {
                finish()
                return@loadTask
            }
            originalTask = task
            // The linked set is looked up by historyTaskId, or by the task's own id when it has
            // none, the same key confirmDelete uses.
            viewModel.loadLinkedTasks(task.historyTaskId ?: task.id) { tasks ->
                originalTasks = tasks.ifEmpty { listOf(task) }
                showTask(task)
            }
        }
    }

    private fun showTask(task: Task) {
        val h = holder!!
        binding.taskName.setText(task.name)
        binding.taskName.setSelection(binding.taskName.text.length)
        setCategory(task.categoryId)
        freqPosition = when (task.repeatFrequency) {
            "W" -> 1
            "M" -> 2
            "Y" -> 3
            else -> 0
        }
        prevFreqPosition = freqPosition
        // Passing false selects the position without animating it.
        h.repeatFrequencyView.setSelection(freqPosition, false)
        // A stored repeat of 0 shows the no-repeat text, which repeatNumber reads back as 0.
        h.repeatNumberValueView.text =
            if (task.repeatNumber == 0) getString(R.string.no_repeat_text) else task.repeatNumber.toString()
        // The days and times of the whole linked set.
        val days = originalTasks.mapNotNull { it.dayOfWeek }.filter { it > 0 }.toMutableSet()
        task.daysOfWeek?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.let { days.addAll(it) }
        if (days.isNotEmpty()) showDaysCheckboxes()
        // Box i is ticked when DAYS[i] is in the merged set, so the box order must match DAYS.
        h.dayBoxes.forEachIndexed { i, box -> box.isChecked = DAYS[i] in days }
        // Empty codes are dropped, so only the Morning, Afternoon and Evening boxes can be ticked
        // from stored rows.
        val times = originalTasks.mapNotNull { it.timeOfDay }.filter { it.isNotEmpty() }.toSet()
        h.timeBoxes.forEachIndexed { i, box -> box.isChecked = TIMES[i] in times }
        originalStartDate = task.nextDateSaving
        startDate = task.nextDateSaving
        binding.dateValue.text = utilDateService.formatDateForDisplay(task.nextDateSaving) ?: ""
        // Reset only after the date text is set, so the edit starts out as unchanged.
        nextDateChanged = false
        binding.taskFinished.isChecked = task.isFinished()
        updateRepeatText()
    }

    /**
     * Checks run in order: name, repeat number, then category; a missing category returns without
     * a message.
     */
    private fun onSave() {
        val name = binding.taskName.text.toString().trim()
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.dialog_valid_task_name), Toast.LENGTH_SHORT).show()
            return
        }
        val number = repeatNumber
        if (number == -1) {
            Toast.makeText(this, getString(R.string.dialog_valid_number), Toast.LENGTH_SHORT).show()
            return
        }
        val chosenCategory = category ?: return
        // No repeat is stored as number 0 with frequency "D".
        val frequency = if (number == 0) "D" else repeatFrequency
        val h = holder!!
        // Ticked weekdays count only in weekly mode: Monday and Wednesday ticked gives [MONDAY,
        // WEDNESDAY] and daysOfWeek "2,4", while any other frequency gives an empty list.
        val daysArray = if (freqPosition == 1) DAYS.filterIndexed { i, _ -> h.dayBoxes[i].isChecked } else emptyList()
        // The empty Anytime code is filtered out: Morning and Evening ticked gives "M,E", and
        // Anytime alone gives "".
        val timesArray = TIMES.filterIndexed { i, _ -> h.timeBoxes[i].isChecked && TIMES[i].isNotEmpty() }
        val daysOfWeek = daysArray.joinToString(",")
        val timesOfDay = timesArray.joinToString(",")
        // Built from frequency rather than repeatFrequency, so a no-repeat task gets the text for
        // number 0 with "D" whatever the spinner shows.
        val repeatText = TaskTextHelper.updateRepeatText(this, number, frequency, startDate, false)
        val repeatType = UtilPreferenceService.getRepeatTypePreference(this, frequency)
        // Each spec becomes one Task that carries the full day and time lists plus its own
        // weekday, time of day and next date.
        val specs = TaskCreationHelper.buildTaskSpecs(timesArray, daysArray, daysOfWeek, startDate, false, utilDateService)
        val tasksToSave = specs.map { spec ->
            Task(
                name, startDate, spec.nextDate, "Never", number, frequency, repeatText, repeatType,
                chosenCategory.id, daysOfWeek, spec.dayOfWeek, timesOfDay, spec.timeOfDay
            ).also { it.setFinished(binding.taskFinished.isChecked) }
        }
        UtilPreferenceService.updateLastCategoryId(this, chosenCategory.id)
        if (mTaskId == -1) insertTasks(name, chosenCategory.id, tasksToSave) else saveEdit(tasksToSave)
    }

    private fun insertTasks(name: String, categoryId: Int, tasksToSave: List<Task>) {
        // The same closure serves as the no-duplicate path and as the dialog's add-anyway choice;
        // a single task takes the single-insert call.
        val addAnyway: () -> Unit = if (tasksToSave.size == 1) {
            { viewModel.insertSingleTask(tasksToSave[0]) { finish() } }
        } else {
            { viewModel.insertNewTasks(tasksToSave, tasksToSave.size, emptyList(), null, this) { finish() } }
        }
        // The three callbacks offer to restore a finished match, ask about an existing match, or
        // add straight away.
        viewModel.checkDuplicateTask(
            name, categoryId,
            { showRestoreDialog(name) },
            { existing -> showExistsDialog(existing, addAnyway) },
            addAnyway,
        )
    }

    /** A finished task of that name and category can be brought back instead of adding another. */
    private fun showRestoreDialog(name: String) {
        MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
            .setMessage("$name ${getString(R.string.action_task_exists_restore)}")
            .setCancelable(true)
            .setPositiveButton(R.string.action_restore) { _, _ -> viewModel.restoreFinishedTask(name) { finish() } }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .create().show()
    }

    private fun showExistsDialog(existing: Task, addAnyway: () -> Unit) {
        MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
            .setMessage("${existing.name} ${getString(R.string.action_task_exists_add)}")
            .setCancelable(true)
            .setPositiveButton(R.string.yes_upper) { _, _ -> addAnyway() }
            .setNegativeButton(R.string.no_upper) { dialog, _ -> dialog.cancel() }
            .create().show()
    }

    /**
     * The same number of rows are updated in place, keeping ids, history and last dates; a
     * different number replaces the set, keeping its history id.
     */
    private fun saveEdit(tasksToSave: List<Task>) {
        // If the original task has not loaded yet, nothing is saved.
        val original = originalTask ?: return
        // Captured before the coroutine starts, so the save compares against the set that was
        // shown.
        val originals = originalTasks
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // Equal counts update rows in place: two rows saved as two specs update both. Changing
            // the count, say from two to three, runs runEditMultipleTasks on the originals and
            // then inserts the new set with the original task.
            if (tasksToSave.size == originals.size) {
                editMultipleTasksUpdate(tasksToSave.size, tasksToSave, originals, this@NewTaskActivity, nextDateChanged, viewModel) {}
            } else {
                viewModel.runEditMultipleTasks(originals) {}
                viewModel.insertNewTasks(tasksToSave, mTaskId, this@NewTaskActivity, originals, original) {}
            }
            // The category the set came from is recounted too, in case the edit moved it.
            viewModel.categoryRepo.updateCategoryTaskCountsAndUsage(
                original.categoryId, null, viewModel.taskRepo, viewModel.masterTaskRepo, this@NewTaskActivity
            )
            // The screen closes only after the rows and category counts have been updated.
            finishTaskCompletion { finish() }
        }
    }

    private fun confirmDelete() {
        val original = originalTask ?: return
        MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
            .setTitle(original.name)
            .setMessage(R.string.dialog_delete_task)
            .setCancelable(true)
            .setPositiveButton(R.string.action_delete) { _, _ ->
                viewModel.deleteTask(original.historyTaskId ?: original.id, original.categoryId) { finish() }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .create().show()
    }

    private fun showDatePicker() {
        val date = startDate ?: utilDateService.getCurrentDate()
        // Year, month and day are cut from fixed offsets, and the month is made zero-based for
        // Calendar: a month of "03" becomes 2.
        DatePickerFragment.newInstance(
            date.substring(0, 4).toInt(), date.substring(5, 7).toInt() - 1, date.substring(8, 10).toInt()
        ).show(supportFragmentManager, "datePicker")
    }

    private fun stepRepeatNumber(step: Int) {
        // Unparseable text (-1) counts as 0, so plus on "abc" gives 1; minus on "1" reaches 0 and
        // shows the no-repeat text.
        val current = repeatNumber.coerceAtLeast(0) + step
        holder!!.repeatNumberValueView.text =
            if (current <= 0) getString(R.string.no_repeat_text) else current.toString()
    }

    /** Built after setContentView; wires the form's listeners. */
    inner class ViewHolder {
        val repeatNumberValueView: TextView = binding.fragmentRepeatFrequency.noOfDays
        val repeatFrequencyView = binding.fragmentRepeatFrequency.repeatValue
        /**
         * The list order matches DAYS, so dayBoxes[i] stands for DAYS[i].
         */
        val dayBoxes: List<CheckBox> = binding.fragmentRepeatFrequency.run {
            listOf(checkboxMon, checkboxTue, checkboxWed, checkboxThu, checkboxFri, checkboxSat, checkboxSun)
        }
        /**
         * The list order matches TIMES, so timeBoxes[0] is the Anytime box with the empty code.
         */
        val timeBoxes: List<CheckBox> = binding.fragmentRepeatTime.run {
            listOf(checkboxAnytime, checkboxMorning, checkboxAfternoon, checkboxEvening)
        }

        init {
            // The order must match the positions that repeatFrequency maps to codes.
            val frequencies = arrayOf(getString(R.string.day), getString(R.string.week), getString(R.string.month), getString(R.string.year))
            val adapter = ArrayAdapter(this@NewTaskActivity, R.layout.spinner_textview, frequencies)
            adapter.setDropDownViewResource(R.layout.spinner_textview)
            repeatFrequencyView.adapter = adapter
            (repeatNumberValueView as EditText).setText(getString(R.string.no_repeat_text))
            repeatFrequencyView.onItemSelectedListener = FrequencySelectedListener(this@NewTaskActivity, this)
            repeatNumberValueView.addTextChangedListener(RepeatNumberWatcher(this@NewTaskActivity, this))
            binding.dateValue.addTextChangedListener(NextDateWatcher(this@NewTaskActivity))
            binding.fragmentRepeatFrequency.plusOne.setOnClickListener { stepRepeatNumber(1) }
            binding.fragmentRepeatFrequency.minusOne.setOnClickListener { stepRepeatNumber(-1) }
            binding.dateIcon.setOnClickListener { showDatePicker() }
            binding.dateValue.setOnClickListener { showDatePicker() }
            // Clearing the date sets startDate to null and rebuilds the repeat text without a
            // date.
            binding.dateCancel.setOnClickListener {
                startDate = null
                binding.dateValue.text = ""
                updateRepeatText()
            }
            // The colour circle and the category name both open the same chooser.
            val chooseCategory = View.OnClickListener {
                CategoryFragment.newInstance(true).show(supportFragmentManager, "category_fragment")
            }
            binding.circle.setOnClickListener(chooseCategory)
            binding.categoryName.setOnClickListener(chooseCategory)
            binding.fab.setOnClickListener { onSave() }
        }
    }

    companion object {
        /** Calendar weekdays of the Mon…Sun boxes. */
        private val DAYS = listOf(
            Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY
        )

        /** Time-of-day codes of the Anytime, Morning, Afternoon and Evening boxes. */
        private val TIMES = listOf("", "M", "A", "E")
    }
}
