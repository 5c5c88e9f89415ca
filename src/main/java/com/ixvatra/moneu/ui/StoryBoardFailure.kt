/*
 * Maps a request exception to a main-thread callback. An UnauthorizedException, or any message
 * containing "401", triggers un401 with an empty message. Everything else gets the generic network
 * error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleStoryBoardFailure(exception: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (exception is UnauthorizedException || (exception.message ?: "").contains("401")) callback.un401("")
        else callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
