/*
 * Handles the result of audio extraction on the UI thread. An extracted MP3 goes on to upload only
 * if the success flag is set and the file is non-null and exists. Anything else closes the wait
 * dialog and shows a retry toast.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.WaitDialog
import java.io.File

class VideoUploadCallback(private val activity: MyVoiceCloneActivity) : (Boolean, File?) -> Unit {
    override fun invoke(success: Boolean, mp3File: File?) {
        activity.runOnUiThread {
            if (success && mp3File != null && mp3File.exists()) {
                activity.uploadExtractedMp3(mp3File)
            } else {
                WaitDialog.dismiss()
                CustomToast.show(
                    activity,
                    activity.getString(AppResources.string.localized_extract_audio_failed_retry)
                )
            }
        }
    }
}
