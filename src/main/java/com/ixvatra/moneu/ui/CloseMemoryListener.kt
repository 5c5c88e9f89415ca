/*
 * Bottom-sheet button listener: agreeing calls the activity's closeMemory, while cancelling does
 * nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

/**
 * 关闭按钮监听器。
 */
internal class CloseMemoryListener(
    private val activity: MemoryVaultActivity
) : BottomSheetUtils.OnButtonClickListener {

    override fun onAgreeClick() {
        activity.closeMemory()
    }

    override fun onCancelClick() {
    }
}
