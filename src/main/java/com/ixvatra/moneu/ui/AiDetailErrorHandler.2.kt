/*
 * Sends a request failure to the callback on the main dispatcher: unauthorized cases go to un401
 * with an empty message, and all others go to fail with the generic network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleAiDetailError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (e is UnauthorizedException) {
            callback.un401("")
        } else if (e.message?.contains("401") == true) {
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
