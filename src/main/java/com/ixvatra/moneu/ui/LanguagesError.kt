/*
 * Routes a failed languages request: an UnauthorizedException, or a message containing 401, calls
 * un401, and any other error calls showNetError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal fun handleLanguagesError(e1: Throwable, callback: Response<*>) {
    if (e1 is UnauthorizedException || e1.message.orEmpty().contains("401")) {
        callback.un401("")
    } else {
        showNetError(callback)
    }
}
