/*
 * Moves a failure from the upload request flow onto the main thread and hands it to
 * UploadStoryScriptCatchMain, which reports it through the callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class UploadStoryScriptCatch(private val callback: Response<*>) {
    suspend fun invoke(collectorce: FlowCollector<String>, e: Throwable) {
        withContext(Dispatchers.Main) { UploadStoryScriptCatchMain(e, callback).invoke() }
    }
}
