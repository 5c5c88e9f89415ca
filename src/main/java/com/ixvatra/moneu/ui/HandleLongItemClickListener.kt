/*
 * Bottom-sheet button listener for one AI item: agreeing asks the fragment to delete that item by
 * its objectId, and cancelling does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.AiObjectObject
import com.ixvatra.moneu.utils.BottomSheetUtils

class HandleLongItemClickListener(
    private val fragment: MyFragment,
    private val item: AiObjectObject,
) : BottomSheetUtils.OnButtonClickListener {

    override fun onAgreeClick() {
        fragment.deleteAi(item.objectId)
    }

    override fun onCancelClick() {
    }
}
