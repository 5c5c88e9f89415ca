package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main thread and calls un401 with an empty message when the error is an
 * UnauthorizedException or its message contains "401". Any other error calls fail with the generic
 * network-error string.
 */
internal suspend fun handleCloseRemoteError(error: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (error is UnauthorizedException || (error.message?:"").contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
