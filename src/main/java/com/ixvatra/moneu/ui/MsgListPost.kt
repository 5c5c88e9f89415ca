/*
 * Reads the stored token and account and builds a cold flow that loads the message-list body for
 * the URL. It then collects each emitted string with MsgListCollector, and catch sends any
 * exception from the flow to loadMsgListError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun CoroutineScope.msgListPost(url: String, requestObj: Any?, callback: Response<*>) {
    CsGO.apply {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        // A stored token defaults to empty when none is stored.
        val sflow = flow { loadMsgListBody(url, token, account, requestObj) }
        sflow.catch { loadMsgListError(it, callback) }.collect(MsgListCollector(this@msgListPost, url, callback))
    }
}
