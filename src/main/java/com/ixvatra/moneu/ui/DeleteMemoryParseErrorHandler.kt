/*
 * Reports a response that could not be parsed as the generic network-error message through
 * callback.fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

class DeleteMemoryParseErrorHandler(private val callback: Response<*>) {
    fun handle() {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
