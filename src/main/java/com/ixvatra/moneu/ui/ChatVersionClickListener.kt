package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils
import kotlin.jvm.internal.u_2

internal class ChatVersionClickListener(
    private val activity: MsgActivity,
    private val latestVersion: u_2
) : BottomSheetUtils.OnButtonClickListener {

    override fun onAgreeClick() {
        // Agreeing switches the chat version, and cancelling does nothing.
        activity.switchChatVersion(latestVersion.a)
    }

    override fun onCancelClick() {
    }
}
