/*
 * Runs handleLanguagesError on the main dispatcher, so either callback path it chooses executes on
 * the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<String>.handleLanguagesFlowError(e1: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        handleLanguagesError(e1, callback)
    }
}
