/*
 * Forwards a bottom-sheet confirmation to AddAiActivity: agree deletes the activity's current
 * objId, and cancel does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

class DeleteAiListener(val activity: AddAiActivity): BottomSheetUtils.OnButtonClickListener{
    override fun onAgreeClick() {
        activity.deleteAi(activity.objId)
    }

    override fun onCancelClick() {

    }
}
