package com.ixvatra.moneu.ui

/**
 * === 处理请求错误 ===
 * 根据错误类型通知UI
 */
fun handleRequestError(
    e: Throwable,
    callback: com.ixvatra.moneu.api.Response
){
    when {
        // Any error whose message contains "401" also counts as unauthorized.
        e is com.ixvatra.moneu.api.UnauthorizedException || e.message.orEmpty().contains("401") -> {
            callback.un401("")
        }
        else -> {
            notifyNetworkError(callback)
        }
    }
}
