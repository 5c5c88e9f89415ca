/*
 * Receives the home banner response for HomeDeviceFragment. On success it marks loading finished
 * and, if the fragment's view still exists, builds the poster adapter and wires the banner's loop,
 * indicator, page and click handling to fragment methods. On failure it only clears the loading
 * flag. getType hands Gson the HomeBanner type for parsing.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.os.SystemClock
import android.view.View
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.adapter.HomePosterBannerAdapter
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.Banner
import com.ixvatra.moneu.data.HomeBanner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import java.lang.reflect.Type

class BannerResponse(
    private val safeContext: Context,
    private val fragment: HomeDeviceFragment,
) : Response<HomeBanner>(safeContext) {

    override fun success(t: HomeBanner) {
        // The flag and timestamp are set before the attachment guard, so a detached fragment still
        // records that the load finished. elapsedRealtime is unaffected by wall-clock changes.
        fragment.isBannerLoading = false
        fragment.lastBannerRefreshAtMs = SystemClock.elapsedRealtime()
        // Binding and context are only touched while the fragment is attached and its view exists.
        if (!fragment.isAdded || fragment.context == null || !fragment.isViewCreated) return
        val posters = t.data.banners
        // An empty poster list leaves the banner as it was.
        if (posters.isEmpty()) {
            return
        }

        val bannerAdapter = HomePosterBannerAdapter(posters)

        fragment.binding.posterBanner
            .setAdapter(bannerAdapter)
            .setLoopTime(5000L)
            .setIndicator(CircleIndicator(safeContext), false)
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

                // Keeps the fragment's own indicator dots in step with the visible page.
                override fun onPageSelected(position: Int) {
                    fragment.updateIndicators(position)
                }

                override fun onPageScrollStateChanged(state: Int) = Unit
            })
        bannerAdapter.setOnItemClick(object : HomePosterBannerAdapter.OnItemClick {
            override fun handleItemClick(view: View, banner: Banner?) {
                // Clicks on items without a banner are ignored.
                banner?.let { fragment.handleBannerClick(it, safeContext) }
            }

            override fun handleLongItemClick(i: Int, banner: Banner?) = Unit
        })

        // One dot is built per poster and the first is highlighted; for example, 3 posters give 3
        // dots with dot 0 active.
        fragment.initCustomIndicators(posters.size)
        fragment.updateIndicators(0)
    }

    /**
     * Failure leaves the banner view and lastBannerRefreshAtMs untouched.
     */
    override fun fail(msg: String) {
        fragment.isBannerLoading = false
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the generic type at runtime for Gson.
        return object : TypeToken<HomeBanner>() {}.type
    }
}
