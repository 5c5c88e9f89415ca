/*
 * Maps a failed request's Throwable to a callback on the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Response<*>.reportPostError(
    it: Throwable
) {
    withContext(Dispatchers.Main) {
        // An UnauthorizedException or a message containing 401 calls un401; anything else calls
        // fail with the network error text.
        if (it is UnauthorizedException || (it.message ?: "").contains("401")) {
            un401("")
        } else {
            fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
