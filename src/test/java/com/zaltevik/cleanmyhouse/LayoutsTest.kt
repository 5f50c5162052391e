/*
 * Finds the generated binding classes by listing their package folder on the test classpath. It
 * then calls each class's static inflate(LayoutInflater) by reflection under AppTheme and gathers
 * every failure into one assertion message.
 */
package com.zaltevik.cleanmyhouse

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    /** Every layout inflates through its binding class under the app's theme; a bound view that is missing fails. */
    @Test
    fun everyBindingInflatesUnderTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val folder = File(javaClass.classLoader!!.getResource("com/zaltevik/cleanmyhouse/databinding")!!.toURI())
        val bindings = folder.list()!!.filter { it.endsWith("Binding.class") }.sorted()
        val failures = bindings.mapNotNull { file ->
            val name = "com.zaltevik.cleanmyhouse.databinding." + file.removeSuffix(".class")
            // Reflection wraps a failing inflate, so the cause chain is followed down to its root
            // for the message.
            runCatching {
                Class.forName(name).getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            }.exceptionOrNull()?.let { var c: Throwable = it; while (c.cause != null) c = c.cause!!; "$name: $c" }
        }
        // Stops an empty or short listing from passing with no failures.
        assertTrue(bindings.size >= 60)
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
