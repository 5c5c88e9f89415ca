/*
 * Maps a request failure to the callback: an UnauthorizedException or any message containing "401"
 * calls un401 with an empty string, and anything else is reported as a network error.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * === 处理请求错误 ===
 * 根据错误类型通知UI
 */
fun handleRequestError(
    e: Throwable,
    callback: com.ixvatra.moneu.api.Response<*>
){
    when {
        e is com.ixvatra.moneu.api.UnauthorizedException || e.message.orEmpty().contains("401") -> {
            callback.un401("")
        }
        else -> {
            notifyNetworkError(callback)
        }
    }
}

/**
 * This collector extension runs the same check on Dispatchers.Main, but reports non-401 errors
 * through showNetworkError.
 */
internal suspend fun FlowCollector<String>.handleRequestError(e: Throwable, cb: Response<*>) {
    withContext(Dispatchers.Main) {
        if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
            cb.un401("")
        } else {
            showNetworkError(cb)
        }
    }
}
