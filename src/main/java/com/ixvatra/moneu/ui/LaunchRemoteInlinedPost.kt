/*
 * Builds a coroutine block that sends one request and reports its outcome to a callback. The block
 * reads the stored token and account, runs matchRemoteFlow inside a flow, and sends thrown errors
 * to matchRemoteCatch. It parses each emitted body and passes it to matchRemoteResult on the main
 * thread.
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
import kotlinx.coroutines.withContext

/**
 * Only returns the block, so the caller must launch it in a coroutine scope for the request to
 * run.
 */
fun launchRemote(
    path: String,
    requestObj: Any,
    callback: Response<*>
): suspend CoroutineScope.() -> Unit = {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow(matchRemoteFlow(path, token, account, requestObj))
        .catch(matchRemoteCatch(callback))
        .collect { data ->
            // A body that cannot be parsed is reported as a network error
            val ret: BaseResult = try {
                Gson().fromJson(data, LaunchRemoteGetType().type)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { matchRemoteNetError(callback) }
                // Ends this emission so that after a parse failure the callback gets fail only.
                return@collect
            }
            withContext(Dispatchers.Main) { matchRemoteResult(ret, callback) }
        }
}
