/*
 * Posts requestObj to url and delivers the result to callback on the main thread. The token and
 * account come from shared preferences, emitStoryScriptList performs the request and emits the raw
 * body, and request failures go to handleStoryScriptListError.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun <T : BaseResult> postStoryScriptContext(url: String, requestObj: Any, callback: Response<T>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow { emitStoryScriptList(url, token, account, requestObj) }
        .catch { e -> handleStoryScriptListError(e, callback) }
        .collect { str ->
            val decodedResult = runCatching { Gson().fromJson<T>(str, callback.type) }
            val e = decodedResult.exceptionOrNull()
            if (e == null) {
                val result = decodedResult.getOrThrow()
                withContext(Dispatchers.Main) { callback.success(result) }
            } else {
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) { showStoryScriptListNetError(callback) }
            }
        }
}
