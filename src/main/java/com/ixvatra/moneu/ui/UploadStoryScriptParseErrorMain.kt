/*
 * Reports a response that could not be parsed to the callback as the generic network-error
 * message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

class UploadStoryScriptParseErrorMain(private val callback: Response<*>) {
    fun invoke() {
        callback.fail(
            App.instance.getString(R.string.request_net_error_txt)
        )
    }
}
