/*
 * Handles the device-list response for HomeDeviceFragment: both outcomes clear the loading flag
 * and then call consumePendingProductRefresh, and success also records the refresh time and pushes
 * the products to the adapter, the fragment and DeviceManager.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.Device
import com.ixvatra.moneu.utils.DeviceManager
import java.lang.reflect.Type

class ProductLoadCallback(
    private val safeContext: Context,
    private val fragment: HomeDeviceFragment
) : Response<Device>(safeContext) {
    override fun getType(): Type = object : TypeToken<Device>() {}.type

    override fun success(t: Device) {
        fragment.isProductLoading = false
        // elapsedRealtime is monotonic, so this timestamp does not move when the wall clock
        // changes.
        fragment.lastProductRefreshAtMs = SystemClock.elapsedRealtime()
        // A detached fragment, or one without a view, skips every UI and data update but still
        // consumes the pending refresh.
        if (!fragment.isAdded || !fragment.isViewCreated) {
            fragment.consumePendingProductRefresh()
            return
        }
        Log.i("HomeDeviceFragment", "loadProduct: ${t.data.products.size} products")
        fragment.deviceListAdapter?.setDevices(t.data.products)
        fragment.products = t.data.products
        DeviceManager.getInstance(safeContext).mergeServerDevices(t.data.products)
        fragment.updateDeviceListStatus()
        fragment.consumePendingProductRefresh()
    }

    override fun fail(msg: String) {
        fragment.isProductLoading = false
        fragment.consumePendingProductRefresh()
    }
}
