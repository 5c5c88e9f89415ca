/*
 * Reports a request failure to the response callback on the main thread. An UnauthorizedException,
 * or any message containing "401", calls un401 with an empty string, and every other error calls
 * fail with the localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resetPlaySessionError(response: Response<*>?, e: Throwable) {
    withContext(Dispatchers.Main) {
        if (e is UnauthorizedException) {
            response!!.un401("")
        } else if ((e.message ?: "").contains("401")) {
            response!!.un401("")
        } else {
            response!!.fail(App.instance.getString(AppResources.string.request_net_error_txt))
        }
    }
}
