/*
 * Wraps one ApiClient.post call in a single-value flow. Any exception from the call becomes a
 * Response whose code is 99, so act.onCall receives both outcomes instead of the exception
 * propagating.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.ApiClient
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

// Sends the story detail request with the stored token and account and reports the result to the callback.
suspend fun <T> loadStoryDetailPost(
    cor: CoroutineScope,
    url: String,
    body: Any?,
    act: Response<T>
) {
    // The token defaults to an empty string when none has been stored.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()

    flow {
        emit(
            ApiClient.post<T>(
                url = url,
                body = body,
                token = token,
                account = account
            )
        )
    }
        .catch {
            // Only code is set on this fallback, so the other fields keep the defaults of
            // Response.
            val re = Response<T>()
            re.code = 99
            act.onCall(re)
        }
        .collect {
            // catch sits upstream of collect, so an exception thrown by act.onCall here is not
            // turned into code 99.
            act.onCall(it)
        }
}
