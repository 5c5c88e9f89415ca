/*
 * Reports a failed request to the callback on the main thread, choosing either an unauthorized
 * signal or a generic network error.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<String>.loadInspirationFailure(
    exception: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        when (exception) {
            !is UnauthorizedException -> {
                // A plain exception whose message contains "401" counts as unauthorized; a null
                // message gives a network error.
                if (exception.message?.contains("401") != true) {
                    showNetError(callback)
                } else {
                    callback.un401("")
                }
            }

            else -> callback.un401("")
        }
    }
}
