/*
 * Reports a failed request on the main thread: 401-style failures go to un401, and all others go
 * to fail with the network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T : BaseResult> exchangeCatch(
    it: Throwable,
    callback: Response<T>
) {
    withContext(Dispatchers.Main) {
        // A message containing 401 anywhere counts, for example "HTTP 401"; a null message is
        // treated as empty.
        if(it is UnauthorizedException || (it.message ?: "").contains("401"))
            callback.un401("")
        else
            callback.fail(App.instance.getString(
                R.string.request_net_error_txt))
    }
}
