/*
 * Reads the stored token and account, runs receiveBotMsg inside a flow and passes each emitted
 * body to a SupportedLanguagesCollector. Request errors are routed to handleReceiveError, so the
 * collector sees nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.postSupportedLanguages(
    path: String,
    requestObj: Any?,
    callback: Response<*>
) {
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    val responseFlow = flow<String> { receiveBotMsg(path, userToken, account, requestObj) }
        .catch { throwable -> handleReceiveError(throwable, callback) }
    // catch covers only upstream, so exceptions thrown inside the collector reach this function's
    // caller.
    responseFlow.collect(
        SupportedLanguagesCollector(this, path, callback)
    )
}
