/*
 * A bottom-sheet confirm handler. If a conversation is available, it shows a wait dialog and asks
 * MsgActivity to reset the play session. Cancel does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.WaitDialog

/**
 * 描述：重置聊天
 */
class ResetChatConfirmListener(
    private val msgActivity: MsgActivity,
) : BottomSheetUtils.OnButtonClickListener {

    override fun onAgreeClick() {
        if (!msgActivity.conversationAvailable) return
        WaitDialog.show(
            msgActivity,
            msgActivity.getString(AppResources.string.reset_chatting_records_hint)
        )
        msgActivity.resetPlaySession()
    }

    override fun onCancelClick() {

    }
}
