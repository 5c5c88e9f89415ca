package com.ixvatra.moneu.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvatra.moneu.utils.BottomSheetUtils
import java.io.Serializable
import kotlin.jvm.internal.x_2

/**
 * 底部弹窗内的点击监听，按 mode 分发。
 *
 * mode = 0: 转交 PointsCenterActivity.onPayNowClick
 *   构造参数: (BottomSheetDialog bottomSheet, PointsCenterActivity activity, int payMethod, x_2 selectedMethod)
 *
 * mode = 1: 转交 BottomSheetUtils.onChoiceItemSelected
 *   构造参数: (OnChoiceSelectedListener listener, int choice, String choiceStr, BottomSheetDialog bottomSheet)
 */
class BottomSheetClickListener : View.OnClickListener {

    val mode: Int
    val bottomSheet: BottomSheetDialog

    // mode=0 时为 PointsCenterActivity，mode=1 时为 OnChoiceSelectedListener
    val target: Any
    val index: Int

    // mode=0 时为 x_2，mode=1 时为 String
    val payload: Serializable

    constructor(
        bottomSheet: BottomSheetDialog,
        activity: PointsCenterActivity,
        payMethod: Int,
        selectedMethod: x_2
    ) {
        this.mode = 0
        this.bottomSheet = bottomSheet
        this.target = activity
        this.index = payMethod
        this.payload = selectedMethod
    }

    constructor(
        listener: BottomSheetUtils.OnChoiceSelectedListener,
        choice: Int,
        choiceStr: String,
        bottomSheet: BottomSheetDialog
    ) {
        this.mode = 1
        this.target = listener
        this.index = choice
        this.payload = choiceStr
        this.bottomSheet = bottomSheet
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> PointsCenterActivity.onPayNowClick(bottomSheet, target as PointsCenterActivity, index, payload as x_2, view)
            else -> BottomSheetUtils.onChoiceItemSelected(
                target as BottomSheetUtils.OnChoiceSelectedListener,
                index,
                payload as String,
                bottomSheet,
                view
            )
        }
    }
}
