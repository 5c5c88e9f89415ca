package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.utils.BLEConnectV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.toy.ToyDevice

/**
 * Job 13, walked as a new user would: the home tab lists the server's product and its banner; the
 * product opens the device list, where the toy is found and connected; back home the connected
 * product opens the device hub, and the music card the music control.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDeviceFragmentTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    private fun RecyclerView.rowAt(position: Int): View {
        measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun productOpensTheDeviceListThenTheHubOnceTheToyIsConnected() {
        Session.logIn()
        val toy = ToyDevice.install(ToyRun.app())
        ToyRun.grantBluetooth()
        val fragment = HomeDeviceFragment.newInstance()
        val home = hostFragment(fragment).get()
        val products = fragment.binding.productListRv
        ToyRun.runUntil { (products.adapter?.itemCount ?: 0) > 0 && fragment.binding.posterBanner.realCount > 0 }
        assertEquals("PRD-A1", fragment.deviceListAdapter!!.devices[0].productNo)

        // Not connected yet: the product opens the device list, which finds and connects the toy.
        products.rowAt(0).performClick()
        val listIntent = shadowOf(home).nextStartedActivity
        assertEquals(SearchDeviceListActivity::class.java.name, listIntent.component!!.className)
        val list = Robolectric.buildActivity(SearchDeviceListActivity::class.java, listIntent).setup().get()
        ToyRun.runFor(500)
        list.binding.deviceRecycleView.rowAt(0).performClick()
        ToyRun.runUntil { list.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertTrue(toy.isConnected && BLEConnectV2.getInstance().isConnected)

        // Connected: the same product opens the device hub with it.
        ToyRun.runFor(200)
        products.rowAt(0).performClick()
        val hub = shadowOf(home).nextStartedActivity
        assertEquals(ModeActivity::class.java.name, hub.component!!.className)
        assertEquals("PRD-A1", Gson().fromJson(hub.getStringExtra("product_json"), Product::class.java).productNo)

        fragment.binding.tabMusic.topCardView.performClick()
        assertEquals(AudioControlActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The banner opens its page in the app.
        fragment.handleBannerClick((fragment.binding.posterBanner.adapter as com.ixvatra.moneu.adapter.HomePosterBannerAdapter).getData(0), home)
        val page: Intent = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("webview_url")!!.contains("product-PRD-A1"))
    }
}
