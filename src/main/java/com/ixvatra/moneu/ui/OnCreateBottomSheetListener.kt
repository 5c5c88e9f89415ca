/*
 * Sends the bottom sheet's agree click to the setting activity's login screen; cancel does
 * nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

class OnCreateBottomSheetListener(private val activity: SettingActivity) : BottomSheetUtils.OnButtonClickListener {
    override fun onAgreeClick() {
        activity.intentLoginUI()
    }

    override fun onCancelClick() {
    }
}
