/*
 * Sends a failed request to a Response callback on the main thread. Errors that are
 * UnauthorizedException, or whose message contains "401", go to un401; every other error goes to
 * fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend inline fun deleteAiCatch(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        callback.fail(
            if (e is UnauthorizedException ||
                e.message.orEmpty().contains("401")
            ) {
                // Returning from withContext here skips fail, so an unauthorized error calls only
                // un401, with an empty message.
                callback.un401("")
                return@withContext
            } else App.instance.getString(R.string.request_net_error_txt)
        )
    }
}
