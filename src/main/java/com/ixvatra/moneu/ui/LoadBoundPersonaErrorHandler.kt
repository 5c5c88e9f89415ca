/*
 * Runs handleBoundPersonaError on the main dispatcher, so the callback is invoked there whatever
 * dispatcher the failure came from.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 加载已绑定人格。
 */
suspend fun FlowCollector<String>.loadBoundPersonaErrorHandler(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        handleBoundPersonaError(e, callback)
    }
}
