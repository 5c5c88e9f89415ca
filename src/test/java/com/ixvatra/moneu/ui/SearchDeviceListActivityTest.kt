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
        val toy = ToyDevice.install(ToyRun.app())
        ToyRun.grantBluetooth()
        val product = ToyRun.product()
        // The home tab puts the server's products here.
        DeviceManager.getInstance(ToyRun.app()).mergeServerDevices(listOf(product))

        val activity = Robolectric.buildActivity(SearchDeviceListActivity::class.java).setup().get()
        ToyRun.runFor(500)
        val list = activity.binding.deviceRecycleView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        ToyRun.runUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(BLEConnectV2.getInstance().isConnected)
        assertEquals(product.productNo, BLEConnectV2.getInstance().primaryProduct.productNo)
        assertTrue(toy.isConnected && toy.isNotifying)
        // The query frame "<id> AC 00 00 <sum>" went out once notifications were on.
        assertTrue(toy.receivedFrames().toString(), "a1ac00004d" in toy.receivedFrames())
    }
}
