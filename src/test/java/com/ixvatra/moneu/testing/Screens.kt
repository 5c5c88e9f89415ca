package com.ixvatra.moneu.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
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
fun <T : Activity> Activity.follow(cls: Class<T>): ActivityController<T> =
    Robolectric.buildActivity(cls, startedScreen(cls.name)).setup()

/** Taps the row at position of the list, scrolling it into view first. */
fun RecyclerView.tapRow(position: Int) {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    val holder = findViewHolderForAdapterPosition(position) ?: error("row $position is not laid out")
    holder.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
