/*
 * Reports a response body that could not be parsed by passing the generic network-error string to
 * fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal class GuessControlNetErrorTask(private val callback: Response<*>) {

    fun run() {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
