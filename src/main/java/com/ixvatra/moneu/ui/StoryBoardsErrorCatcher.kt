/*
 * Reports a failed flow to the callback on the main dispatcher. An UnauthorizedException, or any
 * message containing "401", goes to un401; every other throwable goes to fail with a generic
 * network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class StoryBoardsErrorCatcher(val callback: Response<*>) {
    /**
     * Because this is an operator extension on FlowCollector, an instance can be called like a
     * function inside a flow catch block.
     */
    suspend operator fun FlowCollector<String>.invoke(e: Throwable) {
        withContext(Dispatchers.Main) {
            val msg = e.message ?: ""
            // A null message becomes empty, so only the type check can match.
            if (e is UnauthorizedException || msg.contains("401")) {
                callback.un401("")
            } else {
                callback.fail(
                    App.instance.getString(
                        R.string.request_net_error_txt
                    )
                )
            }
        }
    }
}
