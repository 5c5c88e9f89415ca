/*
 * Classifies a request error. An UnauthorizedException, or any message containing "401" such as
 * "HTTP 401", calls un401 with an empty string. Anything else fails the callback with the
 * localized network-error message.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

class BoxUnauthorizedHandler(
    private val error: Throwable,
    private val callback: Response<*>
) {

    fun invoke() {
        if (error is UnauthorizedException) {
            callback.un401("")
            return
        }
        if (error.message.orEmpty().contains("401")) {
            callback.un401("")
        } else {
            val errorMessage = App.instance.getString(R.string.request_net_error_txt)
            callback.fail(errorMessage)
        }
    }

}
