/*
 * Switches to the main dispatcher and hands a failure from the request flow to
 * DeleteMemoryCatchHandler, which reports it through the callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class DeleteMemoryCatch(private val callback: Response<*>) {
    suspend operator fun invoke(collector: FlowCollector<String>, e1: Throwable) {
        withContext(Dispatchers.Main) {
            DeleteMemoryCatchHandler(e1, callback).handle()
        }
    }
}
