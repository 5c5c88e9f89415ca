/*
 * Starts a story-board load as a cold flow. It reads the stored token and account once, up front,
 * and runs loadStoryBoardsFlow inside the flow builder. A throwable from that body reaches
 * loadStoryBoardsError through catch, and each emitted string goes to a LoadStoryBoardsCollector
 * built with this scope, the path and the callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.loadStoryBoardsPost(
    apiPath: String,
    requestObj: Any?,
    callback: Response
) {
    // An empty-string default stands in when no token is stored.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val user = SharedPreferencesUtil.getInstance().getAccount()
            flow<String> {
                loadStoryBoardsFlow(apiPath, token, user, requestObj)
            }.catch { e ->
                loadStoryBoardsError(callback, e)
            }.collect(LoadStoryBoardsCollector(this, apiPath, callback))
}
