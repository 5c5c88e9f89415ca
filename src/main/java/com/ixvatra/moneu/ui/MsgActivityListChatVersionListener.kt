/*
 * Handles the two bottom-sheet buttons: cancel does nothing, and agree switches the activity's
 * chat to the version number given at construction.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

class MsgActivityListChatVersionListener(
    private val activity: MsgActivity,
    private val latestVersion: Int
) : BottomSheetUtils.OnButtonClickListener {
    override fun onCancelClick() {
        // 用户取消，不执行任何操作
    }

    override fun onAgreeClick() {
        // 切换到最新版AI
        activity.switchChatVersion(latestVersion)
    }
}
