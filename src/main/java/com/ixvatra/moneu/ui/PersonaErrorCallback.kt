/*
 * Routes a request failure to the callback, separating authorization failures from all other
 * errors.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

class PersonaErrorCallback(private val e: Throwable, private val callback: Response<*>) {

    fun run() {
        // A null message counts as empty, and any message containing "401" is also treated as
        // unauthorized.
        if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
