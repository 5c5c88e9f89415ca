/*
 * Reports a failed request to the callback on the main thread, as unauthorized or as a generic
 * network failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleBindDeviceError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        // Any message containing 401 counts as unauthorized; a null message is treated as empty,
        // so it falls through to fail.
        if (e is UnauthorizedException || (e.message
                ?: "").contains("401")
        ) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
