/*
 * Maps a request failure to the callback. An UnauthorizedException, or any message containing
 * "401", calls un401 with an empty message. Every other failure gets the generic network-error
 * string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal suspend fun reportCollectError(it: Throwable, callback: Response<*>) {
    if(it is UnauthorizedException || (it.message?:"").contains("401"))
    {
        callback.un401("")
    }else
    {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
