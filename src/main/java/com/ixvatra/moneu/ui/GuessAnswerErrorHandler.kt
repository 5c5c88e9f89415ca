/*
 * Reports a failed request on the main thread: an UnauthorizedException or a message containing
 * "401" goes to un401 with an empty message, and every other error goes to fail with the
 * network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun recommendControlErrorHandler(error: Throwable, response: Response<*>) {
    withContext(Dispatchers.Main) {
        if (error is UnauthorizedException || error.message.orEmpty().contains("401")) {
            response.un401("")
        } else {
            response.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
