/*
 * Acts as the flow's catch handler: it ignores the throwable and shows the network error on the
 * main dispatcher.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers

suspend fun onPackagesFlowError(e: Throwable, callback: Response<*>) {
    kotlinx.coroutines.withContext(Dispatchers.Main) {
        showPackagesNetError(callback)
    }
}
