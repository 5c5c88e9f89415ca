/*
 * Turns a request exception into one callback on the main dispatcher. An UnauthorizedException, or
 * any message containing "401", calls un401 with an empty message; everything else calls fail with
 * the generic network error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理异常
 * @param e [Throwable] 异常信息
 * @param callback [Response] 回调
 */
internal suspend fun handlePostError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        // The "401" match is a plain substring test, so any message with those digits counts.
        when (e) {
            is UnauthorizedException -> {
                // 未授权异常
                callback.un401("")
            }

            else -> {
                // 请求出错
                if (e.message.orEmpty().contains("401")) {
                    // 异常信息包含401，注销登录
                    callback.un401("")
                } else {
                    // 显示网络请求错误信息
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
