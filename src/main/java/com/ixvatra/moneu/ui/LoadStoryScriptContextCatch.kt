/*
 * Moves to the main dispatcher before reporting a thrown error, so loadStoryScriptContextFail
 * invokes the callback on the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

private suspend fun loadStoryScriptContextCatch(
    flowCollector: FlowCollector<String>,
    it: Throwable,
    callback: Response<*>
) {
    withContext(
        context = Dispatchers.Main
    ) {
        loadStoryScriptContextFail(
            it = it,
            callback = callback
        )
    }
}
