/*
 * Reports a network failure by calling fail with the localized message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

fun Response<*>.notifyNetworkError() {
    fail(App.instance.getString(R.string.request_net_error_txt))
}
