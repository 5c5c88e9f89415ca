/*
 * Handles the end of an OSS put-object upload for a group chat background. On success it stores a
 * presigned public URL in the activity's avatarUrl. On failure it only logs. Both paths then move
 * to the UI thread to clear the activity's upload flag, dismiss the wait dialog and show a toast.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.WaitDialog

class GroupBackgroundUploadCallback(
    private val activity: GroupChatEditActivity,
    private val ossClient: OSS,
    private val bucketName: String,
    private val objectKey: String,
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?,
    ) {
        clientException?.printStackTrace()
        // When only a client-side error occurred, serviceException is null, so an empty message is
        // logged.
        Log.e("GroupBackground", serviceException?.rawMessage ?: "")
        activity.runOnUiThread { showUploadFailure(activity) }
    }

    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
        // This URL is built from the constructor's bucket and key, not from the request, so they
        // must match the uploaded object. It is assigned before the UI-thread hop.
        activity.avatarUrl = ossClient.presignPublicObjectURL(bucketName, objectKey)
        activity.runOnUiThread { showUploadSuccess(activity) }
    }

    companion object {
        private fun showUploadSuccess(activity: GroupChatEditActivity) {
            // Both outcomes reset this flag, so another upload can start after either success or
            // failure.
            activity.isUploadingAvatar = false
            WaitDialog.dismiss()
            activity.toast(activity.getString(R.string.group_chat_background_upload_success))
        }

        private fun showUploadFailure(activity: GroupChatEditActivity) {
            activity.isUploadingAvatar = false
            WaitDialog.dismiss()
            activity.toast(activity.getString(R.string.localized_upload_failed_retry))
        }

    }
}
