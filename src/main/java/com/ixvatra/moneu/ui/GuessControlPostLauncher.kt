/*
 * Runs one POST: reads the stored token and account, builds a cold flow that performs the request,
 * and collects it so parsed results and parse failures reach the callback. Exceptions from the
 * request side are caught upstream and sent to the error handler, which emits nothing further.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class GuessControlPostLauncher(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {

    suspend fun run(scope: CoroutineScope) {
        val token: String = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account: String? = SharedPreferencesUtil.getInstance().getAccount()
        val flow: Flow<String> = flow {
            GuessControlFetchBlock(path = url, token = token, account = account, requestObj = requestObj).collect(this)
        }.catch { e: Throwable ->
            val exception: Throwable = e
            GuessControlErrorHandler(callback = callback).handle(exception)
        }
        flow.collect(GuessControlCollector(scope = scope, url = url, callback = callback))
    }
}
