package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Forwards a flow error to loadBannerHandleError on the main dispatcher, so the callback runs on
 * the main thread.
 */
suspend fun FlowCollector<String>.loadBannerErrorCatch(maybeError: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) { loadBannerHandleError(maybeError, callback) }
}
