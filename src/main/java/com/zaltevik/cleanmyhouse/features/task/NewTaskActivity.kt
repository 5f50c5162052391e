package com.zaltevik.cleanmyhouse.features.task

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * Adds a task (extra "task_id" -1 or absent) or edits the task with that id and the tasks linked to it. A weekly task
 * with chosen days and times of day is saved as one row per day and time.
 */
class NewTaskActivity : AppCompatActivity(), CategoryFragment.OnFragmentInteractionListener {

    class ViewHolder(val binding: FragmentNewTaskBinding) {
        val repeatNumberValueView: TextView = binding.fragmentRepeatFrequency.noOfDays
        val dayCheckboxes: List<CheckBox> = binding.fragmentRepeatFrequency.run {
            // Calendar.SUNDAY (1) … Calendar.SATURDAY (7), the numbers UtilDateService schedules by.
            listOf(checkboxSun, checkboxMon, checkboxTue, checkboxWed, checkboxThu, checkboxFri, checkboxSat)
        }
        val timeCheckboxes: Map<String, CheckBox> = binding.fragmentRepeatTime.run {
            mapOf("M" to checkboxMorning, "A" to checkboxAfternoon, "E" to checkboxEvening)
        }
    }

    private val viewModel: NewTaskViewModel by viewModels()
    private lateinit var binding: FragmentNewTaskBinding
    var holder: ViewHolder? = null
    var freqPosition = 0
    var prevFreqPosition = 0
    var startDate: String? = null
    var nextDateChanged = false
    val utilDateService = UtilDateService()
    var originalStartDate: String? = null
        private set
    private var taskId = -1
    private var category: Category? = null
    private var loadedTask: Task? = null
    private var originalTasks: List<Task> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(MyApplication.getStyleSettingId())
        super.onCreate(savedInstanceState)
        binding = FragmentNewTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        holder = ViewHolder(binding)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        taskId = intent.getIntExtra("task_id", -1)
        title = getString(if (taskId == -1) R.string.action_add_task else R.string.action_edit_task)

        val repeat = binding.fragmentRepeatFrequency
        val adapter = ArrayAdapter(this, R.layout.spinner_textview,
            listOf(getString(R.string.day), getString(R.string.week), getString(R.string.month), getString(R.string.year)))
        adapter.setDropDownViewResource(R.layout.spinner_textview)
        repeat.repeatValue.adapter = adapter
        repeat.noOfDays.setText("1")
        repeat.repeatValue.onItemSelectedListener = FrequencySelectedListener(this, holder!!)
        repeat.noOfDays.addTextChangedListener(RepeatNumberWatcher(this, holder!!))
        repeat.plusOne.setOnClickListener { changeRepeatNumber(1) }
        repeat.minusOne.setOnClickListener { changeRepeatNumber(-1) }
        binding.dateValue.addTextChangedListener(NextDateWatcher(this))
        binding.dateIcon.setOnClickListener { pickDate() }
        binding.dateValue.setOnClickListener { pickDate() }
        binding.dateCancel.setOnClickListener { setDate(null) }
        binding.circle.setOnClickListener { chooseCategory() }
        binding.categoryName.setOnClickListener { chooseCategory() }
        binding.fab.setOnClickListener { onSave() }
        hideDaysCheckboxes()

        if (taskId == -1) {
            binding.taskFinishedFrame.visibility = View.GONE
            setDate(utilDateService.getCurrentDate())
            setCategory(UtilPreferenceService.getLastCategoryId(this))
        } else {
            viewModel.loadTask(taskId) { task -> if (task != null) showTask(task) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (taskId != -1) menuInflater.inflate(R.menu.menu_new_task, menu)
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

    private fun showTask(task: Task) {
        loadedTask = task
        binding.taskName.setText(task.name)
        val position = listOf("D", "W", "M", "Y").indexOf(task.repeatFrequency).coerceAtLeast(0)
        freqPosition = position
        binding.fragmentRepeatFrequency.repeatValue.setSelection(position)
        binding.fragmentRepeatFrequency.noOfDays.setText(
            if (task.repeatNumber == 0) getString(R.string.no_repeat_text) else task.repeatNumber.toString())
        originalStartDate = task.nextDateSaving
        setDate(task.nextDateSaving)
        nextDateChanged = false
        task.daysOfWeek.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
            .forEach { holder!!.dayCheckboxes.getOrNull(it - 1)?.isChecked = true }
        if (position == 1) showDaysCheckboxes()
        task.timesOfDay.orEmpty().split(",").forEach { holder!!.timeCheckboxes[it.trim()]?.isChecked = true }
        binding.taskFinished.isChecked = task.isFinished()
        setCategory(task.categoryId)
        viewModel.loadLinkedTasks(task.historyTaskId ?: task.id) { originalTasks = it }
    }

    private fun changeRepeatNumber(step: Int) {
        val view = holder!!.repeatNumberValueView
        val current = if (view.text.toString() == getString(R.string.no_repeat_text)) 0
        else view.text.toString().toIntOrNull() ?: 0
        val next = current + step
        view.text = if (next <= 0) getString(R.string.no_repeat_text) else next.toString()
    }

    private fun pickDate() {
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, R.style.MyDatePickerDialogTheme, { _, year, month, day ->
            setDate(utilDateService.formatDateForSaving(year, month, day))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun setDate(date: String?) {
        startDate = date
        binding.dateValue.text = if (date == null) getString(R.string.no_date) else utilDateService.formatDateForDisplay(date)
        binding.dateCancel.visibility = if (date == null) View.INVISIBLE else View.VISIBLE
    }

    fun setEmptyDateToToday() {
        setDate(utilDateService.getCurrentDate())
    }

    fun showDaysCheckboxes() {
        holder!!.dayCheckboxes.forEach { it.visibility = View.VISIBLE }
    }

    fun hideDaysCheckboxes() {
        holder!!.dayCheckboxes.forEach { it.visibility = View.GONE }
    }

    fun clearDaysCheckboxes() {
        holder!!.dayCheckboxes.forEach { it.isChecked = false }
    }

    /** 0 for the no-repeat text, -1 for text that is not a number. */
    val repeatNumber: Int
        get() {
            val text = holder!!.repeatNumberValueView.text.toString()
            if (text == getString(R.string.no_repeat_text)) return 0
            return text.toIntOrNull() ?: -1
        }

    private val repeatFrequency: String
        get() = listOf("D", "W", "M", "Y")[freqPosition]

    fun updateRepeatText() {
        binding.repeatText.text = TaskTextHelper.updateRepeatText(this, repeatNumber, repeatFrequency, startDate, false)
    }

    private fun chooseCategory() {
        CategoryFragment.newInstance(false).show(supportFragmentManager, "category_fragment")
    }

    override fun onFragmentInteraction(id: Int?) {
        setCategory(id)
    }

    private fun setCategory(categoryId: Int?) {
        lifecycleScope.launch {
            val chosen = withContext(Dispatchers.IO) {
                categoryId?.let { viewModel.categoryRepo.getCategoryById(it) }
                    ?: viewModel.categoryRepo.getAllCategoriesList().firstOrNull()
            } ?: return@launch
            category = chosen
            binding.categoryName.text = chosen.name
            binding.circle.text = chosen.code
            chosen.colourHexCode?.let {
                val colour = Color.parseColor(it)
                (binding.circle.background as GradientDrawable).setColor(colour)
                binding.circle.setTextColor(UtilStaticService.getCircleTextColor(colour))
            }
        }
    }

    private fun onSave() {
        val name = binding.taskName.text.toString().trim()
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.dialog_valid_task_name, Toast.LENGTH_SHORT).show()
            return
        }
        val number = repeatNumber
        val chosenCategory = category
        if (number < 0 || chosenCategory == null) {
            Toast.makeText(this, R.string.dialog_valid_number, Toast.LENGTH_SHORT).show()
            return
        }
        UtilPreferenceService.updateLastCategoryId(this, chosenCategory.id)
        val days = if (freqPosition == 1) holder!!.dayCheckboxes.indices.filter { holder!!.dayCheckboxes[it].isChecked }.map { it + 1 } else emptyList()
        val times = holder!!.timeCheckboxes.filterValues { it.isChecked }.keys.toList()
        val daysOfWeek = days.joinToString(",")
        val frequency = if (number == 0) "D" else repeatFrequency
        val tasks = TaskCreationHelper.buildTaskSpecs(times, days, daysOfWeek, startDate, false, utilDateService).map { spec ->
            Task().apply {
                this.name = name
                categoryId = chosenCategory.id
                this.startDate = spec.nextDate
                nextDateSaving = spec.nextDate
                repeatNumber = number
                repeatFrequency = frequency
                repeatText = TaskTextHelper.updateRepeatText(this@NewTaskActivity, number, frequency, spec.nextDate, false)
                repeatType = UtilPreferenceService.getRepeatTypePreference(this@NewTaskActivity, frequency)
                this.daysOfWeek = daysOfWeek
                dayOfWeek = spec.dayOfWeek
                timesOfDay = times.joinToString(",")
                timeOfDay = spec.timeOfDay
                setFinished(binding.taskFinished.isChecked)
            }
        }
        if (taskId == -1) insertTasks(tasks) else saveEdit(tasks)
    }

    private fun insertTasks(tasks: List<Task>) {
        val first = tasks.first()
        val insert = {
            if (tasks.size == 1) viewModel.insertSingleTask(first) { finish() }
            else viewModel.insertNewTasks(tasks, tasks.size, emptyList(), null, this) { finish() }
        }
        viewModel.checkDuplicateTask(first.name!!, first.categoryId,
            onExistsFinished = { finished ->
                MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
                    .setMessage("${finished.name} ${getString(R.string.action_task_exists_restore)}")
                    .setPositiveButton(R.string.yes_upper) { _, _ -> viewModel.restoreFinishedTask(finished.name!!) { finish() } }
                    .setNegativeButton(R.string.no_upper) { dialog, _ -> dialog.cancel() }
                    .show()
            },
            onExistsActive = { active ->
                MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
                    .setMessage("${active.name} ${getString(R.string.action_task_exists_add)}")
                    .setPositiveButton(R.string.yes_upper) { _, _ -> insert() }
                    .setNegativeButton(R.string.no_upper) { dialog, _ -> dialog.cancel() }
                    .show()
            },
            onNoDuplicate = { insert() })
    }

    /** The same number of rows is updated in place; a changed set of days or times re-creates the rows. */
    private fun saveEdit(tasks: List<Task>) {
        val original = originalTasks.ifEmpty { listOfNotNull(loadedTask) }
        val originalCategoryId = loadedTask?.categoryId ?: tasks.first().categoryId
        val done = {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.categoryRepo.updateCategoryTaskCountsAndUsage(originalCategoryId, null,
                    viewModel.taskRepo, viewModel.masterTaskRepo, this@NewTaskActivity)
                withContext(Dispatchers.Main) { finish() }
            }
            Unit
        }
        if (tasks.size == original.size) {
            lifecycleScope.launch(Dispatchers.IO) {
                editMultipleTasksUpdate(tasks.size, tasks, original, this@NewTaskActivity, nextDateChanged, viewModel) { done() }
            }
        } else {
            viewModel.insertNewTasks(tasks, tasks.size, original, loadedTask, this) {
                lifecycleScope.launch(Dispatchers.IO) { viewModel.runEditMultipleTasks(original) { done() } }
            }
        }
    }

    private fun confirmDelete() {
        val task = loadedTask ?: return
        MaterialAlertDialogBuilder(this, R.style.AccentAlertDialog)
            .setMessage(R.string.dialog_delete_task)
            .setPositiveButton(R.string.yes_upper) { _, _ ->
                viewModel.deleteTask(task.historyTaskId ?: task.id, task.categoryId) { finish() }
            }
            .setNegativeButton(R.string.no_upper) { dialog, _ -> dialog.cancel() }
            .show()
    }
}
