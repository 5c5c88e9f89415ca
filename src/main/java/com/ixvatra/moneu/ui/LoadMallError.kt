/*
 * Reports a failed mall request to the callback on the main thread: unauthorized errors go to
 * un401, and everything else goes to fail with a generic network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** 商城接口请求失败了 */
internal suspend fun FlowCollector<String>.loadMallError(
    e: Throwable,
    callback: Response<*>,
) {
    withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> {
                callback.un401("")
            }
            else -> {
                val msg = e.message ?: ""
                // Other errors still count as unauthorized when their message contains 401, e.g.
                // "HTTP 401"; a null message becomes empty and goes to fail.
                if (msg.contains("401")) {
                    callback.un401("")
                } else {
                    val errorMsg = App.instance.getString(R.string.request_net_error_txt)
                    callback.fail(errorMsg)
                }
            }
        }
    }
}
