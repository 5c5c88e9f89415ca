/*
 * Maps a flow failure to a callback on the main thread: an UnauthorizedException, or any other
 * error whose message contains "401", goes to un401 with an empty message, and everything else
 * gets the generic network error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.handlePayStatusError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> callback.un401("")

            else -> {
                if (!e.message.orEmpty().contains("401")) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                } else {
                    callback.un401("")
                }
            }
        }
    }
}
