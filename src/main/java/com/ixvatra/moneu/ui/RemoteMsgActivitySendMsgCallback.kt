/*
 * Adapts a NIM RequestCallback into a boolean completion. Each outcome is moved to the UI thread
 * with runOnUiThread and then reports true on success, or false on failure or exception. Nothing
 * happens when completion is null.
 */
package com.ixvatra.moneu.ui

import com.netease.nimlib.sdk.RequestCallback

class RemoteMsgActivitySendMsgCallback(
    private val activity: RemoteMsgActivity,
    private val completion: ((Boolean) -> Unit)?
) : RequestCallback<Void?> {
    companion object {
        fun notifySuccess(completion: ((Boolean) -> Unit)?) {
            completion?.invoke(true)
        }

        fun notifyFailed(completion: ((Boolean) -> Unit)?) {
            completion?.invoke(false)
        }

        fun notifyException(completion: ((Boolean) -> Unit)?) {
            completion?.invoke(false)
        }
    }

    override fun onSuccess(v: Void?) {
        activity.runOnUiThread { notifySuccess(completion) }
    }

    /**
     * The failure code is dropped, so callers only learn false.
     */
    override fun onFailed(code: Int) {
        activity.runOnUiThread { notifyFailed(completion) }
    }

    override fun onException(exception: Throwable) {
        activity.runOnUiThread { notifyException(completion) }
    }
}
