/*
 * Reports a failure from the request flow on the main dispatcher, so the callback runs on the main
 * thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleCollectError(
    it: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        reportCollectError(it, callback)
    }
}
