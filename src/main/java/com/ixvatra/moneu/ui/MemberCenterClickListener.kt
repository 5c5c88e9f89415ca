/*
 * Routes a pay-type tap in MemberCenterActivity to selectAlipayPayType or selectWechatPayType. The
 * two constructors take the same four objects in a different order, and the overload that is
 * called fixes mode for the life of the listener.
 */
package com.ixvatra.moneu.ui

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import kotlin.jvm.internal.x_2

/**
 * MemberCenterActivity 中的点击监听，按 mode 分发。
 *
 * mode = 0: 构造参数 (TextView, MemberCenterActivity, RadioButton, x_2)，转交 selectAlipayPayType
 * mode = 1: 构造参数 (RadioButton, MemberCenterActivity, TextView, x_2)，转交 selectWechatPayType
 */
class MemberCenterClickListener : View.OnClickListener {

    val mode: Int
    val radioButton: RadioButton
    val activity: MemberCenterActivity
    val textView: TextView
    val selectedPayType: x_2

    /**
     * This overload puts the RadioButton first and sets mode 1, so its clicks go to
     * selectWechatPayType.
     */
    constructor(
        radioButton: RadioButton,
        activity: MemberCenterActivity,
        textView: TextView,
        selectedPayType: x_2
    ) {
        this.mode = 1
        this.radioButton = radioButton
        this.activity = activity
        this.textView = textView
        this.selectedPayType = selectedPayType
    }

    constructor(
        textView: TextView,
        activity: MemberCenterActivity,
        radioButton: RadioButton,
        selectedPayType: x_2
    ) {
        this.mode = 0
        this.textView = textView
        this.activity = activity
        this.radioButton = radioButton
        this.selectedPayType = selectedPayType
    }

    /**
     * Both branches pass the fields and the clicked view in the same order, so mode alone decides
     * which static handler gets the click.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> MemberCenterActivity.selectAlipayPayType(radioButton, activity, textView, selectedPayType, view)
            else -> MemberCenterActivity.selectWechatPayType(radioButton, activity, textView, selectedPayType, view)
        }
    }
}
