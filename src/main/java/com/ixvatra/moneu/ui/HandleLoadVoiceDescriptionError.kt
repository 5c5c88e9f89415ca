/*
 * Turns a request failure into a single callback call: un401 with an empty argument, or fail with
 * the localized network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

// 401 交给 un401 处理，其余提示网络错误
fun handleLoadVoiceDescriptionError(
    e: Throwable,
    callback: Response<*>
) = when (e) {
    is UnauthorizedException -> callback.un401("")
    else -> {
        val msg = e.message ?: ""
        // This is a substring match, so a message like "HTTP 401" counts; a null message becomes
        // empty and goes to fail.
        if (msg.contains("401")) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
