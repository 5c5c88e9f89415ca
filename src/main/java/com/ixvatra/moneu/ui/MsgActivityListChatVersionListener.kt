package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils
import kotlin.jvm.internal.x_2

class MsgActivityListChatVersionListener(
    private val activity: MsgActivity,
    private val latestVersion: x_2
) : BottomSheetUtils.OnButtonClickListener {
    /**
     * Cancelling leaves the current chat version as it is.
     */
    override fun onCancelClick() {
        // 用户取消，不执行任何操作
    }

    override fun onAgreeClick() {
        // 切换到最新版AI
        activity.switchChatVersion(latestVersion.a)
    }
}
