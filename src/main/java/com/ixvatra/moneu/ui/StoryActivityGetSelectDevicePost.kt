package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * The token and account are read from preferences on every call, so the current login is used.
 * Failures go to netCallback rather than being thrown.
 */
suspend inline fun <reified T : Any> CoroutineScope.getSelectDevicePost(url: String, requestObj: T, netCallback: Response<*>) {
    flow(
        postFlowBody(url, SharedPreferencesUtil.getInstance().getString("userToken", ""), SharedPreferencesUtil.getInstance().getAccount(), requestObj)
    )
        .catch(postErrorHandler(netCallback))
        .collect(postCollector(this@getSelectDevicePost, url, netCallback))
}
