/*
 * Routes a request error to the callback: authorization failures go to un401, and everything else
 * goes to fail with the localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

suspend fun terminateRemoteSessionFailure(error: Throwable, callback: Response<*>) {
    // A null message counts as empty, and any message containing "401", such as "HTTP 401", is
    // treated as unauthorized.
    if (error is UnauthorizedException || (error.message ?: "").contains("401")) {
        callback.un401("")
        return
    }
    callback.fail(App.Companion.instance.getString(R.string.request_net_error_txt))
}
