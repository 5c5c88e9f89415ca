package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 从 [CsGO] 加载 AI 详情 POST 请求主体。
 *
 * 从 SharedPreferences 获取 token/account 作为 Cookie 认证信息，
 * 通过 [fetchAiDetailFlow] 发起原生协程请求，将原始 JSON 转发给 [AiDetailResponseCollector] 解析，
 * 并通过 [handleAiDetailError] 统一处理 Flow 上游可能出现的异常。
 *
 * @param url 请求 URL
 * @param requestObj 请求参数对象
 * @param callback 业务回调接口，接收成功/失败/401 结果
 */
internal suspend inline fun CoroutineScope.loadAiDetailPost(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) = with(CsGO) {
    // A missing token defaults to "". fetchAiDetailFlow then sends no Cookie and saves the session
    // cookies from the response.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()

    // 1. 原生协程网络请求流
    flow<String> { fetchAiDetailFlow(url, token, account, requestObj) }
        .catch { e -> handleAiDetailError(e, callback) }
        .collect(AiDetailResponseCollector(this@loadAiDetailPost, url, callback))
}
