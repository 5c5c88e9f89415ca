/*
 * Holds both radio buttons, the activity and the holder so a click can be passed unchanged to the
 * static handler in PointsCenterActivity that mode selects. Any mode other than 0 falls through to
 * the Alipay handler.
 */
package com.ixvatra.moneu.ui

import android.view.View
import android.widget.RadioButton
import kotlin.jvm.internal.x_2

/**
 * PointsCenterActivity 中与两个单选按钮相关的点击监听。
 *
 * mode = 0 -> onWechatRadioClick，其余 -> onAlipayRadioClick
 */
class PointsCenterClickListener2(
    val holder: x_2,
    val firstButton: RadioButton,
    val secondButton: RadioButton,
    val activity: PointsCenterActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> PointsCenterActivity.onWechatRadioClick(holder, firstButton, secondButton, activity, view)
            else -> PointsCenterActivity.onAlipayRadioClick(holder, firstButton, secondButton, activity, view)
        }
    }
}
