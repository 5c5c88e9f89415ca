package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hands the failure to handleOpenMemoryError on the main dispatcher, whatever thread raised it.
 */
suspend fun openMemoryCatch(thr: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        handleOpenMemoryError(thr, callback)
    }
}
