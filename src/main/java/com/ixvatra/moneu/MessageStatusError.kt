/*
 * Turns a request exception into a callback on the main thread. Unauthorized failures go to un401
 * with an empty message. Everything else goes to fail with the generic network-error text.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun messageStatusError(callback: Response<*>, e: Throwable) {
        withContext(Dispatchers.Main) {
            when (e) {
                is UnauthorizedException -> {
                    callback.un401("")
                }

                else -> {
                    // Other exceptions whose message contains "401", such as a status text, are
                    // also treated as unauthorized. A null message falls through to fail.
                    if (e.message?.contains("401") == true) {
                        callback.un401("")
                    } else {
                        val errMsg = App.instance.getString(R.string.request_net_error_txt)
                        callback.fail(errMsg)
                    }
                }
            }
        }
}
