/*
 * Maps a request exception onto the callback. Unauthorized errors go to un401 with an empty
 * message, and everything else goes to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal fun Throwable.handleEditMemoryError(callback: Response<*>) {
    when (this) {
        is UnauthorizedException -> {
            callback.un401("")
        }
        else -> {
            // A message containing "401" also counts as unauthorized. A null message goes to fail.
            if (message?.contains("401") == true)
                callback.un401("")
            else
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
