/*
 * Routes a request failure to the callback on the main thread, choosing between un401 and fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun loadMemoryPartError(
    callback: Response<*>,
    it: Throwable
) = withContext(Dispatchers.Main) {
    when {
        // A message such as "HTTP 401" also matches, even without UnauthorizedException.
        it is UnauthorizedException || it.message.orEmpty().contains("401") -> callback.un401("")
        else -> callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
