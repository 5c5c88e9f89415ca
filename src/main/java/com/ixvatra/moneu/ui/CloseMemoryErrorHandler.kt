/*
 * Reports a request failure to the callback on the main thread: auth failures go to un401 with an
 * empty message, and everything else goes to fail with the generic network error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * close memory request — error handling.
 */
suspend fun handleCloseMemoryError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> {
                callback.un401("")
            }

            else -> {
                // A message such as "HTTP 401" matches, while a null message falls through to
                // fail.
                if (e.message?.contains("401") == true) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
