package com.ixvatra.moneu.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.CollectAIModeListAdapter
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.utils.BLEConnectV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.toy.ToyDevice

/**
 * Jobs 15, 16 and 18: in the device hub a frequency pattern is played on the toy and saved, the
 * saved mode shows in the collected tab, and tapping it plays it on the toy.
 */
@RunWith(RobolectricTestRunner::class)
class ModeActivityTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    /** The device hub as the app opens it for the connected stand-in toy, signed in; the hub and the toy. */
    private fun openHubWithToy(): Pair<ModeActivity, ToyDevice> {
        Session.logIn()
        val product = ToyRun.product(productNo = "PRD-A1", name = "Stand-in Toy A1")
        val toy = ToyRun.connectToy(product)
        val intent = Intent(ToyRun.app(), ModeActivity::class.java).putExtra("product_json", Gson().toJson(product))
        return Robolectric.buildActivity(ModeActivity::class.java, intent).setup().visible().get() to toy
    }

    private fun RecyclerView.layoutNow(): RecyclerView {
        measure(
            android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, 1080, 1920)
        return this
    }

    @Test
    fun savedFrequencyPatternShowsInCollectedTabAndPlaysOnTheToy() {
        val (activity, toy) = openHubWithToy()

        // Frequency tab: level 3 of the first function goes to the toy at once.
        activity.binding.viewPager.setCurrentItem(2, false)
        ToyRun.runFor(500)
        val frequency = activity.supportFragmentManager.fragments.filterIsInstance<FrequencyControlFragment>().single()
        val levels = frequency.requireView().findViewById<RecyclerView>(R.id.rvVibrationModes).layoutNow()
        levels.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tvGrade).performClick()
        ToyRun.runUntil { toy.level("01") == 40 }

        // Saved under a name.
        frequency.requireView().findViewById<android.view.View>(R.id.btnCollect).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_remote_pwd).setText("Waves 3")
        sheet.findViewById<TextView>(R.id.agree_button).performClick()
        ToyRun.runUntil { !sheet.isShowing }
        frequency.requireView().findViewById<android.view.View>(R.id.btnClear).performClick()
        ToyRun.runUntil { toy.level("01") == 0 }

        // Collected tab: the saved mode is listed; a tap plays it on the toy.
        activity.binding.viewPager.setCurrentItem(0, false)
        ToyRun.runFor(500)
        val collected = activity.supportFragmentManager.fragments.filterIsInstance<AiCollectFragment>().single()
        val list = collected.requireView().findViewById<RecyclerView>(R.id.collectModeListRv)
        ToyRun.runUntil { (list.adapter as CollectAIModeListAdapter).models.any { it.modelName == "Waves 3" } }
        val row = (list.adapter as CollectAIModeListAdapter).models.indexOfFirst { it.modelName == "Waves 3" }
        list.layoutNow().findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        ToyRun.runUntil { toy.level("01") == 40 }
        assertTrue(BLEConnectV2.getInstance().isConnected)
        assertEquals("a1012805cf", toy.receivedFrames().last { it.startsWith("a101") })
    }

    /** Job 17: in the control tab a path is drawn with the slider (the toy follows), saved, and played back on the toy. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the path is read off what PathView draws
    @Config(qualifiers = "w360dp-h780dp")
    fun pathDrawnInControlTabIsSavedAndPlayedOnTheToy() {
        val (activity, toy) = openHubWithToy()
        ToyRun.runFor(500)
        val control = activity.supportFragmentManager.fragments.filterIsInstance<ControlModeFragment>().single().requireView()

        // The screen opens on the control tab: the right slider drawn upward from its rest; the toy follows.
        val slider = control.findViewById<View>(R.id.draggableIconRight)
        val t = SystemClock.uptimeMillis()
        val before = toy.receivedFrames().size
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        for (step in 1..10) {
            Thread.sleep(60) // the fragment sends to the toy at most every 50 ms of real time
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0f, -step * 15f, 0))
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, -150f, 0))
        ToyRun.runFor(500)
        // The toy stays off while the slider is over its rest, then its level rises with the slider.
        val levels = toy.receivedFrames().drop(before).filter { it.startsWith("a101") }.map { it.substring(4, 6).toInt(16) }
        assertTrue(levels.toString(), levels.first() == 0 && levels.last() > 0 && levels == levels.sorted())
        // The path shows under the slider where it was dragged.
        val path = control.findViewById<View>(R.id.pathView)
        val drawn = Bitmap.createBitmap(path.width, path.height, Bitmap.Config.ARGB_8888).also { path.draw(Canvas(it)) }
        val (sx, sy) = IntArray(2).also { slider.getLocationOnScreen(it) }
        val (px, py) = IntArray(2).also { path.getLocationOnScreen(it) }
        assertTrue(drawn.getPixel(sx - px + slider.width / 2, sy - py + slider.height / 2) != 0)

        // Saved under a name.
        control.findViewById<View>(R.id.btnCollect).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_remote_pwd).setText("Climb")
        sheet.findViewById<TextView>(R.id.agree_button).performClick()
        ToyRun.runUntil { !sheet.isShowing }

        // Loop playback walks the toy along the drawn levels.
        val sent = toy.receivedFrames().size
        control.findViewById<View>(R.id.btnLoopPlayback).performClick()
        ToyRun.runUntil { toy.receivedFrames().drop(sent).filter { it.startsWith("a101") }.distinct().size >= 2 }
    }
}
