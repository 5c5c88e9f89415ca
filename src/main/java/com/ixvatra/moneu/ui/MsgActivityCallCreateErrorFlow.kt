/*
 * Switches to the main dispatcher before passing a request failure to handleCallCreateError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun callCreateError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        handleCallCreateError(e, callback)
    }

}
