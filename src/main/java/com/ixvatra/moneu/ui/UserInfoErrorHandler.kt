/*
 * Switches to the main thread before UserInfoErrorNotifier maps a thrown error onto the callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserInfoErrorHandler(private val callback: Response<*>) {
    // 错误处理
    suspend fun handle(e: Throwable) {
        withContext(Dispatchers.Main) {
            UserInfoErrorNotifier(e, callback).notifyCallback()
        }
    }
}
