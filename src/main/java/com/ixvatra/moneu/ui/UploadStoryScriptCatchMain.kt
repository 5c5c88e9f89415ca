/*
 * Reports a failed upload request to the callback as either an authorization failure or a generic
 * network error.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

class UploadStoryScriptCatchMain(
    private val error: Throwable,
    private val callback: Response<*>
) {
    fun invoke() {
        // A plain exception whose message contains "401", such as "HTTP 401", also counts as
        // unauthorized, and un401 then receives empty text.
        if (error is UnauthorizedException || error.message.orEmpty()
                .contains("401")
        ) callback.un401("") else callback.fail(
            App.instance.getString(R.string.request_net_error_txt)
        )
    }
}
