/*
 * Maps a request failure to a callback on the main thread. An UnauthorizedException, or any
 * message containing "401", calls un401 with an empty message; anything else gets the generic
 * network-error failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun handlePolishError(throwable: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when (throwable) {
            is UnauthorizedException -> callback.un401("")
            else -> {
                // A null message counts as empty.
                if ((throwable.message ?: "").contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
