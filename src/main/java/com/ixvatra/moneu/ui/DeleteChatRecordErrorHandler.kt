/*
 * Handles a failed request flow by reporting the error to the callback on the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteChatRecordErrorHandler(private val callback: Response<*>) :
    suspend (FlowCollector<String>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<String>, e1: Throwable) {
        withContext(Dispatchers.Main) {
            val eMessage = e1.message ?: ""
            when {
                // A null message becomes empty, so it can never match "401" and falls to the
                // generic failure branch.
                e1 is UnauthorizedException || eMessage.contains("401") -> {
                    // No server message exists on this path, so un401 gets an empty string.
                    callback.un401("")
                }

                else -> {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
