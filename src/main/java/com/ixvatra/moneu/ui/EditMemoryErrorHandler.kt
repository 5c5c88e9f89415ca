/*
 * Sends a failed request's exception to the response callback on the main thread. An
 * UnauthorizedException, or any message containing "401", takes the un401 path with an empty
 * message. Everything else reports the generic network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditMemoryErrorHandler(private val callback: Response<*>) {
    suspend fun handle(e: Throwable) {
        withContext(Dispatchers.Main) {
            when {
                e is UnauthorizedException -> callback.un401("")
                else -> e.message.orEmpty().apply {
                    // This is a substring match on the message; a null message becomes empty and
                    // falls to the failure branch.
                    when {
                        contains("401") -> {
                            callback.un401("")
                        }
                        else -> {
                            callback.fail(App.instance.getString(R.string.request_net_error_txt))
                        }
                    }
                }
            }
        }
    }

}
