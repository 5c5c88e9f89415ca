/*
 * Posts a request object to a URL with the stored user token and account. Any error goes to
 * postError, and emitted results go to a PostCollector built for the callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend inline fun <reified T : Any> CoroutineScope.getSelectDevicePost(url: String, requestObj: T, netCallback: Response<*>) {
    flow {
        // The flow builder is cold, so the token and account are read when the flow is collected,
        // not when this function is called.
        PostFlowBody(url, SharedPreferencesUtil.getInstance().getString("userToken", ""), SharedPreferencesUtil.getInstance().getAccount(), requestObj).collect(this)
    }
        .catch { postError(it, netCallback) }
        .collect(PostCollector<T>(this@getSelectDevicePost, url, netCallback))
}
