/*
 * Reports a failed request to the callback on the main thread: an UnauthorizedException, or any
 * message containing 401, calls un401, and every other error calls fail with a generic
 * network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun decodeImMsgCatch(it: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (it is UnauthorizedException || it.message?.contains("401") == true) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
