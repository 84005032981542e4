package com.normetec.salahtimes

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts one screen: the stand-in server of stubs/, then the activity named by -Dscreen.activity
 * under Robolectric; prints its views / Compose semantics as text and writes a PNG (-Dscreen.png).
 * Run through ShowScreen below (the README's start command), not by `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreenLauncher {
    /** Text dump and PNG: needs NATIVE graphics (Robolectric's native runtime for this OS/arch). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun show() = launch(png = true)

    /** Text dump only, LEGACY graphics (no native library needed). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun showText() = launch(png = false)

    private fun launch(png: Boolean) {
        val name = System.getProperty("screen.activity")
        assumeTrue("no -Dscreen.activity given", name != null)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        StandIn.start()
        val activity = Robolectric.buildActivity(cls).setup().get()
        // let the network answers arrive and the screen settle
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = activity.window.decorView
        println("== ${cls.name}")
        dump(root, 0)
        if (!png) return
        val file = File(System.getProperty("screen.png", "target/screenshots/${cls.simpleName}.png")).absoluteFile
        file.parentFile.mkdirs()
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${file.absolutePath} (${bmp.width}x${bmp.height})")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewRootForTest) {
            semantics(v.semanticsOwner.rootSemanticsNode, depth + 1)
            return
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun semantics(n: SemanticsNode, depth: Int) {
        val texts = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
        val role = n.config.getOrNull(SemanticsProperties.Role)
        val selected = n.config.getOrNull(SemanticsProperties.Selected)
        if (texts != null || role != null) {
            println("  ".repeat(depth) + "[compose] " + listOfNotNull(role?.toString(), texts?.let { "\"$it\"" },
                selected?.let { "selected=$it" }).joinToString(" ") + " @" + n.boundsInWindow)
        }
        n.children.forEach { semantics(it, depth + 1) }
    }
}

/** Plain main for exec-maven-plugin: runs ScreenLauncher through JUnitCore (no surefire).
 *  args: activity class name, then "png" (default), "text" or a path ending in .png. */
object ShowScreen {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("screen.activity", args.getOrElse(0) { "com.normetec.salahtimes.MainActivity" })
        val mode = args.getOrElse(1) { "png" }  // "png", "text" or a path/to/file.png
        val textOnly = mode == "text"
        if (mode.endsWith(".png")) System.setProperty("screen.png", mode)
        val method = if (textOnly) "showText" else "show"
        val result = JUnitCore().run(Request.method(ScreenLauncher::class.java, method))
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful() && result.ignoreCount == 0) 0 else 1)
    }
}
