/*
 * Switches to Dispatchers.Main and delegates to the plain handleRequestError, so callback methods
 * run there.
 */
package com.ixvatra.moneu.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * === Flow错误下发 ===
 */
suspend fun onRequestFlowError(
    e: Throwable,
    callback: com.ixvatra.moneu.api.Response<*>
){
    withContext(Dispatchers.Main) {
        handleRequestError(e, callback)
    }
}
