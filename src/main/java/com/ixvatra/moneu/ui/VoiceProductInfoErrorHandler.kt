/*
 * Turns a request exception into a callback outcome: authorization failures go to un401, and
 * everything else fails with the localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult

internal class VoiceProductInfoErrorHandler(
    private val throwable: Throwable,
    private val callback: Response<BaseResult>
) {
    fun handle() {
        // Matches the typed exception or any message containing "401", such as "HTTP 401"; a null
        // message counts as empty.
        if (throwable is UnauthorizedException || throwable.message.orEmpty().contains("401")) {
            callback.un401("")
            return
        }

        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
