/*
 * Routes a request failure to the matching callback: authorization failures go to un401, and
 * everything else goes to fail with a localized network-error message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

class CommonLinksErrorHandler(
    private val error: Throwable,
    private val callback: Response<*>
) {

    suspend operator fun invoke() {
        when {
            // Any message containing "401" also counts as unauthorized, so a message such as "HTTP
            // 401" reaches un401 whatever the exception type.
            error is UnauthorizedException || error.message.orEmpty().contains("401") -> {
                callback.un401("")
            }
            else -> {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
