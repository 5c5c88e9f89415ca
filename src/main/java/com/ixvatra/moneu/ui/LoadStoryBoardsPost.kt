/*
 * Sends a POST and delivers the parsed result to a callback on the main thread. It reads the
 * stored session token and account, then runs requestAiListFlow inside a flow. Request errors go
 * to requestAiListError. Each emitted body is parsed with the callback's type. A parse failure
 * reports the network error; otherwise handleAiListResult routes the result by code.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

suspend fun <T : BaseResult> loadStoryBoardsPost(uiScope: CoroutineScope, url: String, requestObj: Any, callback: Response<T>) {
    // An empty token means there is no session, so the request sends no cookie and stores the
    // cookies it receives.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow<String> {
        requestAiListFlow(
            url,
            token,
            account,
            requestObj
        )
    }.catch {
        requestAiListError(
            it,
            callback
        )
    }.collect {
        val ret: T = try {
            Gson().fromJson<T>(
                it,
                callback.type
            )
        } catch (e: Exception) {
            uiScope.launch(Dispatchers.Main) {
                showRequestNetError(callback)
            }
            // This only abandons the current body; no result is delivered for it.
            return@collect
        }
        uiScope.launch(Dispatchers.Main) {
            handleAiListResult(
                ret,
                callback
            )
        }
    }
}
