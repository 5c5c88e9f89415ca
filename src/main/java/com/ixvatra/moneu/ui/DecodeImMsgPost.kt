/*
 * Reads the stored token and account, runs the POST flow for the url, and hands each response body
 * to DecodeImMsgCollector. Request errors are switched to the main thread and routed to the
 * callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.decodeImMsgPost(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    val token =
        SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    launchRemoteFlow(url, token, account, requestObj).catch {
        //通知错误
        withContext(Dispatchers.Main) {
            // A message such as "HTTP 401" also counts as unauthorized; every other error shows
            // the network-error toast.
            if (it is UnauthorizedException || (it.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                showRequestNetError(callback)
            }
        }

    }.collect(DecodeImMsgCollector(this, url, callback))
}
