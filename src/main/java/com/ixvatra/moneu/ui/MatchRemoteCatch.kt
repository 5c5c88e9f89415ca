/*
 * Turns an exception thrown by the request flow into a callback on the main thread. Unauthorized
 * errors call un401 with an empty message, and any other error reports the generic network error
 * text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal fun matchRemoteCatch(
    callback: Response<*>
): suspend FlowCollector<String>.(e: Throwable) -> Unit = { e ->
    withContext(Dispatchers.Main) {
        // A null message is treated as empty, so that error goes to fail.
        if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
