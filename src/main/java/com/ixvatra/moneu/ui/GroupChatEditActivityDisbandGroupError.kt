/*
 * Maps a throwable to a callback. An UnauthorizedException, or a message containing "401", calls
 * un401 with empty text. Anything else reports the generic network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal suspend fun groupChatEditActivityDisbandGroupError(e: Throwable, callback: Response<*>) {
    if (e is UnauthorizedException || e.message?.contains("401") == true) {
        callback.un401("")
    } else {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
