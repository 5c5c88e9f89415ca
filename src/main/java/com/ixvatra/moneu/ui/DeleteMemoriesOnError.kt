/*
 * Turns a request-flow exception into a callback on the main thread. An UnauthorizedException, or
 * any message containing "401", calls un401 with an empty string. Everything else gets the
 * localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteMemoriesOnError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (e is UnauthorizedException || (e.message
                ?: "").contains("401")
        ) {
            callback.un401("")
        } else {
            callback.fail(
                App.instance.getString(R.string.request_net_error_txt)
            )
        }
    }
}
