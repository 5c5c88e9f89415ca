/*
 * Fails the request with the app's localized network-error text and does not look at the cause.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal class VoiceProductInfoNetErrorHandler(
    private val callback: Response<BaseResult>
) {
    fun handle() {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
