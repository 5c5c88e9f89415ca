/*
 * Reports a failed request to the callback on the main thread. An UnauthorizedException, or any
 * message containing 401, calls un401 with an empty message, and everything else gets the
 * network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<String>.callEndFailure(it: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (it is UnauthorizedException ||
            it.message?.contains("401") == true)
            callback.un401("")
        else
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
