/*
 * Reads the saved token and account, then runs the common-links fetch inside a flow. Any thrown
 * error is passed to handleGetError, and each emitted result goes to collectGetResult together
 * with this scope, the path and the callback.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.getCommonLinksRequest(apiPath: String, callback: Response) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
    val account = SharedPreferencesUtil.getInstance().account.trim()
    flow {
        getCommonLinksFlow(apiPath, token, account, this)
    }.catch { e ->
        handleGetError(e, callback)
    }.collect { result ->
        collectGetResult(this@getCommonLinksRequest, apiPath, callback, result)
    }
}
