package com.ixvatra.moneu.testing

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ixvatra.moneu.data.ExtInfo
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.utils.BLEConnectV2
import org.robolectric.Shadows.shadowOf
import standin.toy.ToyDevice
import java.time.Duration

/**
 * Runs with the stand-in toy (stubs/toy): the product that names it, the Bluetooth permissions, a
 * looper loop that lets the BLE timers and the toy's answers happen, and the tear-down of the
 * singletons that outlive a test.
 */
object ToyRun {
    /** A product whose name regex matches the default toy "MYA1-TOY" (device id A1, functions 01 and 02). */
    fun product(productNo: String = "P-TOY-1", name: String = "Toy one", deviceNo: String = "A1", regex: String = "MYA1.*") = Product(
        activeStatus = 1,
        avatarUrl = "",
        deviceNo = deviceNo,
        gifUrl = "",
        pauseCommand = "${deviceNo}010000",
        productDesc = "",
        productFunc = listOf(
            ProductFuncData(ExtInfo("1.0"), "01", "Vibrate", "", "${deviceNo}010000", 100, 0),
            ProductFuncData(ExtInfo("1.0"), "02", "Pulse", "", "${deviceNo}020000", 100, 0),
        ),
        blueToothNameRegex = regex,
        productName = name,
        productNo = productNo,
        temperature = 0,
        lastConnected = 0L,
        isConnected = false,
    )

    fun app(): Application = ApplicationProvider.getApplicationContext()

    fun grantBluetooth() {
        shadowOf(app()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }

    /**
     * Runs the main looper, moving its clock on by [stepMs] at a time, until [done] holds; fails
     * after [maxMs] of looper time and at least 15 s of real time (real threads, such as requests, get a moment each step).
     */
    fun runUntil(maxMs: Long = 30_000, stepMs: Long = 20, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        var spent = 0L
        // Real threads (network, the stand-in) get at least 15 s of real time, however fast the looper runs.
        val realEnd = System.nanoTime() + 15_000_000_000
        while (!done()) {
            check(spent < maxMs || System.nanoTime() < realEnd) { "condition not met after $maxMs ms" }
            looper.idleFor(Duration.ofMillis(stepMs))
            spent += stepMs
            Thread.sleep(1)
        }
    }

    /** Idles the main looper for [ms] of looper time. */
    fun runFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Installs the toy and connects it as the primary device, as the device list does. */
    fun connectToy(product: Product = product()): ToyDevice {
        val toy = ToyDevice.install(app())
        grantBluetooth()
        check(BLEConnectV2.getInstance().connectPrimary(app(), product) > 0)
        runUntil { BLEConnectV2.getInstance().isConnected && toy.isNotifying }
        runFor(500)
        return toy
    }

    fun tearDown() {
        BLEConnectV2.getInstance().release()
        ToyDevice.uninstallAll()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
