/*
 * Runs a timer dialog for one task and records the timed session as a task history entry. The
 * timing itself lives in a bound TimerService, and the fragment mirrors that service's elapsed
 * time, running state and note in a Chronometer and note field. onCreate builds the repositories
 * and reads the task id. onViewCreated loads the task and category off the main thread and then
 * calls setupTaskUI, which either syncs with an already bound service or goes through the
 * notification permission and may start the timer. onStart rebinds to a running service and onStop
 * unbinds, and saving writes history through the repositories before the dialog closes.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Chronometer
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.model.TaskHistory
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.MasterTaskRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskHistoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.main.billing.PremiumCarousel
import com.zaltevik.cleanmyhouse.features.timer.TimerService
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import com.zaltevik.cleanmyhouse.service.util.UtilStaticService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Create it through newInstance so the task id arrives in the arguments. The hosting activity must
 * implement Callbacks, or onAttach throws.
 */
class TimerFragment : DialogFragment() {
    private var categoryRepo: CategoryRepository? = null
    private var taskRepo: TaskRepository? = null
    private var masterTaskRepo: MasterTaskRepository? = null
    private var taskHistoryRepo: TaskHistoryRepository? = null
    /**
     * Elapsed seconds captured by onSaveClicked and written into the TaskHistory. It stays 0 when
     * no service is bound at save time.
     */
    private var seconds: Int = 0
    /**
     * Replaced in onCreate from the arguments. If the key is missing, Bundle.getInt yields 0, not
     * -1.
     */
    private var taskId: Int = -1
    /**
     * Filled after the task loads, from the task's historyTaskId or else its own id, and passed to
     * the history record, the recalculation and the average-time update.
     */
    private var historyTaskId: Int = -1
    /**
     * Built lazily in onViewCreated, because ViewHolder's field initializers read the view field
     * and need it already set.
     */
    private var mHolder: ViewHolder? = null
    private var userHasPaid = false
    /**
     * Root view handed to onViewCreated. ViewHolder looks up every widget through it, so it must
     * be assigned before the holder is constructed.
     */
    private var view: View? = null
    private var mCategory: Category? = null
    private var mTask: Task? = null
    private var mContext: Context? = null
    private var mCallback: Callbacks? = null

    private var timerService: TimerService? = null
    /**
     * Tracks whether a live connection exists, so onStop unbinds only once and only when there is
     * something to unbind.
     */
    private var bound = false
    /**
     * Asks the permission result handlers to start the timer once permission is granted. Both the
     * grant and the denial path clear it.
     */
    private var pendingAutoStart = false
    private var pendingStartOnBind = false

    /**
     * The cast assumes TimerService's binder is a TimerService.TimerBinder. Each connection ends
     * by pushing the service state into the views.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            timerService = (service as TimerService.TimerBinder).getService()
            bound = true
            // After this is set, a later onStart that finds the service no longer running closes
            // the dialog instead of leaving a stale timer on screen.
            serviceWasStarted = true
            if (pendingStartOnBind) {
                pendingStartOnBind = false
            }
            syncUIWithService()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The system calls this when the connection is lost unexpectedly, not after
            // unbindService. Clearing the reference makes the timerService?. calls elsewhere do
            // nothing.
            timerService = null
            bound = false
        }
    }

    /**
     * Registered as a property initializer, which is before the fragment is created, as
     * registerForActivityResult requires.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                onPermissionGranted()
            } else {
                onPermissionDenied()
            }
        }

    private fun hasNotificationPermission(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Earlier versions count as
        // granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * Wired to the dialog's back dispatcher. Because isCancelable is false, this is the only way
     * back navigation closes the dialog.
     */
    private fun handleBackPress() {
        // For example, a timer paused after 30 seconds still has time, so the user is asked before
        // anything is discarded.
        if (timerService != null && (timerService!!.isTimerRunning() || timerService!!.hasTime())) {
            // Timer running or paused with time — ask before cancelling
            val activity = activity ?: return
            AlertDialog.Builder(activity, R.style.AccentAlertDialog)
                .setMessage(getString(R.string.cancel_timer))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.cancel()
                    // The negative button cancels the service's timer and closes the dialog. The
                    // positive button only closes the prompt and keeps timing.
                    timerService?.cancelTimer()
                    dismiss()
                }
                .setPositiveButton(getString(R.string.timer_continue)) { dialog, _ -> dialog.cancel() }
                .create()
                .show()
        } else {
            // No time on the timer — close immediately
            timerService?.cancelTimer()
            dismiss()
        }
    }

    /**
     * Clearing the flag means a later grant from settings will not auto-start the timer by itself.
     */
    private fun onPermissionDenied() {
        pendingAutoStart = false
        Toast.makeText(
            mContext,
            getString(R.string.timer_notification_permission_needed),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun onPermissionGranted() {
        if (pendingAutoStart) {
            pendingAutoStart = false
            startTimerWithService()
        }
    }

    /**
     * The Chronometer base is left as is. The next start recomputes the base from the service's
     * elapsed time, so the display resumes where the service is.
     */
    private fun pauseTimer() {
        timerService?.pauseTimer()
        mHolder!!.fab.setImageResource(R.drawable.ic_play_arrow_white_24dp)
        mHolder!!.timer.stop()
    }

    /**
     * It only prompts when the app is not already exempt. Any exception from launching the
     * settings screen is swallowed, so timing goes on either way.
     */
    private fun requestBatteryOptimizationExemption() {
        val context = mContext ?: return
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            try {
                @Suppress("BatteryLife")
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                    data = Uri.parse("package:${context.packageName}")
                }
                startActivity(intent)
            } catch (e: Exception) { }
        }
    }

    /**
     * With permission already held, control goes straight to onPermissionGranted, which starts the
     * timer only if pendingAutoStart was set. Below API 33 the early return always fires.
     */
    private fun requestNotificationPermission() {
        if (hasNotificationPermission()) {
            onPermissionGranted()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Fab-driven start. shouldShowRequestPermissionRationale is true only after an earlier denial
     * that can still be asked again. Otherwise, including after a permanent denial, the user is
     * pointed to settings.
     */
    private fun requestPermissionAndStart() {
        if (hasNotificationPermission()) {
            startTimerWithService()
            return
        }

        // Check if we can still show the system permission dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            pendingAutoStart = true
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }

        // Otherwise point the user to the notification settings
        val activity = activity ?: return
        // The timer is not started here. After granting in settings, the user has to tap the fab
        // again.
        AlertDialog.Builder(activity, R.style.AccentAlertDialog)
            .setMessage(getString(R.string.timer_notification_permission_denied))
            .setPositiveButton(getString(R.string.action_settings)) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, mContext!!.packageName)
                }
                startActivity(intent)
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
            .show()
    }

    /**
     * An empty note is stored as null. The record is built on the main thread from the current
     * field values before the IO work begins.
     */
    private fun saveTaskHistory(onComplete: () -> Unit) {
        val dateService = UtilDateService()
        val notes = if (mHolder!!.note.text.toString().isEmpty()) {
            null
        } else {
            mHolder!!.note.text.toString()
        }
        val th = TaskHistory(
            taskId,
            historyTaskId,
            dateService.getCurrentDate(),
            seconds,
            notes,
            "C",
            mContext
        )
        // The order matters: the history row is inserted first, so the recalculation and the
        // average-time update both see the new session.
        lifecycleScope.launch(Dispatchers.IO) {
            taskHistoryRepo!!.insert(th)
            taskRepo!!.recalculateAfterHistoryChange(mContext!!, taskId, historyTaskId, taskHistoryRepo!!, categoryRepo!!, masterTaskRepo!!)
            taskRepo!!.updateTaskAverageTime(historyTaskId, taskHistoryRepo!!)
            val t = taskRepo!!.getTaskById(taskId)!!
            // Auto-finish is only considered for tasks whose repeatNumber is 0, and the preference
            // defaults to true when unset.
            if (t.repeatNumber == 0) {
                if (UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_auto_finish", true)) {
                    taskRepo!!.finishTask(mContext!!, t, categoryRepo!!, masterTaskRepo!!)
                }
            }
            // The completion callback runs on the main thread because the caller uses it to
            // dismiss the dialog.
            withContext(Dispatchers.Main) {
                onComplete()
            }
        }
    }

    companion object {
        /**
         * The task id travels in the arguments bundle, so it survives fragment recreation, unlike
         * a constructor parameter.
         */
        fun newInstance(taskId: Int): TimerFragment {
            return TimerFragment().apply {
                arguments = Bundle().apply { putInt("taskId", taskId) }
            }
        }
    }

    interface Callbacks {
        fun isTablet(): Boolean
        fun showPremiumDialog()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // It fails fast with a clear message when the host does not implement Callbacks.
        mCallback = try {
            context as Callbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement Callbacks")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity doubles as the context for the database, the preferences and the service
        // calls throughout the fragment.
        mContext = activity
        val db = AppDatabase.getInstance(mContext!!)
        categoryRepo = CategoryRepository(db.categoryDao())
        taskRepo = TaskRepository(db.taskDao(), db.categoryDao())
        masterTaskRepo = MasterTaskRepository(db.masterTaskDao())
        taskHistoryRepo = TaskHistoryRepository(db.taskHistoryDao())
        arguments?.let {
            taskId = it.getInt("taskId")
        }
        // Read once here. It decides both the layout in onCreateView and whether the carousel is
        // set up.
        if (UtilPreferenceService.hasPremiumFeatures(mContext)) {
            userHasPaid = true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A ComponentDialog supplies the onBackPressedDispatcher used below.
        val dialog = ComponentDialog(requireActivity(), theme)
        dialog.setCanceledOnTouchOutside(false)
        // Outside touches and default cancelling are switched off, so the dialog closes only
        // through handleBackPress, save or the service-ended check in onStart.
        isCancelable = false

        dialog.onBackPressedDispatcher.addCallback(dialog) {
            handleBackPress()
        }

        try {
            // requestFeature has to be called before content is set, and at this point the dialog
            // has none yet.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return dialog
    }

    /**
     * The ad layout is the one setupCarousel searches for premium_carousel. It returns quietly if
     * the view is absent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return if (userHasPaid) {
            inflater.inflate(R.layout.fragment_timer, container, false)
        } else {
            inflater.inflate(R.layout.fragment_timer_with_ads, container, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            // On phones the dialog is stretched to full width with its height wrapping the
            // content. Tablets keep the default dialog size.
            if (!mCallback!!.isTablet()) {
                if (dialog != null && dialog!!.window != null) {
                    val layoutParams: WindowManager.LayoutParams = dialog!!.window!!.attributes
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    dialog!!.window!!.attributes = layoutParams
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private var serviceWasStarted = false

    /**
     * This lets the dialog reattach after coming back from the background. serviceWasStarted is
     * only true after an earlier connection, so a freshly opened dialog with no service stays
     * open.
     */
    override fun onStart() {
        super.onStart()
        if (TimerService.isServiceRunning()) {
            // Service still running — bind to it again
            mContext!!.bindService(
                Intent(mContext, TimerService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        } else if (serviceWasStarted) {
            // Service has stopped since it was started — close the dialog
            dismissAllowingStateLoss()
        }
    }

    /**
     * Unbinding does not stop a service started with startForegroundService, so timing continues
     * while the dialog is in the background.
     */
    override fun onStop() {
        super.onStop()
        if (bound) {
            mContext!!.unbindService(serviceConnection)
            bound = false
            timerService = null
        }
    }

    override fun onViewCreated(newView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(newView, savedInstanceState)
        // Assigned before ViewHolder is created, because the holder's initializers read this
        // field.
        view = newView
        if (!userHasPaid) {
            setupCarousel(view!!)
        }
        if (mHolder == null) mHolder = ViewHolder()
        mHolder!!.note.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit is pushed to the service, so the note can be restored by syncUIWithService
            // after the view is rebuilt.
            override fun afterTextChanged(s: Editable?) {
                timerService?.setNote(s?.toString() ?: "")
            }
        })
        // The task and category are read on IO, and the fields and UI are set on the main thread.
        // The task lookup asserts that the task exists.
        lifecycleScope.launch(Dispatchers.IO) {
            val t = taskRepo!!.getTaskById(taskId)!!
            val c = categoryRepo!!.getCategoryById(t.categoryId)
            withContext(Dispatchers.Main) {
                mTask = t
                // For example, a task with a null historyTaskId and id 12 records history under
                // 12.
                historyTaskId = t.historyTaskId ?: t.id
                mCategory = c
                setupTaskUI()
            }
        }
    }

    private fun setupCarousel(v: View) {
        val carouselView = v.findViewById<ComposeView>(R.id.premium_carousel) ?: return
        // The composition is disposed when the view tree's lifecycle is destroyed, which ties it
        // to the dialog's view rather than the window.
        carouselView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        carouselView.setContent {
            carouselContent()
        }
    }

    @Composable
    fun carouselContent() {
        MaterialTheme {
            premiumCarouselContent()
        }
    }

    @Composable
    fun premiumCarouselContent() {
        val message = getString(R.string.premium_carousel_upgrade)
        PremiumCarousel(message, { onPremiumClicked() })
    }

    /**
     * Delegates to the host activity, which owns the premium dialog.
     */
    fun onPremiumClicked() {
        mCallback?.showPremiumDialog()
    }

    fun setupTaskUI() {
        mHolder!!.taskName.text = mTask!!.name
        val drawable = mHolder!!.circle.background as GradientDrawable
        // A null hex code skips parsing and gives null. A malformed one makes parseColor throw
        // IllegalArgumentException, which is also turned into null. Either way the circle falls
        // back to green with "?".
        val color = try {
            mCategory!!.colourHexCode?.let { hex -> Color.parseColor(hex) }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
        if (color != null) {
            // These two exact codes get the theme's primary text colour. Any other colour gets its
            // text colour from getCircleTextColor.
            if (mCategory!!.colourHexCode == "#ffffffff" || mCategory!!.colourHexCode == "#00000000") {
                mHolder!!.circle.setTextColor(ContextCompat.getColor(mContext!!, R.color.primary_text))
            } else {
                mHolder!!.circle.setTextColor(UtilStaticService.getCircleTextColor(color))
            }
            drawable.setColor(color)
            mHolder!!.circle.text = mCategory!!.code
        } else {
            drawable.setColor(ContextCompat.getColor(mContext!!, R.color.green))
            mHolder!!.circle.text = "?"
        }

        // There are three cases. If the service is already bound, sync. If it runs but is not yet
        // bound, do nothing here, since the binding from onStart syncs on connect. If no service
        // is running, go through the permission request.
        if (bound && timerService != null) {
            // Already bound — sync UI with the running or paused timer
            syncUIWithService()
        } else if (!TimerService.isServiceRunning()) {
            // No timer running — check permission and auto-start if already granted
            if (!UtilPreferenceService.getBooleanDefaultPreferences(mContext!!, "prefs_start_timer", false)) {
                pendingAutoStart = true
            }
            requestNotificationPermission()
        }
    }

    /**
     * Setting base to now minus elapsed makes the Chronometer show the service's time. For
     * example, 90000 ms elapsed shows 01:30 and keeps counting from there.
     */
    private fun startTimerWithService() {
        requestBatteryOptimizationExemption()
        if (timerService != null) {
            // Service already bound
            timerService!!.startTimer(mTask?.name ?: "")
            mHolder!!.fab.setImageResource(R.drawable.ic_pause_white_24dp)
            mHolder!!.timer.base = SystemClock.elapsedRealtime() - timerService!!.getCurrentElapsedMs()
            mHolder!!.timer.start()
        } else {
            // Start service in foreground, then bind
            pendingStartOnBind = true
            val intent = Intent(mContext, TimerService::class.java).apply {
                action = "com.zaltevik.cleanmyhouse.timer.ACTION_START"
                putExtra("extra_task_name", mTask?.name ?: "")
                putExtra("extra_task_id", taskId)
            }
            ContextCompat.startForegroundService(mContext!!, intent)
            mContext!!.bindService(
                Intent(mContext, TimerService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Runs on every connection and whenever setupTaskUI finds a bound service, so it has to work
     * for running, paused and fresh timers alike.
     */
    private fun syncUIWithService() {
        val service = timerService ?: return
        // Re-post the timer notification
        service.repostNotification()
        val elapsedMs = service.getCurrentElapsedMs()
        if (service.isTimerRunning()) {
            mHolder!!.fab.setImageResource(R.drawable.ic_pause_white_24dp)
            mHolder!!.timer.base = SystemClock.elapsedRealtime() - elapsedMs
            mHolder!!.timer.start()
        } else {
            mHolder!!.fab.setImageResource(R.drawable.ic_play_arrow_white_24dp)
            // A paused timer with 0 ms elapsed leaves the base untouched and only stops the
            // display.
            if (elapsedMs > 0) {
                mHolder!!.timer.base = SystemClock.elapsedRealtime() - elapsedMs
            }
            mHolder!!.timer.stop()
        }
        // Restore the service's note text if the note field is empty
        val note = service.getNote()
        // The condition is true when the field's text is null or empty, so any text the user typed
        // takes priority over the service's note.
        if (note.isNotEmpty() && mHolder!!.note.text?.toString()?.isEmpty() != false) {
            mHolder!!.note.text = note
        }
    }

    /**
     * An inner class, so it can read the outer view and call the fragment's timer methods. Its
     * init wires all three buttons as soon as it is constructed.
     */
    inner class ViewHolder {
        var taskName: TextView = view!!.findViewById(R.id.task_name_value)
        var timer: Chronometer = view!!.findViewById(R.id.timer)
        var fab: FloatingActionButton = view!!.findViewById(R.id.fab)
        var reset: Button = view!!.findViewById(R.id.timer_reset)
        var save: Button = view!!.findViewById(R.id.timer_save)
        var circle: TextView = view!!.findViewById(R.id.circle)
        var note: TextView = view!!.findViewById(R.id.note_value)

        init {
            fab.setOnClickListener { onFabClicked() }
            reset.setOnClickListener { onResetClicked() }
            save.setOnClickListener { onSaveClicked() }
        }

        /**
         * A running timer is paused. Any other state, whether paused, reset or with no service
         * bound, goes through the permission check and then starts.
         */
        private fun onFabClicked() {
            if (timerService?.isTimerRunning() == true) {
                pauseTimer()
            } else {
                requestPermissionAndStart()
            }
        }

        fun onResetClicked() {
            timerService?.resetTimer()
            timer.stop()
            // Setting the base to now makes the Chronometer display zero.
            timer.base = SystemClock.elapsedRealtime()
            fab.setImageResource(R.drawable.ic_play_arrow_white_24dp)
        }

        fun onSaveClicked() {
            // The button is disabled first, so repeated taps cannot insert the same session twice.
            save.isEnabled = false
            seconds = timerService?.stopAndGetElapsedSeconds() ?: 0
            timer.stop()
            timer.base = SystemClock.elapsedRealtime()
            fab.setImageResource(R.drawable.ic_play_arrow_white_24dp)
            // It dismisses allowing state loss because the callback may arrive after the
            // fragment's state has been saved.
            saveTaskHistory { dismissAllowingStateLoss() }
        }
    }
}
