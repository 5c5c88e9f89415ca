/*
 * Runs one mall request from the stored session. Collecting the flow sends the POST; request
 * errors go to handlePackagesError and response bodies go to emitMallJson.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/** 运行积分商城查询：带本地会话发起请求，出错时统一分发，成功时解析结果。 */
internal suspend fun loadMallFlow(url: String, requestObj: Any?, callback: Response<*>) {
    // An empty token means there is no session, so no cookie is sent and any cookies that come
    // back are saved.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow<String> { collectPackagesResponse(url, token, account, requestObj) }
        .catch { e -> withContext(Dispatchers.Main) { handlePackagesError(e, callback) } }
        .collect { json -> emitMallJson(json, url, callback) }
}
