/*
 * Turns a request failure into a single callback call, chosen by whether the failure looks like an
 * authorization failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal fun handleMsgListFailure(error: Throwable, callback: Response<*>) {
    // A null message counts as empty, so only the exception type can match it; a message such as
    // "HTTP 401" goes to un401.
    if (error is UnauthorizedException || error.message.orEmpty().contains("401")) {
        callback.un401("")
    } else {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
