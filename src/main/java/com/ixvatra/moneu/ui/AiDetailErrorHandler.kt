package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 处理 flow { ... }.catch 的异常处理器
 *
 * 将网络请求异常转换为 UI 层回调：
 * - 401 未授权异常直接触发 Response.un401（不触发 fail）
 * - 其他异常通过 Response.fail 提示"网络错误"
 *
 * @param e1 捕获到的异常
 * @param callback 业务回调接口，用于通知 UI 层错误状态
 */
internal suspend inline fun FlowCollector<String>.handleAiDetailError(
    e1: Throwable,
    callback: Response<*>
) {
    // Callbacks run on the main thread, whatever dispatcher the flow failed on.
    withContext(Dispatchers.Main) {
        // Any message that contains "401" counts as unauthorized, even when other text causes the
        // match.
        if (e1 is UnauthorizedException || (e1.message?.contains("401") == true)) {
            callback.un401("")
        } else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
