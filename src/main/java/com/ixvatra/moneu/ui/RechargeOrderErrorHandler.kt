/*
 * Passes a request exception to the callback on the main thread. An UnauthorizedException, or any
 * message containing "401", goes to un401 with an empty message. Anything else becomes the generic
 * network-error failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun onRechargeOrderError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (e is UnauthorizedException || (e.message?.contains("401") == true)) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
