/*
 * Shows the chosen visibility label, mapping index 0 to visibleType 2 and every other index to
 * visibleType 1.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

class VisibleChoiceListener(val activity: AddAiActivity):
    BottomSheetUtils.OnChoiceSelectedListener {
    override fun onChoiceSelected(index: Int, choice: String) {
        activity.binding.isVisibleChoiceTv.text =choice
        if (index==0){
            activity.visibleType=2
        }else{
            activity.visibleType=1
        }
    }
}
