/*
 * Maps a request failure to the callback on the main dispatcher: unauthorized errors go to un401
 * with an empty message, everything else to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reports a failed request on the main thread; a 401 is routed to un401.
internal suspend fun onSelectDeviceError(e: Throwable, callback: Response<*>) {withContext(Dispatchers.Main) {
    when (e) {
        is UnauthorizedException -> {
            callback.un401("")
        }
        else -> {
            // This catches 401s carried by other exception types. A null message counts as empty
            // and falls through to fail.
            if ((e.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }

}
}
