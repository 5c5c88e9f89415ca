/*
 * Reports a failed request on the main thread. A 401, found by exception type or by "401" in the
 * message, goes to un401 with an empty message, and any other error goes to fail with the
 * localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.handleOssKeyError(
    throwable: Throwable,
    callback: Response<*>
) {
    withContext(Dispatchers.Main) {
        // Unauthorized responses are reported separately from other network errors
        if (throwable is UnauthorizedException || (throwable.message ?: "").contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
