/*
 * Switches to the main thread before routing a request exception to the callback through
 * showControlModelError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Response<BaseResult>.onControlModelError(e: Throwable) = withContext(Dispatchers.Main) {
   showControlModelError(this@onControlModelError, e)
}
