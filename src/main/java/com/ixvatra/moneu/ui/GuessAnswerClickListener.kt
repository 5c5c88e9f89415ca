/*
 * Forwards a tap on a guess-answer option in RemoteMsgActivity to GuessAnswerOptionHandler, which
 * gets the option A handler when mode is 0 and the option B handler for any other value.
 */
package com.ixvatra.moneu.ui

import android.view.View
import com.ixvatra.moneu.data.GuessAnswerX
import kotlin.jvm.internal.z_2

/**
 * RemoteMsgActivity 中猜答案选项的点击监听，按 mode 分发。
 */
class GuessAnswerClickListener(
    val activity: RemoteMsgActivity,
    val answer: GuessAnswerX,
    val holder: z_2,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> GuessAnswerOptionHandler.onOptionAClick(activity, answer, holder, view)
            else -> GuessAnswerOptionHandler.onOptionBClick(activity, answer, holder, view)
        }
    }
}
