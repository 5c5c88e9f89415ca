/*
 * Switches to the main dispatcher and passes the failure to benefitDesErrorHandle, so the callback
 * runs on the UI thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun benefitDesError(
    throwable: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        benefitDesErrorHandle(throwable, callback)
    }
}
