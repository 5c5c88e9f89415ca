/*
 * Checks the chat's tool panel as a paged grid of four columns. It uses only the inflated chat
 * layout in a bare Activity, so no chat screen logic runs. It reads page counts and left edges
 * after layout, and hides the two group tools to see the rest move up onto one page. It then
 * swipes with synthetic MotionEvents and taps a tool on the second page.
 */
package com.ixvatra.moneu.view

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.ActivityMsgBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatToolsPagerTest {

    /**
     * Every event of one gesture carries the same downTime, as a real gesture's events do; each
     * event is recycled after dispatch.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, downTime: Long) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun toolsArePagedSwipedAndTapped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Moneu)
        val binding = ActivityMsgBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        // the chat opens with its tools folded away; the more-options button shows them
        binding.moreOptionsLayout.visibility = View.VISIBLE
        shadowOf(Looper.getMainLooper()).idle()
        val pager = binding.moreOptionsLayout
        val width = pager.width
        val cell = width / 4

        // ten tools in 4 x 2 cells: two pages, the ninth tool opens the second page
        assertEquals(2, pager.pageCount)
        assertEquals(3 * cell, binding.btnGroupSetting.left)
        // Pages lie side by side in scroll coordinates, so the second page starts at x = width,
        // and the ninth tool's left edge equals the pager's width.
        assertEquals(width, binding.btnResetChat.left)

        // a single chat hides the two group tools: the rest move up onto one page
        binding.btnGroupPersona.visibility = View.GONE
        binding.btnGroupSetting.visibility = View.GONE
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.pageCount)
        // With two tools gone, btnVoiceSet moves into the third column, at left edge 2 * cell.
        assertEquals(2 * cell, binding.btnVoiceSet.left)
        assertEquals(3 * cell, binding.btnReplyMode.left)

        binding.btnGroupPersona.visibility = View.VISIBLE
        binding.btnGroupSetting.visibility = View.VISIBLE
        shadowOf(Looper.getMainLooper()).idle()

        // a leftward swipe turns to the second page, where a tap reaches the tool under it
        val y = binding.btnResetChat.top + binding.btnResetChat.height / 2f
        val down = SystemClock.uptimeMillis()
        // A drag from 90% to 10% of the width, moving left in four steps.
        touch(pager, MotionEvent.ACTION_DOWN, width * 0.9f, y, down)
        for (f in listOf(0.7f, 0.5f, 0.3f, 0.1f)) touch(pager, MotionEvent.ACTION_MOVE, width * f, y, down)
        touch(pager, MotionEvent.ACTION_UP, width * 0.1f, y, down)
        assertEquals(1, pager.currentPage)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Robolectric runs no drawing pass, so computeScroll is called by hand to apply the
        // scroller's position after 500 ms of settling.
        pager.computeScroll()
        assertEquals(width, pager.scrollX)

        var tapped = false
        binding.btnResetChat.setOnClickListener { tapped = true }
        val tapTime = SystemClock.uptimeMillis()
        // cell / 2 is in the pager's own coordinates. With scrollX = width, the tap lands at width
        // + cell / 2, inside btnResetChat, whose left edge is width.
        touch(pager, MotionEvent.ACTION_DOWN, cell / 2f, y, tapTime)
        touch(pager, MotionEvent.ACTION_UP, cell / 2f, y, tapTime)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tapped)
    }
}
