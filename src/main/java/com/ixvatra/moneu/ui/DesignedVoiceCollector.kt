/*
 * Applies a voice-design reply to the activity. It always closes the wait dialog first. On success
 * it stores the returned voice code, writes the voice hex to a temp file, records that file's URI,
 * shows a success toast and reveals the listen control. Otherwise it only shows a retry toast.
 */
package com.ixvatra.moneu.ui

import android.net.Uri
import android.view.View
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.WaitDialog
import kotlinx.coroutines.flow.FlowCollector

class DesignedVoiceCollector(
    private val activity: MyVoiceCloneActivity
) : FlowCollector<MyVoiceCloneActivity.VoiceDesignResponse> {
    override suspend fun emit(response: MyVoiceCloneActivity.VoiceDesignResponse) {
        WaitDialog.dismiss()
        // Success needs both code 0 and non-null data, so a code of 0 with null data still takes
        // the failure branch.
        if (response.code == 0 && response.data != null) {
            activity.designedVoiceCode = response.data.voiceCode
            activity.saveHexToTempFile(response.data.voiceHex)
            // designedVoiceUrl changes only when the save left an existing file; otherwise its
            // earlier value stays.
            activity.designedVoiceFile?.let {
                if (it.exists()) {
                    activity.designedVoiceUrl =
                        Uri.fromFile(it).toString()
                }
            }
            CustomToast.show(
                activity,
                activity.getString(AppResources.string.localized_generate_success)
            )
            activity.clickToListenDemoVd?.visibility = View.VISIBLE
        } else {
            CustomToast.show(
                activity,
                activity.getString(AppResources.string.localized_generate_failed_retry)
            )
        }
    }
}
