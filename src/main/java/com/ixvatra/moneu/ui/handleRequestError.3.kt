/*
 * Maps a request exception to un401, or to fail with the network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal fun handleRequestError(e: Throwable, callback: Response) {
    when (e) {
        is UnauthorizedException -> callback.un401("")
        else -> {
            // Messages containing 401 also count as unauthorized, and a null message never
            // matches.
            if (e.message.orEmpty().contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
