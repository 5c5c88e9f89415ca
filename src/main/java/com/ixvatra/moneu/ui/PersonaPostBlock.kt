/*
 * Runs one POST request as a cold flow: the request emits the raw JSON body,
 * PersonaResultCollector parses and dispatches it, and exceptions from upstream go to
 * PersonaErrorHandler.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class PersonaPostBlock(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val api = CsGO
        // Token and account are read once, before the flow starts, and an empty token makes the
        // request save the cookies from the response.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        flow {
            PersonaRequestFlow(url, token, account, requestObj).run(this)
        }.catch { e ->
            PersonaErrorHandler(callback).handle(e)
        }.collect(PersonaResultCollector(scope, url, callback))
    }
}
