/*
 * Sends a request failure to the callback: authorization failures call un401, and every other
 * failure calls fail with the localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

fun benefitDesErrorHandle(
    throwable: Throwable,
    callback: Response<*>,
) {
    when (throwable) {
        is UnauthorizedException -> {
            callback.un401("")
        }

        else -> {
            // A null message counts as empty, and any message containing "401" is handled the same
            // way as UnauthorizedException.
            if ((throwable.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
