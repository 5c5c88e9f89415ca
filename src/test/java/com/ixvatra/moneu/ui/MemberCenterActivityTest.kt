package com.ixvatra.moneu.ui

import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.SignIn
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.WeChatApp
import com.ixvatra.moneu.testing.lastToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 63: the member center lists the benefits and products, and a purchase stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class MemberCenterActivityTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    @Test
    fun listsBenefitsAndProductsAndAWeChatPurchaseStaysUnpaid() {
        SignIn.phone()
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().get()
        val benefits = activity.findViewById<RecyclerView>(R.id.benefits_recycler_view)
        val products = activity.findViewById<RecyclerView>(R.id.activation_recycler_view)
        val expiry = activity.findViewById<TextView>(R.id.expiryDate)
        ToyRun.runUntil { benefits.adapter!!.itemCount > 0 && products.adapter!!.itemCount > 0 && expiry.text.isNotEmpty() }

        // The stand-in's two benefits; the trial card first, then its two member products.
        assertEquals(2, benefits.adapter!!.itemCount)
        assertEquals(3, products.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.not_available_vip_text), expiry.text.toString())

        products.measure(0, 0)
        products.layout(0, 0, 1080, 1920)
        products.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<CheckBox>(R.id.cb_read_person).isChecked = true
        activity.findViewById<TextView>(R.id.activate_button).performClick()
        ToyRun.runFor(100)

        // The pay sheet starts on WeChat Pay: pay now opens an order at member/open.
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.findViewById<TextView>(R.id.payInfo).text.contains("Monthly membership"))
        sheet.findViewById<TextView>(R.id.btn_pay_now).performClick()
        ToyRun.runUntil { activity.currentOrderId.isNotEmpty() }

        // WeChat comes back with "paid"; the app asks the server, which says the order is unpaid.
        WeChatApp.returnPayResult(0)
        ToyRun.runUntil { lastToast() == activity.getString(R.string.localized_payment_abnormal) }
        assertFalse(App.isMember)
        assertEquals(activity.getString(R.string.not_available_vip_text), expiry.text.toString())
    }
}
