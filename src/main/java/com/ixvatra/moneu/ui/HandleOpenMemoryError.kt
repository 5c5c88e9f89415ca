/*
 * Reports a failed request to its callback on the main thread, separating authorization failures
 * from all other errors.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理记忆打开请求错误
 */
internal suspend fun handleOpenMemoryError(error: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        // Any error message containing "401" counts as unauthorized, not only an
        // UnauthorizedException.
        if (error is UnauthorizedException || error.message?.contains("401") == true) {
            callback.un401("")
        } else {
            showOpenMemoryNetError(callback)
        }
    }
}
