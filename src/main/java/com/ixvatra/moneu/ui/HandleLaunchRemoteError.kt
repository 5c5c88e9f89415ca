/*
 * Routes a failed remote call to the callback on the main thread. An UnauthorizedException, or a
 * message containing "401", goes to un401; anything else goes to fail with the network-error
 * string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理远端请求抛出的异常：未授权(401)走un401，其余按网络错误处理
 */
internal suspend fun FlowCollector<String>.handleLaunchRemoteError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        if (e is UnauthorizedException) {
            callback.un401("")
        } else if (!(e.message ?: "").contains("401", false)) {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        } else {
            callback.un401("")
        }
    }
}
