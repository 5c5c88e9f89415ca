/*
 * Sends a DIY save request with the stored token and account, parses the reply into BaseResult,
 * and reports the outcome to a Response callback on the calling coroutine.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Runs as a flow. Only a result with code 0 reaches callback.success. Any other code, and any
 * thrown exception, ends in callback.fail instead.
 */
internal suspend fun CoroutineScope.postSaveDiy(url: String, requestObj: Any, callback: Response<BaseResult>) {
    // 登录凭证在创建请求流之前读取
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
        // first() waits for the first string emitted by postRequest; if the inner flow completes
        // without emitting, first() throws NoSuchElementException, which the catch below turns
        // into a failure.
        val raw = flow<String> { postRequest(url, token, account, requestObj) }.first()
        // A reply that Gson cannot parse throws here and also ends in callback.fail.
        val result = Gson().fromJson(raw, BaseResult::class.java)
        if (result.code == 0) {
            emit(result)
        } else {
            throw Exception(result.message)
        }
    }
        .catch { e ->
            Log.e("ControlModeFragment", e.toString())
            // Falls back to a default text when the exception has no message, as when the server's
            // message field is null.
            callback.fail(e.message ?: "未知错误")
        }
        .collect { result ->
            callback.success(result)
        }
}
