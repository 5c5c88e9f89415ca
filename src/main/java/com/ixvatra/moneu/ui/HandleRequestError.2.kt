/*
 * Reports a request failure: an UnauthorizedException, or any message containing "401", calls
 * un401 with empty text; everything else fails with the network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

fun handleRequestError(e: Throwable, callback: Response<*>) {
    if (e is UnauthorizedException || e.message.orEmpty().contains("401")) {
        callback.un401("")
        return
    }
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
