/*
 * Runs the settings POST. It reads the stored token and account, lets fetchSettingInfo emit the
 * response body into a flow, and collects that body with GetSettingInfoCollector. Errors thrown
 * while fetching are caught above the collector and sent to handleRequestError on the main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.getSettingInfoPost(url: String, requestObj: Any?, callback: Response<*>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow<String> {
        fetchSettingInfo(url, token, account, requestObj)
    }.catch { e1 ->
        withContext(Dispatchers.Main) {
            handleRequestError(e1, callback)
        }
    }.collect(GetSettingInfoCollector(this, url, callback))
}
