/*
 * Switches to the main thread before passing a message-list failure to handleMsgListFailure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadMsgListError(error: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        handleMsgListFailure(error, callback)
    }
}
