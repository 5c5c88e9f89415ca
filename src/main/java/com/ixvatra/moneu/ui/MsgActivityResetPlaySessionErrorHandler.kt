/*
 * Maps a request failure onto the callback on the main thread. An UnauthorizedException, or any
 * error whose message contains "401", calls un401 with an empty message; any other error fails
 * with the localized network error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MsgActivity.resetPlaySessionErrorHandler(it: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when (it) {
            is UnauthorizedException -> {
                callback.un401("")
            }

            else -> {
                if (it.message?.contains("401") == true) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
