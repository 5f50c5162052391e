/*
 * Boots the app in Robolectric the way a launcher tap would. The launcher activity is looked up
 * from the manifest and taken through its full lifecycle, then its visible texts and a drawn
 * bitmap are read from the window. The view-model factory is reset before the test and the
 * database singleton at its end, so state from other tests neither carries in nor carries out.
 */
package com.zaltevik.cleanmyhouse

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: MyApplication, then the launcher activity from its launcher intent. Prints the texts the first
 * screen shows and writes its screenshot to build/app/target/start-screen.png (README: the start command).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @org.junit.Before
    fun resetViewModelFactory() = com.zaltevik.cleanmyhouse.freshViewModelFactory()

    // First start: the categories are seeded and the Today screen shows with the bottom navigation.

    @Test
    fun firstStartShowsTheTodayScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails when the manifest declares no launcher activity or more than one.
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        val intent = Intent(launcher).setClassName(info.packageName, info.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs the tasks posted to the main looper during setup, so the first screen has finished
        // loading.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val texts = visibleTexts(root)
        println("First screen shows: " + texts.joinToString(" | "))
        // coerceAtLeast(1) keeps createBitmap from failing if the decor view was never measured.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(texts.toString(), texts.any { it.equals("Today", ignoreCase = true) })
        assertTrue(activity.findViewById<View>(R.id.bottom_navigation).isShown)
        val db = AppDatabase.getInstance(app)
        // The first start seeded 26 categories into the database.
        assertEquals(26, runBlocking { CategoryRepository(db.categoryDao()).getAllCategoriesList().size })
        db.close()
        // Clears the singleton, so a later getInstance opens a new database instead of returning
        // the closed one.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Walks the tree depth-first. A hidden view drops its whole subtree, and only non-blank
     * TextView texts are kept, in layout order.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
