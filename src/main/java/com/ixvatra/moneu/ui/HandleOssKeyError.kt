/*
 * Reports a failed request to the callback on the main thread: unauthorized errors call un401, and
 * anything else gets a generic network-error message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun handleOssKeyError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> callback.un401("")
            else -> {
                // A message containing "401" also counts as unauthorized, and a null message is
                // treated as empty.
                if ((e.message ?: "").contains("401")) {
                    callback.un401("")
                    return@withContext
                }
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
