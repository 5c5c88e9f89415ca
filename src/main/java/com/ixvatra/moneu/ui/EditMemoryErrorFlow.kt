package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Runs handleEditMemoryError on the main dispatcher, so the callback methods are called on that
 * thread.
 */
internal suspend inline fun FlowCollector<String>.editMemoryErrorFlow(
    e: Throwable,
    callback: Response<*>
) = withContext(Dispatchers.Main) {
    e.handleEditMemoryError(callback)
}
