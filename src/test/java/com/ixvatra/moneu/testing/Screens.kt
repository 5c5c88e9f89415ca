package com.ixvatra.moneu.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Walks the app's screens the way the system would: shows an activity, then each screen it starts
 * in turn (Robolectric records startActivity without opening anything), while the main looper runs
 * and real threads (requests) get their time.
 */
object Screens {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The launcher activity of the manifest, as the home screen would start it. */
    fun launcherIntent(): Intent =
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Creates, starts, resumes and shows the activity [intent] names (or resolves to). */
    fun open(intent: Intent): Activity {
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent.setComponent(component)).setup().also { opened += it }.get()
    }

    /**
     * Destroys the screens [open] showed, last first, as leaving the app does: a screen left alive
     * keeps its EventBus subscriptions, sockets and views, which later tests would reach.
     */
    fun closeAll() {
        while (opened.isNotEmpty()) opened.removeAt(opened.lastIndex).close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs the looper for [ms] of looper time, opening every screen the app starts meanwhile; the
     * wait starts again after each new screen. Returns the screen on top at the end.
     */
    fun follow(from: Activity, ms: Long = 1500): Activity {
        var top = from
        var quiet = 0L
        while (quiet < ms) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
            Thread.sleep(2)
            quiet += STEP_MS
            val next = shadowOf(app).nextStartedActivity ?: continue
            // a system screen (a permission request, a settings page) is not the app's to open
            if (next.component == null && next.resolveActivity(app.packageManager) == null) continue
            top = open(next)
            quiet = 0
        }
        return top
    }

    /**
     * Runs the looper and gives real threads (requests) their time until [done] holds; fails after
     * [maxMs] of real time.
     */
    fun waitUntil(maxMs: Long = 15_000, done: () -> Boolean) {
        val deadline = System.nanoTime() + maxMs * 1_000_000
        while (!done()) {
            check(System.nanoTime() < deadline) { "condition not met after $maxMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    /** Runs the looper and gives real threads their time for [ms] of real time. */
    fun settle(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        waitUntil(ms + 1_000) { System.nanoTime() >= end }
    }

    /** Draws the activity's window at the screen size into a PNG. */
    fun snapshot(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        decor.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private const val STEP_MS = 20L
}
