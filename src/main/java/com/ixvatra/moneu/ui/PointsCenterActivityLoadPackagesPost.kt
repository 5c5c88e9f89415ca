/*
 * Runs one POST through loadPackagesRequest inside a cold flow and turns the JSON it emits into
 * callback calls. The token and account are read from preferences before the flow starts.
 * Transport errors reach onPackagesFlowError through catch. Parse errors are logged and shown as a
 * network error. Parsed results go to handlePackagesResult, and each callback runs on the main
 * dispatcher.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.postPackagesRequest(
    url: String,
    param: Any?,
    callback: Response<*>
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    val flow = flow { loadPackagesRequest(url, token, account, param) }
        .catch { e -> onPackagesFlowError(e, callback) }

    flow.collect { json ->
        val responseResult = runCatching {
            // callback.type picks the class Gson builds; any exception here, including a failed
            // cast, falls into onFailure.
            Gson().fromJson<BaseResult>(json, callback.type) as BaseResult
        }
        responseResult.fold(
            onSuccess = { result ->
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    handlePackagesResult(result, callback)
                }
            },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    showPackagesNetError(callback)
                }
            }
        )
    }
}
