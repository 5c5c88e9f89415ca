/*
 * Reads the stored token and account and passes them to the request flow. Exceptions from the flow
 * are handled by the catch operator. Emitted strings are collected by BoxNotificationCollector.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

suspend fun boxNotificationRequest(
    scope: CoroutineScope, url: String, requestObj: Any?, callback: Response
) {
    // If no token is stored, this is an empty string, so no cookie header is sent.
    val sstoken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val sstuid = SharedPreferencesUtil.getInstance().account
    boxNotificationFlow(url, sstoken, sstuid, requestObj )
        .catch(boxNotificationCatch(callback))
        .collect(BoxNotificationCollector(scope, url, callback))
}
