package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

/**
 * Bridges the "delete" bottom-sheet confirmation to [MemoryEditActivity.deleteMemory];
 * the cancel button is a no-op.
 */
internal class DeleteMemoryListener(private val activity: MemoryEditActivity) :
    BottomSheetUtils.OnButtonClickListener {
    /**
     * The delete runs as soon as the user confirms, with no further check.
     */
    override fun onAgreeClick() {
        activity.deleteMemory()
    }

    /**
     * Cancel leaves the memory untouched.
     */
    override fun onCancelClick() {}
}
