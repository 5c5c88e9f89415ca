/*
 * Reports a failed request to the callback on the main thread. Unauthorized errors become un401,
 * and anything else becomes a generic network error message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

suspend fun FlowCollector<String>.searchAiError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        // A message containing 401 counts as well, for example "HTTP 401 Unauthorized".
        if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
