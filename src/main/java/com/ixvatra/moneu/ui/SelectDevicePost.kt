/*
 * Reads the stored session token and account, then runs one device POST through a flow and reports
 * its outcome on the Response callback. Errors thrown while the flow sends, checks or reads the
 * request go to the catch handler. The response body goes to the collector, and this function
 * suspends until the flow completes.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

/**
 * 按设备发送 POST 请求，结果通过 [block] 回调。
 *
 * RequestParam [requestObj] - 请求体参数
 *
 */
suspend fun CoroutineScope.launchWithDevicePost(
    url: String,
    requestObj: Any? = null,
    block: Response<*>
) {
    // An empty token means no session cookie is sent. It also lets the request flow store fresh
    // session values from the login response.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account

    selectDevicePostFlow(url, token, account, requestObj)
        .catch { e ->
            selectDevicePostCatch(e, block)
        }
        .collect(SelectDevicePostCollector(this, url, block))
}
