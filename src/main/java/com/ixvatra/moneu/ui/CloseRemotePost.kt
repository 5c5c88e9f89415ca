package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Token and account are read from preferences each time the flow starts. catch only handles errors
 * from the body step, not from the collector.
 */
internal suspend fun CoroutineScope.closeRemotePost(
    url: String,
    requestObj: Any?,
    callback: Response,
) = flow {
    closeRemoteBody(
        collector = this,
        url = url,
        token = SharedPreferencesUtil.getInstance().getString("userToken", ""),
        account = SharedPreferencesUtil.getInstance().account,
        requestObj = requestObj,
    )
}.catch {
    // The flow still completes normally after this handler runs.
    closeRemoteCatch(
        collector = this,
        callback = callback,
        exception = it,
    )
}.collect(
    closeRemoteCollector(
        collector = this,
        url = url,
        callback = callback,
    ),
)
