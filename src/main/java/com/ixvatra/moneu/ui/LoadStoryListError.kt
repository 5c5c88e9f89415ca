/*
 * Reports a failed story-list request on the main dispatcher. An UnauthorizedException, or any
 * throwable whose message contains "401", goes to un401 with an empty message. Everything else
 * goes to the generic network-error failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadStoryListError(
    throwable: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        loadStoryListHandleError(
            throwable, callback)
    }
}

private suspend fun loadStoryListHandleError(
    e: Throwable,
        callback : Response<*>
) {
    if (e is UnauthorizedException || e.message.orEmpty().contains("401")) {
        callback.un401("")
    } else {
        showStoryListNetError(callback)
    }
}
