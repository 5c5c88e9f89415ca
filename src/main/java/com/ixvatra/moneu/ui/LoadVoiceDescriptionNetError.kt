/*
 * Reports a network failure by passing the localized request_net_error_txt string to
 * callback.fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

class LoadVoiceDescriptionNetError(
    private val callback: Response<*>
) {
    fun run() {
        // 网络错误
        val netError = App.instance.getString(R.string.request_net_error_txt)
        callback.fail(netError)
    }
}
