/*
 * Drives the troubleshooting screen under Robolectric against simulated toys. One test has two
 * toys advertising and checks the list, the status text and the disabled rescan button while the
 * scan runs. It then lets the scan run out, adds a third toy and rescans. The other test refuses
 * the permission request and checks the status and the re-enabled button. Both advance time only
 * through ToyRun.runFor, so each assertion depends on how far the clock has moved.
 */
package com.ixvatra.moneu.ui

import android.content.pm.PackageManager
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.ToyRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.toy.ToyDevice

/** Job 22: troubleshooting scans, lists the names it hears, ends the scan and rescans on demand. */
@RunWith(RobolectricTestRunner::class)
class DeviceTroubleshootingActivityTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    /**
     * Reads the names from the adapter rather than from drawn rows, so it sees every entry even
     * when the list was never laid out; each item is cast to String.
     */
    private fun shownNames(activity: DeviceTroubleshootingActivity): List<String> {
        val adapter = activity.binding.deviceNameList.adapter
        return (0 until adapter.count).map { adapter.getItem(it) as String }
    }

    @Test
    fun listsNearbyDevicesAndRescans() {
        val app = ToyRun.app()
        // Set before the activity is built, so the screen sees the Bluetooth LE feature from its
        // first check.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        ToyDevice.install(app)
        ToyDevice.install(app, "MYB2-TOY", "C0:FF:EE:00:00:02")
        ToyRun.grantBluetooth()

        val activity = Robolectric.buildActivity(DeviceTroubleshootingActivity::class.java).setup().get()
        ToyRun.runFor(100)
        // Sorted because the test does not rely on the order in which the toys are heard.
        assertEquals(listOf("MYA1-TOY", "MYB2-TOY"), shownNames(activity).sorted())
        assertEquals(app.getString(R.string.device_troubleshooting_found_count, 2), activity.binding.scanStatus.text.toString())
        // The rescan button stays disabled while a scan is still running.
        assertTrue(!activity.binding.rescanBtn.isEnabled)

        // The scan ends on its own, then a rescan starts a fresh list.
        ToyRun.runFor(10_000)
        // After 10 000 ms of simulated time the status moves from the found-count text to the
        // complete-count text, both formatted with 2.
        assertEquals(app.getString(R.string.device_troubleshooting_complete_count, 2), activity.binding.scanStatus.text.toString())
        // MYC3 is installed only after the first scan has ended, so seeing it in the list proves
        // the rescan really scanned again.
        ToyDevice.install(app, "MYC3-TOY", "C0:FF:EE:00:00:03")
        activity.binding.rescanBtn.performClick()
        ToyRun.runFor(100)
        assertEquals(listOf("MYA1-TOY", "MYB2-TOY", "MYC3-TOY"), shownNames(activity).sorted())
    }

    @Test
    fun refusedPermissionsAreReported() {
        val app = ToyRun.app()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val activity = Robolectric.buildActivity(DeviceTroubleshootingActivity::class.java).setup().get()
        // Without the permissions the page asks for them; the user refuses.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        // With the permissions refused, the status shows the permission text and the button is
        // enabled again, so the user can retry.
        assertEquals(app.getString(R.string.device_troubleshooting_permission_required), activity.binding.scanStatus.text.toString())
        assertTrue(activity.binding.rescanBtn.isEnabled)
    }
}
