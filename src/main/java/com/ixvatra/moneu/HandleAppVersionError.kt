/*
 * Maps a request error to the callback: unauthorized errors call un401 with empty text, and
 * anything else reports the network-error string.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

fun handleAppVersionError(e: Throwable, callback: Response<*>) {
    when (e) {
        is UnauthorizedException -> {
            callback.un401("")
        }
        else -> {
            // A message that contains 401 also counts as unauthorized; a null message is treated
            // as empty.
            if ((e.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
