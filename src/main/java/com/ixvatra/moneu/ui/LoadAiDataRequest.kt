/*
 * Runs one API call as a cold flow, reading the saved userToken and account at call time, and
 * hands each emitted body to LoadAiDataCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun <T : BaseResult> loadAiDataRequest(
    scope: CoroutineScope,
    url: String,
    requestObj: Any,
    callback: Response<T>
) {
    flow {
        loadAiData(
            api = url,
            token = SharedPreferencesUtil.getInstance().getString("userToken", ""),
            userId = SharedPreferencesUtil.getInstance().getAccount(),
            req = requestObj
        )
    }
        .catch { error -> handleRequestError(error, callback) }
        .collect(LoadAiDataCollector(scope, url, callback))
}
