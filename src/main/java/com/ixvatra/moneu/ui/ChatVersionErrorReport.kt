/*
 * Maps a request-flow exception to a callback: authorization failures go to un401 with an empty
 * message, and everything else goes to fail with the generic network error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.CoroutineScope

internal class ChatVersionErrorReport(val it:Throwable,
                                     val callback: Response<*>){
    suspend operator  fun invoke   (CoroutineScope: CoroutineScope) {


        when (it) {
            is UnauthorizedException -> {
                callback.un401("")
            }

            else -> {
                // A null message counts as empty, and any message containing 401, e.g. "HTTP 401",
                // is treated as unauthorized.
                if ((it.message?: "").contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }

            }

        }
    }
}
