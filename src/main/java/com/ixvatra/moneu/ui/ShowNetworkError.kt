package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

/**
 * Sends the app's network error text to the callback's fail method.
 */
internal fun showNetworkError(cb: Response<*>) {
    cb.fail(App.instance.getString(R.string.request_net_error_txt))
}
