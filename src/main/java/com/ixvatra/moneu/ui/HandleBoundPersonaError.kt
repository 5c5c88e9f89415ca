/*
 * Maps a request exception to a callback outcome. An UnauthorizedException, or any message
 * containing "401" (such as "HTTP 401"), calls un401 with an empty message. Any other exception
 * gets the localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

fun handleBoundPersonaError(e: Throwable, callback: Response<*>) {
    if (e !is UnauthorizedException) {
        if ((e.message ?: "").contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    } else {
        callback.un401("")
    }
}
