/*
 * Bottom-sheet listener: agreeing switches the activity to the stored chat version; cancelling
 * does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

class ListChatVersionSuccessCallback(private val activity: StoryActivity, private val latestVersion: Int):
    BottomSheetUtils.OnButtonClickListener {
    override fun onAgreeClick() {
        activity.switchChatVersion(latestVersion)
    }

    override fun onCancelClick() {

    }

}
