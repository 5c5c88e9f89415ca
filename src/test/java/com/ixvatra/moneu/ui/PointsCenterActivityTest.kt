package com.ixvatra.moneu.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.Accounts
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.WeChatApp
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.row
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 64: the points center's mall spends points the user has and records it; top-ups stay unpaid. */
@RunWith(RobolectricTestRunner::class)
class PointsCenterActivityTest {
    private lateinit var activity: PointsCenterActivity
    private val balance get() = activity.findViewById<TextView>(R.id.pointsBalance).text.toString()

    @Before
    fun signIn() {
        // A new account earns its first 100 points when a friend signs up with its code.
        Accounts.freshPhoneAccount()
        Accounts.friendSignsUp(Accounts.myInviteCode())
        activity = Robolectric.buildActivity(PointsCenterActivity::class.java).setup().get()
        ToyRun.runUntil { balance == "100" }
    }

    @After
    fun tearDown() = ToyRun.tearDown()

    @Test
    fun exchangeSpendsPointsAndRecordsItThenRefusesWhenShort() {
        activity.findViewById<View>(R.id.mallTab).performClick()
        val mall = activity.findViewById<RecyclerView>(R.id.mallList)
        ToyRun.runUntil { mall.adapter!!.itemCount == 3 }

        // The bubble skin costs 80 of the 100 points.
        redeem(mall, 0)
        ToyRun.runUntil { balance == "20" }
        assertEquals(activity.getString(R.string.points_exchange_success), lastToast())

        activity.findViewById<View>(R.id.recordsTab).performClick()
        val records = activity.findViewById<RecyclerView>(R.id.recordList)
        ToyRun.runUntil { records.adapter!!.itemCount == 2 }
        val newest = records.row(0)
        assertEquals("Redeemed Chat bubble skin", newest.findViewById<TextView>(R.id.recordTitle).text.toString())
        assertEquals("-80", newest.findViewById<TextView>(R.id.recordValue).text.toString())

        // 20 points are not enough for a second one: the server refuses and nothing is spent.
        activity.findViewById<View>(R.id.mallTab).performClick()
        redeem(mall, 0)
        ToyRun.runUntil { lastToast() == "Not enough points" }
        ToyRun.runFor(500)
        assertEquals("20", balance)
    }

    @Test
    fun aWeChatTopUpStaysUnpaid() {
        val packages = activity.findViewById<RecyclerView>(R.id.packageList)
        ToyRun.runUntil { packages.adapter!!.itemCount == 2 }
        packages.row(0).performClick()
        activity.findViewById<View>(R.id.rechargeBtn).performClick()
        ToyRun.runFor(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_pay_now).performClick()
        ToyRun.runUntil { activity.orderOpened() }

        // WeChat reports success; the server says the order is unpaid and no points come.
        WeChatApp.returnPayResult(0)
        ToyRun.runUntil { lastToast() == activity.getString(R.string.localized_payment_abnormal) }
        ToyRun.runFor(500)
        assertEquals("100", balance)
    }

    private fun redeem(mall: RecyclerView, position: Int) {
        mall.row(position).findViewById<View>(R.id.exchangeBtn).performClick()
        ToyRun.runFor(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
    }

    /** True once the recharge order exists (the screen keeps its number privately). */
    private fun PointsCenterActivity.orderOpened(): Boolean =
        PointsCenterActivity::class.java.getDeclaredField("currentOrderId").apply { isAccessible = true }.get(this) != ""
}
