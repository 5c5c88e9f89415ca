/*
 * Posts an exchange request with the stored token and account, then parses the single emitted body
 * into a BaseResult. Upstream errors go to exchangeCatch; parse failures and results reach the
 * callback on the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/** 请求兑换接口 */
internal suspend fun <T : BaseResult> exchangePost(url: String, requestObj: Any, callback: Response<T>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    // catch only sees errors from exchangeInner; anything thrown inside collect bypasses
    // exchangeCatch.
    flow { exchangeInner(url, token, account, requestObj) }
        .catch { exchangeCatch(it, callback) }
        .collect { bodyStr ->
            val resultRes = runCatching {
                // An empty body makes Gson return null, and the cast then throws, so it lands in
                // the parse-failure branch.
                Gson().fromJson(bodyStr, callback.type) as BaseResult
            }
            val exception = resultRes.exceptionOrNull()
            if (exception != null) {
                Log.e("API", "响应解析失败：$url", exception)
                withContext(Dispatchers.Main) {
                    exchangeNetError(callback)
                }
                return@collect
            }
            val result = resultRes.getOrThrow()
            withContext(Dispatchers.Main) { exchangeResult(result, callback) }
        }
}
