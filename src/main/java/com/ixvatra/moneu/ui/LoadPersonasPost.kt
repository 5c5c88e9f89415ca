/*
 * Runs one request as a cold flow. PersonaRequestFlow emits response bodies, upstream exceptions
 * go to PersonaErrorHandler, and LoadPersonasCollector handles emitted bodies.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal class LoadPersonasPost(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>,
) {

    /**
     * Suspends until the flow completes. The token is read on each call, with "" when none is
     * stored, and catch covers only upstream errors.
     */
    suspend fun invokeSuspend(scope: CoroutineScope) {
        flow {
            PersonaRequestFlow(
                url,
                SharedPreferencesUtil.getInstance().getString("userToken", ""),
                SharedPreferencesUtil.getInstance().getAccount(),
                requestObj
            ).run(this)
        }.catch { PersonaErrorHandler(callback).handle(it) }.collect(LoadPersonasCollector<Any>(scope, url, callback))
    }
}
