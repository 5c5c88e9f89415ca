/*
 * Maps a failed POST onto the callback on the main thread. Authorization failures go to un401 with
 * an empty message, and every other error goes to fail with the localized network error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<String>.handlePostError(
    e: Throwable,
    callBack: Response<*>
) {
    withContext(Dispatchers.Main) {
        when {
            e is UnauthorizedException -> callBack.un401("")
            // This catches a 401 that appears only in the exception text, such as "HTTP 401".
            e.message?.contains("401") == true -> callBack.un401("")
            else -> callBack.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
