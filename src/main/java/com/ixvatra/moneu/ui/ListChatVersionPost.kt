/*
 * Runs one POST as a cold flow. The stored token and account go into the request, and the response
 * body string goes to the collector. Any exception goes to the catch handler instead.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.listChatVersionPost(
    url: String,
    requestObj: Any?,
    callback: Response<*>,
) {
    CsGO.run {
        SharedPreferencesUtil.getInstance().getString("userToken", "").run {
            SharedPreferencesUtil.getInstance().getAccount().let { account ->
                flow {
                    // this@run is the stored token string, which is empty by default.
                    emit((listChatVersionPostFlow(url, this@run, account, requestObj)))
                }.catch {// 如果抛异常则最新处理
                    listChatVersionPostCatch(it, callback)
                }.collect(ListChatVersionPostCollector(this@listChatVersionPost, url, callback))
            }
        }
    }
}
