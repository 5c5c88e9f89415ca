/*
 * Posts requestObj to url with the stored user token and account, then feeds each response string
 * to PostFlowCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.postRequestCoroutine(
    url: String,
    requestObj: Any,
    callback: Response<*>
) {
    // Both values are read once, before the flow starts; a missing token becomes an empty string.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    // catch sees only failures from postRequest upstream of it; exceptions thrown inside
    // PostFlowCollector propagate to the caller.
    flow<String> {
        postRequest(url, token, account, requestObj)
    }
        .catch { error ->
            withContext(Dispatchers.Main) {
                // If error.message is null, toString() passes the text "null" to fail.
                callback.fail(error.message.toString())
            }
        }
        .collect(PostFlowCollector(this, url, callback))
}
