/*
 * Maps a request exception to a callback. An UnauthorizedException, or any message containing 401,
 * triggers un401. Everything else reports the generic network error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

fun listChatVersionPostCatchHandler(e1: Throwable, callback: Response<*>) {
    if (e1 is UnauthorizedException || e1.message.orEmpty().contains("401")) {
        callback.un401("")
    } else {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
