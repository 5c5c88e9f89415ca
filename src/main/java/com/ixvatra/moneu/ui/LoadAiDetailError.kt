/*
 * Sends a request failure to the callback on the main thread, keeping auth failures apart from
 * other errors.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAiDetailError(e: Throwable, replyCb: Response<*>) {
    withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> {
                replyCb.un401("")
            }

            else -> {
                // An exception whose message contains "401", such as "HTTP 401", also goes to
                // un401; anything else shows the generic network-error text.
                if ((e.message?:"").contains("401")) {
                    replyCb.un401("")
                } else {
                    replyCb.fail(
                        App.instance.getString(
                            R.string.request_net_error_txt
                        )
                    )

                }
            }
        }
    }
}
