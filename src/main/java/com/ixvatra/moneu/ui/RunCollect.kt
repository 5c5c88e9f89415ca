/*
 * Entry point for an API call. It reads the stored token and account, which default to empty, runs
 * the POST in a cold flow and collects the body with ResponseCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.runCollect(url: String, requestObj: Any?, callback:Response<*>){
    val token=SharedPreferencesUtil.getInstance().getString("userToken","")

    val account=SharedPreferencesUtil.getInstance().account

    flow<String> {
        collectRequestFlow(url,token,account,requestObj)
    }.catch {
        handleCollectError(it, callback)
    }.collect(ResponseCollector(this,url,callback))

}
