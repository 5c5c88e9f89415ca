/*
 * Click listener that forwards a tap to one of two companion handlers of BuyVoiceResActivity.
 * Which handler runs depends only on which constructor built the listener. Both constructors take
 * the same four objects, just in a different parameter order. onClick passes the stored objects
 * and the clicked view through unchanged.
 */
package com.ixvatra.moneu.ui

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import kotlin.jvm.internal.x_2

class BuyVoiceClickListener : View.OnClickListener {
    /**
     * Set only by the constructors: 0 routes clicks to selectAlipay, and 1 (or any other value)
     * routes them to selectWechat.
     */
    val mode: Int
    val radioButton: RadioButton
    val activity: BuyVoiceResActivity
    val textView: TextView
    val holder: x_2

    constructor(
        radioButton: RadioButton,
        activity: BuyVoiceResActivity,
        textView: TextView,
        holder: x_2
    ) {
        mode = 1
        this.radioButton = radioButton
        this.activity = activity
        this.textView = textView
        this.holder = holder
    }

    constructor(
        textView: TextView,
        activity: BuyVoiceResActivity,
        radioButton: RadioButton,
        holder: x_2
    ) {
        mode = 0
        this.textView = textView
        this.activity = activity
        this.radioButton = radioButton
        this.holder = holder
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> BuyVoiceResActivity.Companion.selectAlipay(radioButton, activity, textView, holder, v)
            else -> BuyVoiceResActivity.Companion.selectWechat(radioButton, activity, textView, holder, v)
        }
    }
}
