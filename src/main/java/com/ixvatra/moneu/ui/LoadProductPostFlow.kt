/*
 * Posts a request carrying the stored user token and account, then sends the outcome through
 * LoadProductPostCollector or, on an exception, to the callback's 401 or failure handler on the
 * main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.loadProductPost(url: String, requestObj: Any?, callback: Response<Any>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    // Exceptions thrown by postRequest inside the flow body are handled by catch below instead of
    // reaching the caller.
    flow { postRequest(url, token, account, requestObj) }
        .catch { e ->
            withContext(Dispatchers.Main) {
                // An UnauthorizedException reports 401 with an empty message.
                if (e is UnauthorizedException) {
                    callback.un401("")
                } else {
                    // A "401" in the message is treated like an unauthorized response
                    if (!(e.message ?: "").contains("401")) callback.fail(App.instance.getString(
                        R.string.request_net_error_txt)) else callback.un401("")
                }
            }
        }
        .collect(LoadProductPostCollector(this, url, callback))
}
