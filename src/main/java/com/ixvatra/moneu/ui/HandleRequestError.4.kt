package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<String>.handleRequestError(e: Throwable, cb: Response) {
    // Callbacks always run on the main thread, whichever dispatcher the flow uses.
    withContext(Dispatchers.Main) {
        // Any message containing "401" counts as unauthorized.
        if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
            cb.un401("")
        } else {
            showNetworkError(cb)
        }
    }
}
