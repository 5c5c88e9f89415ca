/*
 * Drives SearchDeviceListActivity under Robolectric against installed ToyDevice instances, with
 * DeviceManager seeded the way the home tab seeds it. The first test connects a toy as the primary
 * device. The second connects a second toy in the secondary role, then reopens the list to
 * disconnect it while the primary stays connected. Rows are tapped only after the RecyclerView has
 * been measured and laid out, because view holders exist only after a layout pass.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.DeviceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.toy.ToyDevice

/** Job 14: the device list scans for the product's toy, connects it and returns RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
class SearchDeviceListActivityTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    @Test
    fun tappingAProductFindsAndConnectsTheToy() {
        // The toy is installed and Bluetooth is granted before the activity is built.
        val toy = ToyDevice.install(ToyRun.app())
        ToyRun.grantBluetooth()
        val product = ToyRun.product()
        // The home tab puts the server's products here.
        DeviceManager.getInstance(ToyRun.app()).mergeServerDevices(listOf(product))

        // setup() takes the activity through create, start and resume, and runFor(500) then lets
        // the queued work of the first frames run.
        val activity = Robolectric.buildActivity(SearchDeviceListActivity::class.java).setup().get()
        ToyRun.runFor(500)
        val list = activity.binding.deviceRecycleView
        // Without this measure and layout into a 1080x1920 box there are no view holders, so
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Connecting is asynchronous, so the test waits until the activity finishes itself.
        ToyRun.runUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(BLEConnectV2.getInstance().isConnected)
        assertEquals(product.productNo, BLEConnectV2.getInstance().primaryProduct.productNo)
        assertTrue(toy.isConnected && toy.isNotifying)
        // The query frame "<id> AC 00 00 <sum>" went out once notifications were on.
        assertTrue(toy.receivedFrames().toString(), "a1ac00004d" in toy.receivedFrames())
    }

    /**
     * Uses the row's index in DeviceManager's device list as the adapter position; an unknown
     * productNo gives -1, a null holder and a thrown !!.
     */
    private fun tapRow(activity: SearchDeviceListActivity, productNo: String) {
        val list = activity.binding.deviceRecycleView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = DeviceManager.getInstance(ToyRun.app()).devices.indexOfFirst { it.productNo == productNo }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    @Test
    fun aSecondToyConnectsAsSecondaryAndDisconnectsAfterTheSheet() {
        val primary = ToyRun.product()
        ToyRun.connectToy(primary)
        // This toy's name "MYB2-TOY" matches the second product's regex "MYB2.*".
        val second = ToyDevice.install(ToyRun.app(), "MYB2-TOY", "C0:FF:EE:00:00:02")
        val secondProduct = ToyRun.product(productNo = "P-TOY-2", name = "Toy two", deviceNo = "B2", regex = "MYB2.*")
        DeviceManager.getInstance(ToyRun.app()).mergeServerDevices(listOf(primary, secondProduct))
        val intent = android.content.Intent(ToyRun.app(), SearchDeviceListActivity::class.java)
            .putExtra(SearchDeviceListActivity.EXTRA_CONNECT_ROLE, SearchDeviceListActivity.ROLE_SECONDARY)

        val picker = Robolectric.buildActivity(SearchDeviceListActivity::class.java, intent).setup().get()
        ToyRun.runFor(500)
        tapRow(picker, "P-TOY-2")
        ToyRun.runUntil { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(BLEConnectV2.getInstance().isSecondaryConnected && BLEConnectV2.getInstance().isConnected)
        assertTrue(second.isConnected && second.isNotifying)

        // The connected row asks before it disconnects; the toy is paused first.
        val again = Robolectric.buildActivity(SearchDeviceListActivity::class.java, intent).setup().get()
        ToyRun.runFor(500)
        tapRow(again, "P-TOY-2")
        // The agree button of the newest dialog confirms the disconnect.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.ixvatra.moneu.R.id.agree_button).performClick()
        ToyRun.runUntil { !BLEConnectV2.getInstance().isSecondaryConnected && !second.isConnected }
        assertTrue("b2010000" + "b3" in second.receivedFrames())
        // Disconnecting the secondary leaves the primary connected.
        assertTrue(BLEConnectV2.getInstance().isConnected)
    }
}
