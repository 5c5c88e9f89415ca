/*
 * Sends a failed request's error to the Response callback on the main thread. An
 * UnauthorizedException, or any error whose message contains "401", goes to un401 with an empty
 * string. Every other error goes to fail with the localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun onPostError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> {
                callback.un401("")
            }

            else -> {

                if (e.message?.contains("401") == true) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
