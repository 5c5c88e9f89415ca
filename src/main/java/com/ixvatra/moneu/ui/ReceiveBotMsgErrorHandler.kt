/*
 * Reports a failed request to the callback on the main thread. An UnauthorizedException, or any
 * message containing "401", goes to un401 with an empty message. Everything else goes to fail with
 * the localized network error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleReceiveError(
    throwable: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        if (throwable !is UnauthorizedException) {
            // A null message becomes empty, so it is handled as a plain network failure rather
            // than a 401.
            val message = throwable.message ?: ""
            if (!message.contains("401", false)) {
                val string = App.instance.getString(R.string.request_net_error_txt)
                callback.fail(string)
            } else {
                callback.un401("")
            }
        } else {
            callback.un401("")
        }
    }
}
