/*
 * Tests the member center. open logs in and waits until the benefits, the products and the expiry
 * text have all loaded. paySheetFor then picks a package, ticks the agreement and activates, which
 * brings up the pay sheet. The tests cover a WeChat purchase the server reports as unpaid, an
 * Alipay purchase with no Alipay app, and the trial's agreement check and device-search bind. A
 * last test serves membership deadlines from a local server with canned answers. Each test checks
 * App.isMember, and only a deadline of today is expected to leave it true.
 */
package com.ixvatra.moneu.ui

import android.app.Dialog
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.WeChatApp
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.row
import com.ixvatra.moneu.utils.DeviceManager
import standin.toy.ToyDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.LocalDate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 63: the member center lists the benefits and products, and a purchase stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class MemberCenterActivityTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    private fun open(): MemberCenterActivity {
        Session.logIn()
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().get()
        val benefits = activity.findViewById<RecyclerView>(R.id.benefits_recycler_view)
        val products = activity.findViewById<RecyclerView>(R.id.activation_recycler_view)
        val expiry = activity.findViewById<TextView>(R.id.expiryDate)
        // Waits on all three, so no test reads a half-filled screen.
        ToyRun.runUntil { benefits.adapter!!.itemCount > 0 && products.adapter!!.itemCount > 0 && expiry.text.isNotEmpty() }
        return activity
    }

    /** Chooses the package at [position], agrees and activates: the pay sheet. */
    private fun paySheetFor(activity: MemberCenterActivity, position: Int): Dialog {
        // The agreement box is ticked after the row is chosen and before activating; without it
        // activation only shows a toast, as the trial test shows.
        activity.findViewById<RecyclerView>(R.id.activation_recycler_view).row(position).performClick()
        activity.findViewById<CheckBox>(R.id.cb_read_person).isChecked = true
        activity.findViewById<TextView>(R.id.activate_button).performClick()
        ToyRun.runFor(100)
        // The sheet is taken as the latest dialog, so any dialog shown after it would be returned
        // instead.
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun listsBenefitsAndProductsAndAWeChatPurchaseStaysUnpaid() {
        val activity = open()
        val benefits = activity.findViewById<RecyclerView>(R.id.benefits_recycler_view)
        val products = activity.findViewById<RecyclerView>(R.id.activation_recycler_view)
        val expiry = activity.findViewById<TextView>(R.id.expiryDate)

        // The stand-in's two benefits; the trial card first, then its two member products.
        assertEquals(2, benefits.adapter!!.itemCount)
        // Three rows: the trial card at 0, then the two member products at 1 and 2, which the pay
        // tests pick.
        assertEquals(3, products.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.not_available_vip_text), expiry.text.toString())

        // A benefit opens the gallery of all benefits at that one.
        benefits.row(1).performClick()
        ToyRun.runFor(200)
        // Found by its tag, so this string must match the tag the screen uses when it shows the
        // fragment.
        val gallery = activity.supportFragmentManager.findFragmentByTag("GalleryPreviewDialog") as GalleryPreviewDialogFragment
        assertTrue(gallery.dialog!!.isShowing)
        gallery.dismiss()

        // The pay sheet starts on WeChat Pay: pay now opens an order at member/open.
        val sheet = paySheetFor(activity, 1)
        // Row 1 is the monthly product, and the pay sheet's info names it.
        assertTrue(sheet.findViewById<TextView>(R.id.payInfo).text.contains("Monthly membership"))
        sheet.findViewById<TextView>(R.id.btn_pay_now).performClick()
        // A non-empty currentOrderId shows that the order request has come back.
        ToyRun.runUntil { activity.currentOrderId.isNotEmpty() }

        // WeChat comes back with "paid"; the app asks the server, which says the order is unpaid.
        WeChatApp.returnPayResult(0)
        ToyRun.runUntil { lastToast() == activity.getString(R.string.localized_payment_abnormal) }
        // Beyond the toast, both the member flag and the expiry text must stay as they were before
        // the purchase.
        assertFalse(App.isMember)
        assertEquals(activity.getString(R.string.not_available_vip_text), expiry.text.toString())
    }

    @Test
    fun anAlipayPurchaseWithoutTheAlipayAppFails() {
        val activity = open()
        val sheet = paySheetFor(activity, 2)
        sheet.findViewById<TextView>(R.id.radio_alipay).performClick()
        sheet.findViewById<TextView>(R.id.btn_pay_now).performClick()
        // This failure path is given up to 60 000 ms of simulated time.
        ToyRun.runUntil(maxMs = 60_000) { lastToast() == activity.getString(R.string.payment_failure_text) }
        assertFalse(App.isMember)
    }

    @Test
    fun theTrialWantsTheAgreementThenBindsTheToyFoundInTheSearchButTheServerGrantsNothing() {
        ToyDevice.install(ToyRun.app())
        ToyRun.grantBluetooth()
        // Merging the toy's product into the device manager gives the connected toy a product
        // number for the bind.
        DeviceManager.getInstance(ToyRun.app()).mergeServerDevices(listOf(ToyRun.product()))
        val activity = open()
        val activate = activity.findViewById<TextView>(R.id.activate_button)
        // Activating before the agreement is ticked only shows a toast, and no screen is started.
        activate.performClick()
        assertEquals(activity.getString(R.string.please_check_read_membership_service_agreement_text), lastToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // The trial card is chosen from the start; with no toy connected the device search opens,
        // connects the toy, and its product number and serial start the bind.
        activity.findViewById<CheckBox>(R.id.cb_read_person).isChecked = true
        activate.performClick()
        // The intent the member center started is handed straight to the search activity, so the
        // search gets the extras the center set.
        val search = Robolectric.buildActivity(SearchDeviceListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        ToyRun.runFor(500)
        search.binding.deviceRecycleView.row(0).performClick()
        ToyRun.runUntil { search.isFinishing }
        // There are two waits: first for the search to finish, then for the bind's failure toast.
        ToyRun.runUntil { lastToast() == activity.getString(R.string.binding_failed_retry_text) }
        assertEquals(ToyRun.product().productNo, activity.productNo)
        assertEquals("c0ffee000001", activity.serialNum)
        assertFalse(App.isMember)
    }

    @Test
    fun aMembershipPastItsDeadlineNoLongerCounts() {
        // use closes the local server when the block ends, even when an assertion fails.
        LocalServer().use { local ->
            val answers = Answers().also { local.server.dispatcher = it }
            // Empty benefit and product lists keep the screen's other loads trivial; only
            // user/info changes between the two runs.
            answers.ok("member/benefit", """{"benefitDescs":[],"memberProducts":[]}""")
            // Re-registers user/info with a deadline of 23:59:59 on the given day before building
            // a fresh screen. It then waits for expireTime to fill, so the member flag is read
            // after the info has loaded.
            fun memberUntil(deadline: LocalDate): MemberCenterActivity {
                answers.ok("user/info", """{"userInfo":{"amount":"0.00","points":0,"authorStatus":0,"avatar":"","benefits":[],
                    "memberLevel":1,"memberServiceDeadline":"$deadline 23:59:59","nickName":"M","imAccountId":"","imToken":"",
                    "wxBind":false,"identityAuth":false,"gender":"","inviteCode":"IV1"}}""")
                val activity = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().get()
                ToyRun.runUntil { activity.expireTime.isNotEmpty() }
                return activity
            }

            // Yesterday at 23:59:59 has passed, so the user is not a member and the expiry line
            // starts with "Expired".
            val expired = memberUntil(LocalDate.now().minusDays(1))
            assertFalse(App.isMember)
            assertTrue(expired.findViewById<TextView>(R.id.expiryDate).text.startsWith("Expired"))

            // A deadline of today still counts until the day is over.
            memberUntil(LocalDate.now())
            // Today at 23:59:59 has not passed yet, so App.isMember is true.
            assertTrue(App.isMember)
        }
    }
}
