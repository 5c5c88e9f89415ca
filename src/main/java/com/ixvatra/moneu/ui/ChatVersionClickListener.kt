/*
 * Bottom-sheet button listener: agreeing switches the activity to the version given at
 * construction; cancelling does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

internal class ChatVersionClickListener(
    private val activity: MsgActivity,
    private val latestVersion: Int
) : BottomSheetUtils.OnButtonClickListener {

    override fun onAgreeClick() {
        activity.switchChatVersion(latestVersion)
    }

    override fun onCancelClick() {
    }
}
