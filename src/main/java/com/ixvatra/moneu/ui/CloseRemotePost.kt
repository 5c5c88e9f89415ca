/*
 * Posts requestObj to url inside a flow, sending the stored token and account with it, and hands
 * each emitted result to a CloseRemoteCollector for BaseResult that reports to callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun CoroutineScope.closeRemotePost(
    url: String,
    requestObj: Any?,
    callback: Response<*>,
) = flow {
    closeRemoteRequest(
        collector = this,
        url = url,
        token = SharedPreferencesUtil.getInstance().getString("userToken", ""),
        uid = SharedPreferencesUtil.getInstance().account,
        data = requestObj,
    )
}.catch {
    // catch only sees exceptions from the flow body above it; errors thrown while the collector
    // handles a value are not routed to handleCloseRemoteError.
    handleCloseRemoteError(
        error = it,
        callback = callback,
    )
}.collect(
    CloseRemoteCollector<BaseResult>(
        scope = this,
        url = url,
        callback = callback,
    ),
)
