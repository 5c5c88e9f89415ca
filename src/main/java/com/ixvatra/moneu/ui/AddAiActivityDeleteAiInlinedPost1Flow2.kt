/*
 * Maps a request failure to a callback on the main dispatcher. An UnauthorizedException or a
 * message containing "401" calls un401 with an empty message, and anything else reports the
 * generic network error.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddAiActivityDeleteAiInlinedPost1Flow2 internal constructor(private val callback: Response<*>) {
    suspend operator fun invoke(it: Throwable) {
        withContext(Dispatchers.Main) {
            if (it is UnauthorizedException) {
                callback.un401("");
            } else if (it.message?.contains("401") != true) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            } else {
                callback.un401("");
            }
        }
    }
}
