package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun postRequest(url: String, requestObj: Any?, callback: Response<*>) {
    // Both values are read once per call; a missing token is sent as an empty string.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    // catch covers only the upstream request; exceptions thrown during collect propagate to the
    // caller.
    flow {
        postRequest(url, token, account, requestObj)
    }
        .catch { e -> onRequestError(e, callback) }
        .collect { s -> emitResponse(s, url, callback) }
}
