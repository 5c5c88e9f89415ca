/*
 * Handles an exception thrown by a pay request flow by passing it with the callback to
 * handlePayPostError on the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

suspend fun BuyVoiceResActivity.payPostCatch(
    callback: Response<*>,
    collector: FlowCollector<String>,
    e: Throwable
) {
    withContext(Dispatchers.Main) {
        handlePayPostError(e, callback)
    }
}
