/*
 * Runs a story-board request as a flow. fetchStoryBoard runs inside the flow with the stored token
 * and account, and upstream exceptions go to handleStoryBoardFailure. Each emitted string is
 * parsed with Gson into the callback's type. The parsed result goes to deliverResult on the main
 * thread, or to showStoryBoardsNetError if parsing throws.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 发送请求，解析响应后在主线程回调
 */
suspend fun CoroutineScope.postStoryBoard(mUrl: String, requestObj: Any?, callback: Response<*>) {
    flow<String> {
        fetchStoryBoard(
            mUrl,
            SharedPreferencesUtil.getInstance().getString("userToken", ""),
            SharedPreferencesUtil.getInstance().getAccount(),
            requestObj
        )
    }.catch {
        handleStoryBoardFailure(it, callback)
    }.collect { result: String ->
        val baseRespData = runCatching { Gson().fromJson<BaseResult>(result, callback.type) }
        val error = baseRespData.exceptionOrNull()
        if (error == null) {
            val respData = baseRespData.getOrThrow()
            withContext(Dispatchers.Main) {
                deliverResult(respData, callback)
            }
        } else {
            Log.e("API", "响应解析失败：$mUrl", error)
            withContext(Dispatchers.Main) {
                showStoryBoardsNetError(callback)
            }
        }
    }
}
