/*
 * Turns a failure in the request flow into a call to the Response callback on the main thread. An
 * UnauthorizedException, or any error whose message contains "401", calls un401 with an empty
 * message. Every other error sends the generic network-error string to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class PostErrorHandler(private val callback: Response<*>) {

    suspend operator fun invoke(
        collector: FlowCollector<String>,
        e: Throwable,
    ) = withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> {
                callback.un401("")
            }

            else -> {
                // For example, a message "status 401" also routes to un401, while a null message
                // becomes empty and goes to fail.
                if (e.message.orEmpty().contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
