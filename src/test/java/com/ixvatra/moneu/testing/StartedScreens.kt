package com.ixvatra.moneu.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The screen this one started last, checked to be cls, and its intent. */
fun Activity.startedScreen(cls: String): Intent {
    val intent = shadowOf(this).nextStartedActivity ?: error("${javaClass.simpleName} started nothing")
    assertEquals(cls, intent.component?.className)
    return intent
}

/** Opens the screen this one started last, as the system would, checked to be cls. */
fun <T : Activity> Activity.openStarted(cls: Class<T>): ActivityController<T> =
    Robolectric.buildActivity(cls, startedScreen(cls.name)).setup()

/** Taps the row at position of the list, scrolling it into view first (and laying the list out if it isn't yet). */
fun RecyclerView.tapRow(position: Int) {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    if (findViewHolderForAdapterPosition(position) == null) {
        val metrics = resources.displayMetrics
        measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY),
        )
        layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        scrollToPosition(position)
        layout(0, 0, metrics.widthPixels, metrics.heightPixels)
    }
    val holder = findViewHolderForAdapterPosition(position) ?: error("row $position is not laid out")
    holder.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
