/*
 * Sends a failure to the callback on the main thread. An UnauthorizedException, or a message
 * containing 401, goes to un401 with an empty string. Anything else goes to fail with the generic
 * network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun loadSwitchVisibleError(cause: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (cause !is UnauthorizedException && !(cause.message ?: "").contains("401")) {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        } else {
            callback.un401("")
        }
    }
}
