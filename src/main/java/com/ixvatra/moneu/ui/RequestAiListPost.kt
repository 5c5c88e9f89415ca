package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Posts the AI list request and delivers the parsed result to [callback].
 */
internal suspend fun <T> CoroutineScope.requestAiListPost(
    url: String,
    requestObj: Any?,
    callback: Response<T>
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    // Only failures of requestBody reach the catch below; an exception thrown while the collector
    // runs is downstream and is not caught there.
    flow {
        postRequest(url, token, account, requestObj)
    }
        .catch { error ->
            withContext(Dispatchers.Main) {
                // An expired session goes to un401, as every other request's catch does.
                if (error is UnauthorizedException || error.message.orEmpty().contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(error.message.orEmpty())
                }
            }
        }
        .collect(RequestAiListCollector(this, url, callback))
}
