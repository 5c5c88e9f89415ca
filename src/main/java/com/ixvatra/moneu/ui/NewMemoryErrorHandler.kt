/*
 * Switches to Dispatchers.Main so handleRequestError calls the callback on the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun newMemoryErrorHandler(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        handleRequestError(e, callback)
    }
}
