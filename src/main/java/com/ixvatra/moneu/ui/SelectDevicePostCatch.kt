/*
 * Switches to the main dispatcher before handing a request error to the error handler.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun selectDevicePostCatch(e: Throwable, block: Response<*>) {
    withContext(Dispatchers.Main) {
        selectDevicePostCatchHandler(e, block)
    }
}
