/*
 * Turns a request failure into a callback call: an UnauthorizedException, or a message containing
 * "401", goes to un401 with an empty string, and anything else gets the generic network-error
 * text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal class DeleteMemoryCatchHandler(
    private val error: Throwable,
    private val callback: Response<*>
) {
    fun handle() {
        when {
            error is UnauthorizedException ||
                (error.message ?: "").contains("401") -> callback.un401("")
            else -> callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
