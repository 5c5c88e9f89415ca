/*
 * Turns a failed request into a callback call on the main thread. Unauthorized failures call un401
 * with an empty message. Others get the generic network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestAiListError(it: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        // The message test matches "401" anywhere, so a message like "HTTP 401 Unauthorized"
        // counts as unauthorized.
        if (it is UnauthorizedException || it.message.orEmpty().contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
