/*
 * Sends one request with the stored user token and account, then parses the reply with Gson into
 * the type the callback gives. Parsed results go to handleResult and parse failures to
 * handleParseError, both on the main thread; request errors go to handleFlowError.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.postRequest(url: String, requestObj: Any?, callback: Response<BaseResult>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val accountJson = SharedPreferencesUtil.getInstance().getAccount()
    val flow = flow {
        emit(CsGO.request(url, token, accountJson, requestObj))
    }
        .catch {
            // Runs in the caller's dispatcher, not switched to Main like the other two paths.
            handleFlowError(callback)
        }
    flow.collect {
        // The callback's getType picks the parsed type.
        val result = runCatching { Gson().fromJson<BaseResult>(it, callback.getType()) }
        result.onSuccess {
            withContext(Dispatchers.Main) {
                handleResult(it, callback)
            }
        }.onFailure { e ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                handleParseError(callback)
            }
        }
    }
}
