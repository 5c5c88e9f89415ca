package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

/**
 * Sends requestObj with the stored token and account. Errors thrown by the flow go to
 * postAiRequestError, and bodies go to LoadAiDataCollector.
 */
internal suspend fun <T : BaseResult> loadAiDataRequest(
    scope: CoroutineScope,
    url: String,
    requestObj: Any,
    callback: Response<T>
) {
    aiRequestFlow(
        url = url,
        token = SharedPreferencesUtil.getInstance().getString("userToken", ""),
        account = SharedPreferencesUtil.getInstance().getAccount(),
        requestObj = requestObj
    )
        .catch { error -> postAiRequestError(callback, error) }
        .collect(LoadAiDataCollector(scope, url, callback))
}
