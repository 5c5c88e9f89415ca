/*
 * Maps a request exception to a callback. An UnauthorizedException, or a message containing 401,
 * calls un401 with an empty string, and anything else calls fail with the network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal fun handleCallCreateError(e: Throwable, callback: Response<*>) {
    when(e){
        is UnauthorizedException -> {
            callback.un401("")
        }
        else -> {
            // A null message does not count as a 401 and falls through to fail.
            if (e.message?.contains("401")?:false){
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
