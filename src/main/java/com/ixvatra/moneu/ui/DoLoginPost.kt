/*
 * Posts requestObj to url using the stored token and account, and collects the response body with
 * DoLoginResultCollector. Upstream errors go to handleRequestError on the Main dispatcher.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class DoLoginPost(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The stored credentials are read once for each invocation, before the flow starts.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account

        flow<String> { postRequest(url, token, account, requestObj) }
            .catch { e ->
                withContext(Dispatchers.Main) {
                    // catch only sees upstream exceptions, so errors thrown inside the collector
                    // are not routed here.
                    handleRequestError(e, callback)
                }
            }
            .collect(DoLoginResultCollector(scope, url, callback))
    }
}
