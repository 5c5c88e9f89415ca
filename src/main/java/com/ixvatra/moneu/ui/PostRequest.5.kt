/*
 * Launches a coroutine in the receiver scope that posts requestObj with the stored user token and
 * account, then passes the response string to PaymentResultCollector. If the request throws, catch
 * reports the message through fail on the main dispatcher and the flow ends without emitting, so
 * no parsing runs.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** * 串行处理网络请求和响应解析（强类型版本） * * @param url 请求 URL * @param requestObj 请求对象 * @param callback 响应回调（包含类型信息）
 */
fun CoroutineScope.postRequest(url: String, requestObj: Any?, callback: Response) {
    launch {
        // A missing token falls back to an empty string.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        val requestFlow = flow {
            emit(CsGO.request(url, token, account, requestObj))
        }
            .catch { e ->
                withContext(Dispatchers.Main) {
                    callback.fail(e.message ?: "")
                }
            }

        // 串行收集响应并解析
        requestFlow.collect(PaymentResultCollector(this, url, callback))
    }
}
