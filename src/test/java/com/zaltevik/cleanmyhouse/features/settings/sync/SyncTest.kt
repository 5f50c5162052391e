/*
 * Runs the sync feature end to end under Robolectric against a local CmhSyncStandIn HTTP server,
 * going in through the Compose login screen's semantics tree, direct SyncManager calls, the
 * Settings sync preferences and the queue screen. Tests seed the Room database, sign in and sync.
 * They then check the server by calling its API directly as a second device with device id
 * "tablet", or check what came down into the local tables. setUp must run before any screen or
 * SyncManager is built, because it stores the server's URL and clears the WorkManager and
 * ApiClient singletons. tearDown stops the server and drops the database singleton so the next
 * test starts empty.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.settings.SettingsActivity
import com.zaltevik.cleanmyhouse.features.settings.SettingsFragment
import com.zaltevik.cleanmyhouse.features.settings.sync.api.ApiClient
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncManager
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncPreferences
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncResult
import com.zaltevik.cleanmyhouse.features.settings.sync.queue.SyncQueueActivity
import com.zaltevik.cleanmyhouse.freshViewModelFactory
import com.zaltevik.cleanmyhouse.service.util.UtilDateService
import com.zaltevik.cleanmyhouse.standins.CmhSyncStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Sync with the app's server (the stand-in), from its entry points: the login and queue screens, SyncManager, Settings' sync helper. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the database opens on first use in a test; after tearDown clears INSTANCE, the next
     * test's getInstance builds a new one.
     */
    private val db by lazy { AppDatabase.getInstance(app) }
    private val taskRepo by lazy { TaskRepository(db.taskDao(), db.categoryDao(), db) }
    /**
     * Started when JUnit constructs the test instance, one per test, so baseUrl is ready before
     * setUp writes it into preferences.
     */
    private val server = CmhSyncStandIn().start()
    /**
     * Getters build a fresh object on each use, so assertions read the stored values as they are
     * at that moment.
     */
    private val prefs get() = SyncPreferences(app)
    private val sync get() = SyncManager(app)

    @Before
    fun setUp() {
        freshViewModelFactory()
        // Nulls both static WorkManagerImpl instances by reflection so WorkManager.getInstance
        // initializes again for this test's application instead of reusing a previous test's.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // commit writes synchronously, so the URL is stored before ApiClient or any screen reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CmhSyncStandIn.BASE_URL_PREF, server.baseUrl).commit()
        // Runs after the URL is stored, so whatever ApiClient rebuilds sees this test's server.
        ApiClient.reset()
    }

    @After
    fun tearDown() {
        server.stop()
        db.close()
        // Without clearing INSTANCE, getInstance in the next test would hand back this closed
        // database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(what: () -> Boolean) {
        // Up to 400 rounds of idling the main looper, checking, then sleeping 25 ms, about ten
        // seconds in all; idling before each check lets callbacks posted by background work run
        // first.
        repeat(400) { shadowOf(Looper.getMainLooper()).idle(); if (what()) return; Thread.sleep(25) }
        fail("timed out")
    }

    // ── the Compose login screen, through its semantics ──

    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Pre-order flattening, node before its subtrees, so list positions follow the order of nodes
     * in the tree.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * The !! fails the test at once if the activity hosts no Compose content.
     */
    private fun Activity.screen() = nodes(composeRoot(window.decorView)!!.semanticsOwner.rootSemanticsNode)

    /**
     * One node can carry several Text values, hence flatMap; the result is every visible text
     * string.
     */
    private fun Activity.shown() = screen().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * The i-th value goes into the i-th node that accepts SetText, so type(EMAIL, PASSWORD,
     * PASSWORD) fills the first three fields; the tree is read again for each value because the
     * previous input may have recomposed it.
     */
    private fun Activity.type(vararg values: String) = values.forEachIndexed { i, value ->
        screen().filter { SemanticsActions.SetText in it.config }[i].config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        // Idling lets the new text recompose before the next field is looked up.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicks the first clickable node whose texts include the resource string; first throws if no
     * such node exists.
     */
    private fun Activity.press(text: Int) {
        screen().first { SemanticsActions.OnClick in it.config && getString(text) in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            .config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // ── data on this device, and a second device that talks to the server directly ──

    private fun addTask(name: String, category: String = "Kitchen"): Int = runBlocking {
        val today = UtilDateService().getCurrentDate()
        // Each call inserts a new category row, even when the name repeats, and the task is linked
        // to that row's id.
        val categoryId = CategoryRepository(db.categoryDao()).insert(Category(0, category, "#ffA5D6A7", category.take(1), 1, 1)).toInt()
        // A task due today that repeats weekly; the returned value is the new row id.
        taskRepo.insert(Task(0, name, today, today, "Never", 1, "W", "Every week", "C", categoryId, 0, 0, 0, "", 0, "", "", null, null)).toInt()
    }

    /**
     * Blocks on the future; an empty list means the unique work was never enqueued.
     */
    private fun work(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    /**
     * Names as a set, so checks ignore order.
     */
    private fun localTasks() = runBlocking { db.taskDao().getAllTasksList().map { it.name }.toSet() }

    /**
     * Talks to the server with plain HttpURLConnection instead of the app's client, playing the
     * second device; getInputStream throws on an error status, so a rejected call fails the test.
     */
    private fun call(path: String, body: JsonObject? = null, token: String? = null): JsonObject {
        val connection = URL(server.baseUrl + "api/cmh/" + path).openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("Authorization", "Token $it") }
        if (body != null) {
            // Turning on doOutput makes HttpURLConnection send a POST; calls without a body stay
            // GET.
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    private fun json(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        // Numbers stay JSON numbers and JsonObjects nest; anything else becomes a string, so
        // "local_id" to 1 is sent as the number 1.
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else if (v is JsonObject) add(k, v) else addProperty(k, v.toString()) }
    }

    /** Signs the second device in; returns its token. */
    private fun otherDevice() = call("auth/login/", json("username" to EMAIL, "password" to PASSWORD, "device_id" to "tablet"))["token"].asString

    /**
     * The same download endpoint the second device reads; only task names are kept.
     */
    private fun serverTasks(token: String) = call("sync/download/?device_id=tablet", token = token)["tasks"].asJsonArray.map { it.asJsonObject["name"].asString }.toSet()

    /** The second device adds "Descale kettle" to the first synced category. */
    private fun kettleAddedOnTheOtherDevice() {
        val token = otherDevice()
        // Takes the first category the server lists; in the tests that call this, the only one
        // uploaded is "Kitchen" from addTask("Clean windows").
        val category = call("sync/download/?device_id=tablet", token = token)["categories"].asJsonArray[0].asJsonObject["id"].asInt
        // local_id 1 is the second device's own id for the task, separate from this device's ids.
        val task = json("local_id" to 1, "name" to "Descale kettle", "category_id" to category, "repeat_number" to 1, "repeat_frequency" to "W")
        // A delta carrying only task inserts, no category changes.
        call("sync/delta/", json("device_id" to "tablet", "tasks" to JsonObject().apply { add("inserts", JsonArray().apply { add(task) }) }), token)
    }

    private fun signIn() = runBlocking {
        // The account is created straight on the server, so only the sign-in goes through
        // SyncManager.
        call("auth/register/", json("email" to EMAIL, "password" to PASSWORD))
        assertTrue(sync.login(EMAIL, PASSWORD) is SyncResult.Success)
    }

    /** Settings with its sync section, as SettingsFragment.syncCategory() sets it up when ConstantsApp.FEATURE_SYNC is on. */
    private fun syncSettings(): SettingsFragment {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.activity_container) as SettingsFragment
        // The launcher's result callback is empty; these tests never use what the launched screen
        // returns.
        val launcher = settings.activityResultRegistry.register("sync", ActivityResultContracts.StartActivityForResult()) {}
        // The helper is built and set up by hand, and setup runs before the fragment is returned,
        // so the sync preferences exist for findPreference.
        fragment.syncHelper = SyncSettingsHelper(fragment, fragment.lifecycleScope, launcher).also { it.setup() }
        return fragment
    }

    // ── jobs ──

    @Test
    fun registerThenSignInFromTheLoginScreen() {
        val screen = Robolectric.buildActivity(SyncLoginActivity::class.java).setup().get()
        // Register mode shows three fields: email, password and confirmation, filled in that
        // order.
        screen.press(R.string.sync_switch_to_register)
        screen.type(EMAIL, PASSWORD, PASSWORD)
        screen.press(R.string.sync_register)
        // The success text appearing is the only sign that registration finished on the background
        // call.
        waitFor { "Registration successful. You can now log in." in screen.shown() }

        screen.press(R.string.sync_sign_in_title)
        // The screen finishing after sign-in is the signal that login succeeded; RESULT_OK is what
        // the caller gets back.
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(prefs.isLoggedIn)
        assertEquals(EMAIL, prefs.email)
        assertTrue(prefs.hasAccess)
        assertNotNull(prefs.fcmToken) // the messaging token went up with the sign-in
    }

    @Test
    fun wrongPasswordShowsTheLoginError() {
        call("auth/register/", json("email" to EMAIL, "password" to PASSWORD))
        val screen = Robolectric.buildActivity(SyncLoginActivity::class.java).setup().get()
        // Sign-in mode has only two fields.
        screen.type(EMAIL, "not-the-password")
        screen.press(R.string.sync_sign_in_title)
        waitFor { "Login failed: invalid credentials" in screen.shown() }
        assertFalse(screen.isFinishing)
        assertFalse(prefs.isLoggedIn)
        // The reset page is on the server the client talks to.
        screen.press(R.string.sync_forgot_password)
        // The expected URL is built from server.baseUrl, so the reset link follows the configured
        // base URL.
        assertEquals(server.baseUrl + "accounts/password/reset/", shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun firstSyncUploadsTheLocalTasksToAnEmptyServer() {
        addTask("Clean windows")
        addTask("Mop floor", "Hall")
        signIn()
        // With nothing on the server yet, the first sync uploads both local tasks and their two
        // categories.
        assertTrue(runBlocking { sync.sync() } is SyncResult.Success)
        assertEquals(setOf("Clean windows", "Mop floor"), serverTasks(otherDevice()))
        // A successful first sync also leaves the local-to-server id mappings marked as set up.
        assertTrue(prefs.mappingsInitialized)
    }

    @Test
    fun taskAddedAfterFirstSyncGoesUpInADeltaSync() {
        addTask("Clean windows")
        signIn()
        runBlocking { sync.sync() }
        addTask("Water plants", "Garden")
        assertEquals(2, runBlocking { db.changeLogDao().getUnsyncedCount() }) // the task and its category
        // A local change after sync enqueues this unique work to sync again.
        assertEquals(WorkInfo.State.ENQUEUED, work("com.zaltevik.cleanmyhouse.SyncAfterChangeWork").single().state)

        val result = runBlocking { sync.sync() } as SyncResult.Success
        // Only tasks are counted; the category change from the same change log is not.
        assertEquals(1, result.counts.tasksSent)
        assertEquals(setOf("Clean windows", "Water plants"), serverTasks(otherDevice()))
        // A successful delta drains the change log.
        assertEquals(0, runBlocking { db.changeLogDao().getUnsyncedCount() })
    }

    @Test
    fun changeMadeOnASecondDeviceComesDownOnTheNextSync() {
        addTask("Clean windows")
        signIn()
        runBlocking { sync.sync() }
        kettleAddedOnTheOtherDevice()

        // Exactly one task, the kettle, comes down.
        assertEquals(1, (runBlocking { sync.sync() } as SyncResult.Success).counts.tasksReceived)
        val kettle = runBlocking { db.taskDao().getAllTasksList().single { it.name == "Descale kettle" } }
        // The server's category id on the kettle has to be mapped back to the local "Kitchen" row
        // for this lookup to find it.
        assertEquals("Kitchen", runBlocking { db.categoryDao().getCategoryById(kettle.categoryId)!!.name })
    }

    @Test
    fun fullSyncFromSettingsBringsDownASecondDevicesTask() {
        addTask("Clean windows")
        signIn()
        runBlocking { sync.sync() }
        kettleAddedOnTheOtherDevice()

        val fullSync = syncSettings().findPreference<Preference>("pref_sync_full")!!
        // The preference is enabled because this device is signed in and has synced.
        assertTrue(fullSync.isEnabled)
        fullSync.performClick()
        // The click starts the sync off the main thread, so waitFor polls the local table.
        waitFor { "Descale kettle" in localTasks() }
    }

    @Test
    fun replaceFromCloudWipesAndRefillsTheLocalData() {
        call("auth/register/", json("email" to EMAIL, "password" to PASSWORD))
        val token = otherDevice()
        // Two tasks with local ids 1 and 2 and no category.
        val tasks = JsonArray().apply { listOf("Iron shirts", "Sweep porch").forEachIndexed { i, n -> add(json("local_id" to i + 1, "name" to n)) } }
        call("sync/upload/", json("device_id" to "tablet").apply { add("tasks", tasks) }, token)
        addTask("Clean windows")
        // The account already exists from the direct register call, so only login is needed.
        assertTrue(runBlocking { sync.login(EMAIL, PASSWORD) } is SyncResult.Success)

        // Both sides hold data before any mapping exists, so a plain sync fails with a message
        // pointing to "Replace from cloud".
        assertTrue((runBlocking { sync.sync() } as SyncResult.Error).message.contains("Replace from cloud"))
        assertTrue(runBlocking { sync.fullDownload() } is SyncResult.Success)
        // The local "Clean windows" is gone; only the server's tasks remain.
        assertEquals(setOf("Iron shirts", "Sweep porch"), localTasks())
        // The uploaded tasks carried no categories, so the local "Kitchen" is wiped as well.
        assertTrue(runBlocking { db.categoryDao().getAllCategoriesList() }.isEmpty())
        assertTrue(prefs.mappingsInitialized)
    }

    @Test
    fun queueScreenListsPendingChangesAndClearsThem() {
        signIn()
        // The first sync runs with no local data, so the queue afterwards holds only the next
        // change.
        runBlocking { sync.sync() }
        // One task in a new category gives two queue entries, one for each.
        addTask("Water plants", "Garden")
        val settings = syncSettings()
        settings.findPreference<Preference>("pref_sync_view_queue")!!.performClick()
        val opened = shadowOf(settings.requireActivity()).nextStartedActivity
        assertEquals(SyncQueueActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(SyncQueueActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_queue)
        waitFor { list.adapter!!.itemCount == 2 }
        // Robolectric does not lay out views by itself; without measure and layout the
        // RecyclerView has no child rows to read, and 1000 by 2000 pixels fits both rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_entity_name).text.toString() }
        assertEquals(setOf("Water plants", "Garden"), rows.toSet())

        shadowOf(screen).clickMenuItem(R.id.action_clear_queue)
        waitFor { screen.findViewById<View>(R.id.empty_text).visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.sync_queue_cleared), ShadowToast.getTextOfLatestToast())
        // first takes the Flow's current emission of the change log.
        assertEquals(0, runBlocking { db.changeLogDao().getAll().first() }.size)
    }

    @Test
    fun signOutClearsTheTokenAndCancelsTheBackgroundSync() {
        signIn()
        val fragment = syncSettings()
        fragment.findPreference<Preference>("pref_sync_now")!!.performClick()
        // Sync now also enqueues the periodic work, which the sign-out must cancel.
        waitFor { work(PERIODIC).singleOrNull()?.state == WorkInfo.State.ENQUEUED }
        fragment.findPreference<Preference>("pref_sync_sign_out")!!.performClick()
        waitFor { work(PERIODIC).single().state == WorkInfo.State.CANCELLED }
        assertNull(prefs.token)
        // After sign-out the Settings section shows the sign-in entry again.
        assertTrue(fragment.findPreference<Preference>("pref_sync_sign_in")!!.isVisible)
    }

    private companion object {
        const val EMAIL = "sam@example.com"
        const val PASSWORD = "correct-horse"
        const val PERIODIC = "com.zaltevik.cleanmyhouse.PeriodicSyncWork"
    }
}
