/*
 * Runs one POST as a flow: it reads the stored token and account, emits the body from
 * ChatVersionFlowBlock, routes upstream exceptions to ChatVersionCatchHandler and collects with
 * ChatVersionCollector. invoke suspends until the flow completes.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

private class  ChatVersionPostFlow(val url: String,val  requestObj: Any?,val callback: Response<*>){
    suspend operator fun invoke(CoroutineScope: CoroutineScope) {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        val block = ChatVersionFlowBlock(url, token, account, requestObj)
        val catchHandler = ChatVersionCatchHandler(callback)

        flow<String> { with(block) { this@flow.invoke() } }

            .catch { e -> with(catchHandler) { this@catch.invoke(e) } }
            .collect(ChatVersionCollector(scope=CoroutineScope,url,callback))

    }

}
