/*
 * Maps a request error onto the callback. An UnauthorizedException, or any message containing
 * "401", goes to un401 with an empty message. Anything else goes to fail with the network error
 * string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

class UserInfoErrorNotifier(
    private val error: Throwable,
    private val callback: Response<*>
) {
    // 错误通知
    fun notifyCallback() {
        when (error) {
            is UnauthorizedException -> callback.un401("")
            else -> {
                // A null message becomes empty and falls through to fail, while a message like
                // "HTTP 401" still counts as unauthorized.
                if (error.message.orEmpty().contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
