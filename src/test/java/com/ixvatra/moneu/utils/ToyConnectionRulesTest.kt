/*
 * Checks that a primary BLE connect is refused for a toy whose advertised name does not fully
 * match the product's regex. attempt installs a ToyDevice, grants Bluetooth and starts the
 * connect. It then waits until the global status for that request id shows FAILED and returns the
 * toy for the asserts.
 */
package com.ixvatra.moneu.utils

import com.ixvatra.moneu.testing.ToyRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.toy.ToyDevice

/** Which advertised device a product connects: the whole name must match its blueToothNameRegex. */
@RunWith(RobolectricTestRunner::class)
class ToyConnectionRulesTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    private fun attempt(regex: String): ToyDevice {
        val toy = ToyDevice.install(ToyRun.app())
        ToyRun.grantBluetooth()
        val ble = BLEConnectV2.getInstance()
        val request = ble.connectPrimary(ToyRun.app(), ToyRun.product(regex = regex))
        ToyRun.runUntil {
            val state = GlobalBleStatusManager.getInstance().connectionStateLiveData.value
            state?.requestId == request && state.connectionPhase == GlobalBleStatusManager.ConnectionPhase.FAILED
        }
        return toy
    }

    @Test
    fun aNameThatOnlyStartsLikeTheRegexIsNotConnected() {
        val toy = attempt("MYA1")
        assertFalse(toy.isConnected)
        assertFalse(BLEConnectV2.getInstance().isConnected)
        // An empty list of received frames shows nothing was written to the toy before it was
        // refused.
        assertEquals(emptyList<String>(), toy.receivedFrames())
    }

    @Test
    fun anotherProductsToyIsNotConnected() {
        val toy = attempt("MYB2.*")
        assertFalse(toy.isConnected)
    }
}
