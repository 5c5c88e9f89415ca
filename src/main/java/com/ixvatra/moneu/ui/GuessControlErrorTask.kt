/*
 * Maps a request exception to a callback: an UnauthorizedException, or any message containing
 * "401" such as "HTTP 401", goes to un401 with an empty message, and everything else gets the
 * generic network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal class GuessControlErrorTask(
    private val error: Throwable,
    private val callback: Response<*>
) {
    fun run() {
        when {
            error !is UnauthorizedException &&
                !(error.message ?: "").contains("401") -> callback.fail(App.instance.getString(R.string.request_net_error_txt))
            else -> callback.un401("")
        }
    }
}
