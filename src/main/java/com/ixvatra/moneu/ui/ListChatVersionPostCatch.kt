/*
 * Switches to the main dispatcher before passing a failed request's exception to the handler.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun listChatVersionPostCatch(
    e1: Throwable,
    callback: Response<*>,
) {
    withContext(Dispatchers.Main) {
        listChatVersionPostCatchHandler(e1, callback)
    }
}
