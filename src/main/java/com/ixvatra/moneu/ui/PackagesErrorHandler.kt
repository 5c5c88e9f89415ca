/*
 * Maps a request failure to a callback. An UnauthorizedException, or any message containing "401",
 * goes to un401 with an empty message; everything else is reported as a network error.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

/** 请求出错时的统一分发：401 单独识别，其余上报网络异常。 */
internal fun handlePackagesError(e: Throwable, callback: Response<*>) {
    when {
        e is UnauthorizedException -> callback.un401("")
        e.message.orEmpty().contains("401") -> callback.un401("")
        else -> callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
