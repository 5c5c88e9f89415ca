/*
 * Turns a request error into a callback: UnauthorizedException, or any message containing 401,
 * goes to un401 with an empty message, and everything else goes to a generic network-error fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

suspend fun languageErrorHandler(error: Throwable,callback: Response<*>) {
    when (error) {
        is UnauthorizedException -> callback.un401("")
        else ->
            if (!(error.message ?: "").contains("401")) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            } else {
                callback.un401("")
            }
    }
}
