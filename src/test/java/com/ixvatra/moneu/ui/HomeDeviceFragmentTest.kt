package com.ixvatra.moneu.ui

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ixvatra.moneu.adapter.HomePosterBannerAdapter
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.testing.openStarted
import com.ixvatra.moneu.testing.startedScreen
import com.ixvatra.moneu.testing.tapRow
import com.ixvatra.moneu.utils.BLEConnectV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.toy.ToyDevice

/**
 * Job 13, walked as a new user would: the home tab lists the server's product and its banner; the
 * product opens the device list, where the toy is found and connected; back home the connected
 * product opens the device hub, the cards their screens and the banner its page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDeviceFragmentTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    @Test
    fun productOpensTheDeviceListThenTheHubOnceTheToyIsConnected() {
        Session.logIn()
        val toy = ToyDevice.install(ToyRun.app())
        ToyRun.grantBluetooth()
        val fragment = HomeDeviceFragment.newInstance()
        val home = hostFragment(fragment).get()
        val products = fragment.binding.productListRv
        ToyRun.runUntil { (products.adapter?.itemCount ?: 0) > 0 && fragment.binding.posterBanner.realCount > 0 }

        // Not connected yet: the product opens the device list, which finds and connects the toy.
        products.tapRow(0)
        val list = home.openStarted(SearchDeviceListActivity::class.java).get()
        ToyRun.runFor(500)
        list.binding.deviceRecycleView.tapRow(0)
        ToyRun.runUntil { list.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertTrue(toy.isConnected && BLEConnectV2.getInstance().isConnected)

        // Connected: the same product opens the device hub with it.
        ToyRun.runFor(200)
        products.tapRow(0)
        val hub = home.startedScreen(ModeActivity::class.java.name)
        assertEquals("PRD-A1", Gson().fromJson(hub.getStringExtra("product_json"), Product::class.java).productNo)

        fragment.binding.tabRemote.topCardView.performClick()
        home.startedScreen(HomeRemoteControlActivity::class.java.name)
        fragment.binding.tabMusic.topCardView.performClick()
        home.startedScreen(AudioControlActivity::class.java.name)

        // The banner page on show (it turns by itself) opens its page in the app.
        val pager = fragment.binding.posterBanner.viewPager2
        val shown = (fragment.binding.posterBanner.adapter as HomePosterBannerAdapter).getRealData(pager.currentItem)
        (pager.getChildAt(0) as RecyclerView).tapRow(pager.currentItem)
        val page = home.startedScreen(WebViewActivity::class.java.name)
        assertEquals(shown.jumpUrl, page.getStringExtra("webview_url"))
        assertEquals(shown.title, page.getStringExtra("webview_title"))
    }
}
