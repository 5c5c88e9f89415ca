/*
 * Bottom-sheet button listener: agreeing disbands the group in the given activity, and cancelling
 * does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

class DisbandGroupListener(private val activity: GroupChatEditActivity) :
    BottomSheetUtils.OnButtonClickListener {
    override fun onAgreeClick() {
        activity.disbandGroup()
    }

    override fun onCancelClick() {

    }

}
