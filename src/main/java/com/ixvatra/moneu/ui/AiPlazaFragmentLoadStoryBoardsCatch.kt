/*
 * Reports a failed request to the callback on the main dispatcher: an UnauthorizedException, or
 * any message containing 401, calls un401 with an empty message, and everything else gets the
 * generic network error.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

suspend fun FlowCollector<String>.loadStoryBoardsCatch(
    e1: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        if (e1 is UnauthorizedException || (e1.message ?: "").contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
