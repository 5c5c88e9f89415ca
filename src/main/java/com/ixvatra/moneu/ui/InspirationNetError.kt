/*
 * A private coroutine helper that passes a callback straight to showNetError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.inspirationNetError(callback: Response<*>) {
    showNetError(callback)
}
