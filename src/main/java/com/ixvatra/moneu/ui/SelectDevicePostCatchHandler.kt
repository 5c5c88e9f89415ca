/*
 * Turns a request exception into either an unauthorized callback or a network failure callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

/**
 * 处理请求异常：未授权（含消息中带 401）回调 un401，其余按网络错误回调 fail。
 *
 */
internal fun selectDevicePostCatchHandler(e: Throwable, block: Response<*>) {
    when (e) {
        is UnauthorizedException -> {
            block.un401("")
        }

        else -> {
            // Any message containing "401" (for example "HTTP 401") counts as unauthorized. A null
            // message becomes "" and falls through to the network failure callback.
            if ((e.message ?: "").contains("401", ignoreCase = false)) {
                block.un401("")
            } else {
                selectDevicePostFailNotifier(block)
            }
        }
    }
}
