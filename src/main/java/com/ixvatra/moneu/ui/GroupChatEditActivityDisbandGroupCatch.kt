/*
 * Switches to the Main dispatcher and hands the throwable to the disband-group error mapper, so
 * callback methods run on the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<String>.groupChatEditActivityDisbandGroupCatch(e1: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        groupChatEditActivityDisbandGroupError(e1, callback)
    }
}
