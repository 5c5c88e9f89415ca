/*
 * Reports a failed request to a Response callback on the main thread. Unauthorized errors go to
 * un401 and all others go to fail with a generic network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.postError(e: Throwable, callback: Response<*>){
    withContext(Dispatchers.Main) {
        // This is a case-sensitive substring match, so any message containing 401 counts as
        // unauthorized.
        if (e is UnauthorizedException || e.message.orEmpty()
                .contains("401", ignoreCase = false)
        ) {
            callback.un401("")
        } else {
            // 错误提示
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
