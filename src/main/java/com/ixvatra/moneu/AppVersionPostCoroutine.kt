/*
 * Reads the stored session token and account, then runs the JSON POST through BoxNotificationFlow.
 * The emitted response text goes to AppVersionPostCollector. The catch operator only sees
 * exceptions thrown by the request side, which go to postAppVersionCatch, and not those thrown by
 * the collector.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class AppVersionPostCoroutine(
    private val url: String,
    private val requestObj: Any,
    private val callback: Response<*>
) {

    suspend fun run(scope: CoroutineScope) {
        // An empty token means no cookie is sent, and the server's returned session is saved
        // instead.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        flow<String> { BoxNotificationFlow(url, token, account, requestObj).collectInto(this) }
            .catch { throwable -> postAppVersionCatch(throwable, callback) }
            .collect(AppVersionPostCollector(scope, url, callback))
    }

}
