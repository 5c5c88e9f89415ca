/*
 * Maps a request failure to the callback: 401 errors call un401 with an empty message, and
 * anything else calls fail with generic network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal suspend fun saveAiErrorHandler(e: Throwable, callback: Response<*>) {
    if (e is UnauthorizedException || e.message.orEmpty()
            .contains("401")
    ) {
        callback.un401("")
    } else {
        // 网络错误
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
