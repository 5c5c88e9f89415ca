/*
 * Hands a flow error to handleAppVersionError on the Main dispatcher, so the callback runs on the
 * main thread.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

suspend fun FlowCollector<String>.postAppVersionCatch(error: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        handleAppVersionError(error, callback)
    }
}
