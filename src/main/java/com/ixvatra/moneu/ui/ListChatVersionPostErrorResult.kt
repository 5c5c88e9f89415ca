/*
 * Reports the generic network error string when a response body cannot be parsed.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

fun listChatVersionPostErrorResult(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
