/*
 * Passes a thrown request error to VoiceProductInfoErrorHandler on the main dispatcher, so the
 * callback runs on the UI thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VoiceProductInfoErrorCollector(
    private val callback: Response<BaseResult>
) {
    suspend fun handle(throwable: Throwable) {
        withContext(Dispatchers.Main) {
            VoiceProductInfoErrorHandler(throwable, callback).handle()
        }
    }
}
