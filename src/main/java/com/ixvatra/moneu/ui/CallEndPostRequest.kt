/*
 * Reads the stored token and account, runs the POST inside a flow, and collects the single emitted
 * body with CallEndPostCollector, routing request errors to callEndFailure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class CallEndPostRequest(private val url: String, private val requestObj: Any, private val callback: Response<*>) {
        suspend fun run(scope: CoroutineScope) {
            // An empty default token makes the request send no cookie and store any session
            // cookies the response returns instead.
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val account = SharedPreferencesUtil.getInstance().account
            // Exceptions from the request go to callEndFailure; parse failures are handled
            // inside the collector.
            flow<String> { RecommendControlModelRequest(url, token, account, requestObj).run(this) }
                .catch { e -> callEndFailure(e, callback) }
                .collect(CallEndPostCollector(scope, url, callback))
        }
    }
