/*
 * Reports a request failure to the callback on the main thread, sending unauthorized errors to
 * un401 and all others to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleStoryDetailError(
    error: Throwable,
    callback: Response<*>,
) {
    withContext(Dispatchers.Main) {
        // An exception whose message contains 401, such as "HTTP 401", also counts as
        // unauthorized, and a null message becomes empty and never matches.
        if (error is UnauthorizedException
            || error.message.orEmpty().contains("401")
        ) {
            callback.un401("")
            return@withContext
        }
        val text = App.instance.getString(R.string.request_net_error_txt)
        callback.fail(text)
    }
}
