/*
 * Starts three legacy screens directly under Robolectric and checks that each still works. The
 * first is the ambience light's colour and its swipe-driven brightness. The second is the AI mode
 * list, which must show a mode saved first through the edit API. The third is the DIY tile page,
 * which drives a toy over the BLE v1 connection. That test connects BLEConnect before hosting the
 * fragment, so the fragment finds a live connection. Teardown releases that singleton before
 * ToyRun.tearDown.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.AiModeListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.ReqCallback
import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.CommandInfoV2
import com.ixvatra.moneu.data.ControlModelV2
import com.ixvatra.moneu.data.EditModelV2
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.testing.tapRow
import com.ixvatra.moneu.utils.BLEConnect
import standin.toy.ToyDevice
import com.ixvatra.moneu.databinding.ListAiModeItemBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs 23 and 78: the legacy screens nothing starts still run when started directly. */
@RunWith(RobolectricTestRunner::class)
class LegacyModeScreensTest {

    @After
    fun tearDown() {
        BLEConnect.getInstance().release()
        ToyRun.tearDown()
    }

    /**
     * Builds one drag from three events sent to the view itself, all at x = 100. The down is at
     * fromY, a move to toY follows 50 ms later, and the up comes 60 ms after the down. A toY lower
     * than fromY is an upward swipe.
     */
    private fun swipe(view: android.view.View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, toY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100f, toY, 0))
    }

    @Test
    fun ambienceLightShowsItsColourAndFollowsTheSwipe() {
        // bgColor carries a colour resource id, not a colour value; the assertion below resolves
        // it with getColor.
        val intent = Intent(ToyRun.app(), FenweiActivity::class.java).putExtra("bgColor", R.color.app_brand_primary)
        val controller = Robolectric.buildActivity(FenweiActivity::class.java, intent).setup()
        val activity = controller.get()
        val background = activity.findViewById<android.view.View>(R.id.fenweiBg)
        assertEquals(activity.getColor(R.color.app_brand_primary), (background.background as ColorDrawable).color)
        // Kept to check that leaving the screen restores the window's brightness.
        val before = activity.window.attributes.screenBrightness

        // An upward swipe of 500 px is expected to give exactly 1.0, and the same swipe back down
        // exactly 0.5, so the test pins both values, not just the direction of the change.
        swipe(background, 800f, 300f)
        assertEquals(1.0f, activity.window.attributes.screenBrightness)
        swipe(background, 300f, 800f)
        assertEquals(0.5f, activity.window.attributes.screenBrightness)

        activity.findViewById<android.view.View>(R.id.backBtn).performClick()
        assertEquals(before, activity.window.attributes.screenBrightness)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun legacyModeListShowsTheProductsSavedModes() {
        Session.logIn()
        // A mode saved for the product, as the device hub saves one.
        var saved = false
        // Only the mode's name is checked later, so the command values only have to be accepted by
        // the edit endpoint.
        val commands = ProductCommandV2("A1", listOf(FuncCommandV2(listOf(CommandConfigV2(40, 1500)), "01")))
        Req.post(
            "/moneu/android/product/controlModel/v2/edit",
            EditModelV2(ControlModelV2(CommandInfoV2(listOf(commands), null, null), "Legacy waves", productNo = "PRD-A1")),
            object : ReqCallback<Any?>(ToyRun.app()) {
                override fun onSuccess(data: Any?) {
                    saved = true
                }
            }
        )
        // The post answers asynchronously; only onSuccess sets the flag, so the test goes on only
        // after the save has been answered.
        ToyRun.runUntil { saved }

        // Product number PRD-A1 and code A1 match the saved mode, so the list fetches the mode
        // just saved.
        val fragment = AiModeFragment.newInstance("PRD-A1", "A1", "A1010000", "", 1, 0)
        hostFragment(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.collectModeListRv)
        ToyRun.runUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Rows get view holders only once the list is measured and laid out; positions still
        // without a holder are dropped by mapNotNull.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val names = (0 until list.adapter!!.itemCount).mapNotNull { position ->
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { ListAiModeItemBinding.bind(it).aiModeName.text.toString() }
        }
        // The names are passed as the failure message, so a failure lists what was shown.
        assertTrue(names.toString(), "Legacy waves" in names)
        assertTrue(list.adapter is AiModeListAdapter)
    }

    @Test
    fun diyPageStringsTilesIntoAModeThatDrivesTheToy() {
        // The legacy page speaks BLE v1: it connects the first toy whose name holds "MY" + the filter.
        val toy = ToyDevice.install(ToyRun.app(), "MY09-TOY", "C0:FF:EE:00:00:09")
        ToyRun.grantBluetooth()
        // The wait below needs both the connection and notifications on the toy before the page is
        // hosted.
        BLEConnect.getInstance().initBle(ToyRun.app(), 1, "09").scan()
        ToyRun.runUntil { BLEConnect.getInstance().isConnected && toy.isNotifying }

        val fragment = DiyModeFragment.newInstance("PRD-09", "0901", "09010000")
        hostFragment(fragment)
        val view = fragment.requireView()
        val title = view.findViewById<TextView>(R.id.aiModeName)
        val tiles = view.findViewById<RecyclerView>(R.id.baseDiyModeListRv)
        assertEquals(9, tiles.adapter!!.itemCount)
        tiles.tapRow(2)
        ToyRun.runFor(100)
        // Tapping tile 2 is expected to set level 01 to 12 + 3 * 5 = 27 within 100 ms.
        assertEquals(12 + 3 * 5, toy.level("01"))
        tiles.tapRow(0)
        // After taps on tiles 2 and then 0 the title reads "31", so it records the tapped tiles in
        // order, each as its position plus one.
        assertEquals("31", title.text.toString())

        view.findViewById<View>(R.id.clearBtn).performClick()
        // The clear takes effect only as simulated time passes; after 1500 ms the title is empty,
        // the clear button is hidden and level 01 is back to 0.
        ToyRun.runFor(1500)
        assertEquals("", title.text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.clearBtn).visibility)
        assertEquals(0, toy.level("01"))
    }
}
