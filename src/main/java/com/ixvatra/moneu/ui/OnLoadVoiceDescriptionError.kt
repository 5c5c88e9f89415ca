/*
 * Error hook for a flow's catch block, whose receiver is a FlowCollector; it moves to the main
 * dispatcher before handing the failure to handleLoadVoiceDescriptionError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.onLoadVoiceDescriptionError(
    e: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        handleLoadVoiceDescriptionError(
            e,
            callback
        )
    }
}
