/*
 * Sends the request flow built from the stored token and account. Upstream exceptions go through
 * deleteAiCatch, and each body is collected by DeleteAiResultCollector with this scope and url.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

private suspend inline fun <T> CoroutineScope.postDeleteAi(
    url: String,
    requestObj: Any?,
    callback: Response<T>,
) {
    deleteAiBlock(
        url = url,
        token = SharedPreferencesUtil.getInstance().getString("userToken", ""),
        account = SharedPreferencesUtil.getInstance().account,
        requestObj = requestObj,
    ).catch(deleteAiCatch(callback)).collect(DeleteAiResultCollector(this, url, callback))
}
