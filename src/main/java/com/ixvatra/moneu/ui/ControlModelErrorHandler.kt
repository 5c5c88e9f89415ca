/*
 * Picks the callback for a failed request from the exception alone.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

fun showControlModelError(callback: Response<*>, e: Throwable) {
    if (e is UnauthorizedException) {
        callback.un401("")
    } else {
        val errorMsg = e.message ?: ""
        // A message such as "HTTP 401" also counts as unauthorized, and un401 then gets an empty
        // message.
        if (errorMsg.contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
